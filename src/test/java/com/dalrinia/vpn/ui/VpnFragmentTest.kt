/*
 * Tests the VPN tab's connect button. A normal connect must show the real address and then the VPN
 * address and server place. Proxy mode must start the service without VPN consent. With no server
 * stored, a connect must only show a toast. Ui.connect does the tap, the consent and the service
 * start.
 */
package com.dalrinia.vpn.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dalrinia.vpn.Host
import com.dalrinia.vpn.R
import com.dalrinia.vpn.handler.MmkvManager
import com.dalrinia.vpn.service.V2RayVpnService
import com.dalrinia.vpn.ui.Ui.app
import com.dalrinia.vpn.ui.Ui.connect
import com.dalrinia.vpn.ui.Ui.tab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class VpnFragmentTest {
    @After
    fun tearDown() = Ui.end()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun connectShowsRealIpThenVpnIpAndServerPlace() {
        Ui.fresh()
        val main = Ui.main(Ui.start())
        main.tab(R.id.nav_vpn)
        // The test expects the loopback address and "Local network" as the real IP and place.
        Host.waitFor("real IP") { main.text(R.id.tvRealIP).takeIf { it == "127.0.0.1" } }
        assertEquals("Local network", main.text(R.id.tvRealLocation))
        main.connect()
        Host.waitFor("server place") { main.text(R.id.tvServerLocationInfo).takeIf { it == "Frankfurt, Germany" } }
        // After connecting, the VPN side must show the same loopback address and the selected
        // server's name.
        assertEquals("127.0.0.1" to "Frankfurt VMESS", main.text(R.id.tvVpnIP) to main.text(R.id.tvVpnLocation))
        assertEquals(main.getString(R.string.status_connected), main.text(R.id.tvTunneled))
    }

    @Test
    fun proxyModeConnectsWithoutConsent() {
        Ui.fresh()
        val main = Ui.main(Ui.start())
        // With a prepare result set, any consent request would show up as an intent with action
        // "consent". The Proxy mode setting must keep it from being started.
        ShadowVpnService.setPrepareResult(Intent("consent"))
        MmkvManager.encodeSettings("pref_mode", "Proxy")
        main.tab(R.id.nav_vpn)
        main.findViewById<View>(R.id.btnConnect).performClick()
        // generateSequence drains the started-for-result intents until null, and none of them may
        // be the consent one.
        assertNull(generateSequence { shadowOf(main).nextStartedActivityForResult }.find { it.intent.action == "consent" })
        assertEquals(V2RayVpnService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun connectWithNoServerOnlyToasts() {
        Ui.fresh()
        // The main screen opens without running the start, and the test expects no server to be
        // stored.
        val main = Ui.main()
        main.tab(R.id.nav_vpn)
        main.findViewById<View>(R.id.btnConnect).performClick()
        assertEquals(main.getString(R.string.no_servers_available), ShadowToast.getTextOfLatestToast())
        // Neither the consent screen nor the service may start.
        assertNull(shadowOf(main).nextStartedActivityForResult)
        assertNull(shadowOf(app).nextStartedService)
    }
}
