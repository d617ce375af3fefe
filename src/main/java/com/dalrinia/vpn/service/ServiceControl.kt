/*
 * Implemented by V2RayVpnService, which hands itself to V2RayServiceManager while it runs.
 */
package com.dalrinia.vpn.service

import android.app.Service

/** What the running VPN service offers to the rest of the app. */
interface ServiceControl {
    fun getService(): Service
    fun startService()
    fun stopService()
}
