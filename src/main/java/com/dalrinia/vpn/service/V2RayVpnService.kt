/*
 * startService reads the selected server, builds the core config, opens the TUN when the mode is
 * VPN, starts CoreEngine and then registers itself with V2RayServiceManager. stopService undoes
 * these steps in reverse order. onStartCommand, onRevoke and onDestroy all lead into these two
 * methods.
 */
package com.dalrinia.vpn.service

import android.app.Service
import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import com.dalrinia.vpn.handler.AutoFailoverManager
import com.dalrinia.vpn.handler.CoreConfigBuilder
import com.dalrinia.vpn.handler.MmkvManager
import com.dalrinia.vpn.handler.V2RayServiceManager
import java.lang.ref.SoftReference
import java.net.InetAddress
import vpncore.CoreEngine

/** Runs the core for the selected server; in "VPN" mode also holds the TUN interface. */
class V2RayVpnService : VpnService(), ServiceControl {
    private var tun: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startService()
        // START_NOT_STICKY: the system does not restart the service after killing it.
        return START_NOT_STICKY
    }

    override fun getService(): Service = this

    override fun startService() {
        // Without a selected server whose config decodes, the service starts nothing and is not
        // registered.
        val profile = MmkvManager.getSelectServer()?.let { MmkvManager.decodeServerConfig(it) } ?: return
        val config = CoreConfigBuilder.build(profile)
        // An unset mode counts as VPN.
        if ((MmkvManager.decodeSettingsString("pref_mode") ?: "VPN") == "VPN") {
            tun = Builder()
                .setSession(applicationInfo.loadLabel(packageManager).toString())
                .addAddress(InetAddress.getByName("10.10.14.1"), 30)
                .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                .addDnsServer(InetAddress.getByName("1.1.1.1"))
                .setMtu(profile.mtu ?: 1500)
                .establish()
        }
        CoreEngine.start(config)
        // Registration comes only after the core starts, so isRunning turns true last.
        V2RayServiceManager.serviceControl = SoftReference(this)
        // postValue is used so the update can be made off the main thread.
        V2RayServiceManager.runningState.postValue(true)
        AutoFailoverManager.startMonitoring(this)
    }

    /**
     * This runs again from onDestroy after stopSelf, so tun and serviceControl are set to null to
     * keep the second pass from closing them again.
     */
    override fun stopService() {
        AutoFailoverManager.stopMonitoring()
        CoreEngine.stop()
        tun?.close()
        tun = null
        V2RayServiceManager.serviceControl = null
        V2RayServiceManager.runningState.postValue(false)
        stopSelf()
    }

    override fun onRevoke() = stopService()

    override fun onDestroy() {
        stopService()
        super.onDestroy()
    }
}
