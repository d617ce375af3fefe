/*
 * Drives the real UI, V2RayVpnService and CoreEngine together under Robolectric. Servers are
 * stored in MmkvManager, screens are clicked or the failover manager is triggered, and services
 * the host records are started by hand. The failover cases build one layout of local ports in
 * which only one server of the selected subscription is reachable, and then wait for the switch to
 * it.
 */
package com.dalrinia.vpn.handler

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.dalrinia.vpn.R
import com.dalrinia.vpn.Host
import com.dalrinia.vpn.StandIn
import com.dalrinia.vpn.dto.EConfigType
import com.dalrinia.vpn.dto.ProfileItem
import com.dalrinia.vpn.service.V2RayVpnService
import com.dalrinia.vpn.ui.SimpleConnectActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import vpncore.CoreEngine

@RunWith(RobolectricTestRunner::class)
class V2RayServiceManagerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    // Idle first: a postValue dropped with the looper's queue would block later posts of runningState.
    @After
    fun tearDown() {
        // Runs pending main-thread posts before the next test begins.
        shadowOf(Looper.getMainLooper()).idle()
        WorkManagerImpl.setDelegate(null)
    }

    /**
     * The returned value is what setSelectServer takes and getSelectServer gives back, so it can
     * be compared with the selection. Remarks read "s" plus the port, e.g. "s4431".
     */
    private fun server(subId: String, port: Int) = MmkvManager.encodeServerConfig("", ProfileItem(
        configType = EConfigType.VLESS, subscriptionId = subId, remarks = "s$port",
        server = "localhost", serverPort = "$port", password = "uuid-$port"))

    // The host records started services; run the last one as Android would.
    private fun runStartedService() {
        // nextStartedService takes the recorded start intent off the host's list. After a run, a
        // later check sees only newer starts.
        Robolectric.buildService(V2RayVpnService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun connectFromVpnScreenToastsWithoutServerElseStartsServiceAndCoreAndBothScreensShowConnected() {
        StandIn.start()
        ShadowVpnService.setPrepareResult(null) // VPN consent already given
        val activity = Robolectric.buildActivity(SimpleConnectActivity::class.java).setup().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNav)
        val looper = shadowOf(Looper.getMainLooper())
        nav.selectedItemId = R.id.nav_vpn
        looper.idle()
        val connect = activity.findViewById<View>(R.id.btnConnect)
        // No server has been selected yet, so the button only shows a toast and starts no service.
        connect.performClick() // none selected: only a toast
        assertEquals(activity.getString(R.string.no_servers_available), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedService)

        MmkvManager.setSelectServer(server("sub", 4431))
        connect.performClick()
        runStartedService()
        assertTrue(CoreEngine.isRunning)
        // The selected server's address and port, localhost and 4431, appear in the config the
        // core was started with.
        assertTrue(CoreEngine.config!!.contains("\"address\":\"localhost\",\"port\":4431"))
        val connected = activity.getString(R.string.status_connected)
        assertEquals(connected, activity.findViewById<TextView>(R.id.tvTunneled).text)
        // Switching tabs builds a new HomeFragment. It must read the shared running state to show
        // "connected".
        nav.selectedItemId = R.id.nav_home
        looper.idle()
        val homeStatus = activity.findViewById<TextView>(R.id.tvConnectionStatus)
        assertEquals(connected, homeStatus.text)

        V2RayServiceManager.stopVService(activity)
        looper.idle()
        assertFalse(CoreEngine.isRunning)
        assertFalse(V2RayServiceManager.isRunning)
        // The Home status follows runningState back to disconnected after stopVService.
        assertEquals(activity.getString(R.string.status_disconnected), homeStatus.text)
    }

    @Test
    fun manualSwitchTakesReachableServerOfSameSubscriptionAndRestarts() = failover {
        AutoFailoverManager.triggerManualSwitch(app)
    }

    // The health checks fail (nothing proxies on the local port); the next one crosses the threshold.
    @Test
    fun failedHealthChecksPastThresholdSwitchServer() = failover {
        AutoFailoverManager.monitoringStartTime = 0L
        AutoFailoverManager.lastSwitchTime = 0L
        AutoFailoverManager.consecutiveFailures = 4
    }

    private fun failover(trigger: () -> Unit) {
        // The open socket is a reachable port for the whole test. closedPort is bound and then
        // released, so nothing listens on it.
        ServerSocket(0).use { open ->
            val closedPort = ServerSocket(0).run { close(); localPort }
            // The health checks use this local HTTP port. With nothing listening there, every
            // check fails.
            MmkvManager.encodeSettings("pref_http_port", closedPort.toString())
            MmkvManager.setSelectServer(server("sub", closedPort))
            // This server shares the selected subscription but is unreachable, so it must be
            // skipped.
            server("sub", closedPort) // unreachable alternative
            // This server is reachable but belongs to another subscription, so it must not be
            // picked.
            server("other", open.localPort) // another subscription's
            val alive = server("sub", open.localPort)
            // A live activity is needed for the switch toast to appear.
            Robolectric.buildActivity(SimpleConnectActivity::class.java).setup() // Home shows switches
            V2RayServiceManager.startVService(app)
            runStartedService()
            trigger()
            // The reachable server of the other subscription has the same remarks. The toast alone
            // cannot tell the two apart, so the selected guid is checked next.
            val told = app.getString(R.string.auto_switched_server, "s${open.localPort}")
            // The switch runs in the background. Waiting up to 45 s covers its reachability
            // probes.
            Host.waitFor("switch", 45) { ShadowToast.getTextOfLatestToast()?.takeIf { it == told } }
            assertEquals(alive, MmkvManager.getSelectServer())
            // The switch restarts the service. The new start intent must be run to reach the core.
            runStartedService()
            assertTrue(CoreEngine.config!!.contains("\"port\":${open.localPort}"))
            assertEquals(true, V2RayServiceManager.runningState.value)
            V2RayServiceManager.stopVService(app)
        }
    }
}
