/*
 * Links the UI and the VPN service. startVService launches V2RayVpnService, which fills
 * serviceControl and runningState once its core starts, and stopVService reaches the service back
 * through serviceControl.
 */
package com.dalrinia.vpn.handler

import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.dalrinia.vpn.service.ServiceControl
import com.dalrinia.vpn.service.V2RayVpnService
import java.lang.ref.SoftReference

/** Starts and stops the VPN service and publishes whether the core runs. */
object V2RayServiceManager {
    var serviceControl: SoftReference<ServiceControl>? = null
    /**
     * True only while the service has registered itself and the soft reference has not been
     * cleared.
     */
    val isRunning: Boolean get() = serviceControl?.get() != null
    val runningState = MutableLiveData(false)

    /** Starts the service for the selected server; does nothing without one. */
    fun startVService(context: Context) {
        // Both a selected guid and a config that decodes are required; the service then reads them
        // again itself.
        val guid = MmkvManager.getSelectServer() ?: return
        MmkvManager.decodeServerConfig(guid) ?: return
        context.startService(Intent(context, V2RayVpnService::class.java))
    }

    fun stopVService(context: Context) {
        // Does nothing when no service is registered.
        serviceControl?.get()?.stopService()
    }
}
