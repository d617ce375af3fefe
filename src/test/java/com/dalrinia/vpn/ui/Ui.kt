/*
 * Puts each screen test into a known state and drives the app as a user would. fresh runs before a
 * test's screens and end runs in its tearDown. start runs SplashActivity through its welcome
 * dialog and gives the intent it started, which main then opens. Everything either waits through
 * Host.waitFor or idles the main looper, because the app's callbacks and UI updates are handled
 * there.
 */
package com.dalrinia.vpn.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.work.impl.WorkManagerImpl
import com.dalrinia.vpn.Host
import com.dalrinia.vpn.R
import com.dalrinia.vpn.StandIn
import com.dalrinia.vpn.handler.V2RayServiceManager
import com.dalrinia.vpn.service.V2RayVpnService
import com.dalrinia.vpn.subscription.SubscriptionManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.UUID
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

/** Moves the screen tests share: the host's start per test, the app's own start, dialogs, toasts. */
internal object Ui {
    val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * idle runs what is queued now. idleFor also moves the clock forward, which the tests' delays
     * need.
     */
    val looper get() = shadowOf(Looper.getMainLooper())

    /** The stand-in, a device (a never-seen one if asked), and no SubscriptionManager kept from an earlier test's Application. */
    fun fresh(online: Boolean = true, newDevice: Boolean = false): StandInServer {
        val server = StandIn.start()
        Host.device(online)
        // A random ANDROID_ID makes the app see a device it has never registered.
        if (newDevice) Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, UUID.randomUUID().toString())
        // Clears the private static field named instance by reflection. If that field is renamed,
        // getDeclaredField throws NoSuchFieldException and every screen test fails.
        SubscriptionManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        return server
    }

    fun end() {
        // The service is stopped and the looper run so the stop is handled before the next test.
        // The WorkManager delegate is then cleared.
        V2RayServiceManager.stopVService(app)
        looper.idle()
        WorkManagerImpl.setDelegate(null)
    }

    /** SplashActivity's run, answering its welcome dialog; the main screen's intent. */
    fun start(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        return Host.waitFor("main screen") {
            // Each pass presses the welcome dialog's positive button if one is showing, so the
            // same wait serves runs with and without a trial offer.
            dialog()?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
            shadowOf(splash).nextStartedActivity
        }
    }

    fun main(intent: Intent? = null): SimpleConnectActivity =
        Robolectric.buildActivity(SimpleConnectActivity::class.java, intent).setup().get()

    fun SimpleConnectActivity.tab(id: Int) {
        findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = id
        looper.idle()
    }

    /** Taps connect, allows the VPN in the system's consent screen and runs the service it starts. */
    fun SimpleConnectActivity.connect() {
        findViewById<View>(R.id.btnConnect).performClick()
        val service = Host.waitFor("VPN service") {
            // Answering the VpnService consent request with RESULT_OK acts as the user allowing
            // it. In proxy mode no consent is asked for and the service starts directly.
            shadowOf(this).nextStartedActivityForResult?.let { shadowOf(this).receiveResult(it.intent, Activity.RESULT_OK, null) }
            shadowOf(app).nextStartedService
        }
        // startCommand(0, 1) means no flags and start id 1.
        Robolectric.buildService(V2RayVpnService::class.java, service).create().startCommand(0, 1)
    }

    /**
     * Only an AlertDialog that is still showing counts, so a dismissed one gives null.
     */
    fun dialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    fun dialog(title: Int, not: AlertDialog? = null): AlertDialog = Host.waitFor("dialog ${app.getString(title)}") {
        // not lets a caller wait for a new dialog with the same title as one already seen. The
        // title is compared as shown text.
        dialog()?.takeIf { it !== not && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == app.getString(title) }
    }

    fun AlertDialog.press(button: Int) {
        getButton(button).performClick()
        looper.idle()
    }

    /** Does action and waits for the toast it should show. */
    fun toast(text: Int, action: () -> Unit) {
        // Reset first so that a toast from an earlier action can't satisfy the wait.
        ShadowToast.reset()
        action()
        Host.waitFor("toast ${app.getString(text)}") { ShadowToast.getTextOfLatestToast()?.takeIf { it == app.getString(text) } }
    }
}
