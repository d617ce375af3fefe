/*
 * Covers SplashActivity's paths: a first run on a new device with and without a trial on offer,
 * and a returning user while offline. It also covers the error dialogs (no internet, server
 * unavailable, device limit) and leaving during set-up. Ui.fresh returns the StandInServer, whose
 * trialDays and deviceLimit the tests change to pick a case. The old values always go back in
 * finally so later tests see the usual ones. Dialogs are found by title through Ui.dialog and
 * answered with press.
 */
package com.dalrinia.vpn.ui

import android.content.Intent
import androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE
import androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE
import com.dalrinia.vpn.Host
import com.dalrinia.vpn.R
import com.dalrinia.vpn.dto.EConfigType
import com.dalrinia.vpn.dto.ProfileItem
import com.dalrinia.vpn.handler.MmkvManager
import com.dalrinia.vpn.subscription.SubscriptionManager
import com.dalrinia.vpn.ui.Ui.app
import com.dalrinia.vpn.ui.Ui.dialog
import com.dalrinia.vpn.ui.Ui.press
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @After
    fun tearDown() = Ui.end()

    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    /**
     * Each call takes the next started intent off the queue, so it gives a later start or null.
     */
    private fun SplashActivity.next(): Intent? = shadowOf(this).nextStartedActivity
    private val mainName = SimpleConnectActivity::class.java.name

    @Test
    fun firstRunWithAndWithoutTrial() {
        val server = Ui.fresh(newDevice = true)
        val first = splash()
        // The welcome dialog holds the splash back. Nothing starts until its positive button is
        // pressed, and then the main screen starts.
        val welcome = dialog(R.string.trial_welcome_title)
        assertNull(first.next())
        welcome.press(BUTTON_POSITIVE)
        assertEquals(mainName, first.next()!!.component!!.className)
        val account = SubscriptionManager.getInstance(app)
        // Accepting is expected to create an account with a token and an email, start a trial of
        // the server's trialDays, and add a protected subscription named Trial with six servers,
        // the first of them selected.
        assertNotNull(account.getAuthToken())
        assertTrue(account.getUserEmail()!!.endsWith("@mail.example"))
        assertEquals(true to server.trialDays, MmkvManager.isTrialActive() to MmkvManager.getTrialDaysRemaining())
        val (subId, sub) = MmkvManager.decodeSubscriptions().single()
        assertEquals("Trial" to true, sub.remarks to sub.isProtected)
        val servers = MmkvManager.decodeServerList()
        assertEquals(6, servers.size)
        assertEquals(servers[0], MmkvManager.getSelectServer())

        // Removing the trial subscription lets single() after the second run see only what that
        // run adds.
        MmkvManager.removeSubscription(subId)
        val days = server.trialDays
        // With trialDays at 0 no trial is offered, so the second run must reach the main screen
        // without the welcome dialog. Its subscription must be named Free.
        server.trialDays = 0
        try {
            Ui.fresh(newDevice = true)
            val second = splash()
            assertEquals(mainName, Host.waitFor("main screen") { second.next() }.component!!.className)
            assertNull(dialog())
            assertFalse(MmkvManager.isTrialActive())
            assertEquals("Free", MmkvManager.decodeSubscriptions().single().second.remarks)
        } finally {
            server.trialDays = days
        }
    }

    @Test
    fun returningUserGoesToMainAfterTheDelayOffline() {
        Ui.fresh(online = false)
        // A stored server makes this a returning user.
        MmkvManager.encodeServerConfig("", ProfileItem(EConfigType.VLESS, remarks = "kept"))
        val splash = splash()
        // Nothing may start before the delay. After 1500 ms of looper time the main screen must
        // have started, with no dialog shown.
        assertNull(splash.next())
        Ui.looper.idleFor(Duration.ofMillis(1500))
        assertEquals(mainName, splash.next()!!.component!!.className)
        assertNull(dialog())
    }

    @Test
    fun errorDialogsRetryOrExit() {
        val server = Ui.fresh(online = false, newDevice = true)
        val offline = splash()
        val noInternet = dialog(R.string.no_internet_title)
        // Retry while still offline must show the dialog again. Passing the first dialog as not
        // makes the wait find the new one. The negative button then finishes the activity.
        noInternet.press(BUTTON_POSITIVE)
        dialog(R.string.no_internet_title, noInternet).press(BUTTON_NEGATIVE)
        assertTrue(offline.isFinishing)

        Ui.fresh(newDevice = true)
        val port = System.getProperty("https.proxyPort")
        // Online but with the HTTPS proxy port pointing at a free port with nothing listening,
        // registration is expected to end in the server-unavailable dialog.
        System.setProperty("https.proxyPort", ServerSocket(0).use { it.localPort }.toString())
        try {
            splash()
            dialog(R.string.server_unavailable_title)
        } finally {
            System.setProperty("https.proxyPort", port)
        }

        val limit = server.deviceLimit
        // With deviceLimit at 0 the device is refused. The positive button must open the vendor
        // page in a browser and finish the activity.
        server.deviceLimit = 0
        try {
            val refused = splash()
            dialog(R.string.device_limit_title).press(BUTTON_POSITIVE)
            val browser = refused.next()!!
            assertEquals(Intent.ACTION_VIEW to "https://vendor.example/vpn", browser.action to browser.dataString)
            assertTrue(refused.isFinishing)
        } finally {
            server.deviceLimit = limit
        }

        Ui.fresh() // left while registering: the set-up is cancelled and shows no error
        // The whole lifecycle runs before any answer arrives. After Host.settle no dialog may be
        // showing.
        Robolectric.buildActivity(SplashActivity::class.java).setup().pause().stop().destroy()
        Host.settle()
        assertNull(dialog())
    }
}
