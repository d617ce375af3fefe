/*
 * Exercises the home screen's list of config groups: importing from the clipboard, scanning a QR
 * code, selecting and deleting servers, the plan-features panel when the status server is
 * unreachable, and deleting a whole subscription group. Each group is a page of the
 * recyclerConfigs RecyclerView, keyed by subscription id. The tests expect configs the user adds
 * on the page "local". page scrolls a group into view so its view holder exists, and row picks a
 * server in it by its shown name. Results are checked both on screen and in MmkvManager.
 */
package com.dalrinia.vpn.ui

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import android.widget.TextView
import androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dalrinia.vpn.Host
import com.dalrinia.vpn.R
import com.dalrinia.vpn.handler.MmkvManager
import com.dalrinia.vpn.handler.V2RayServiceManager
import com.dalrinia.vpn.service.V2RayVpnService
import com.dalrinia.vpn.ui.Ui.app
import com.dalrinia.vpn.ui.Ui.press
import com.dalrinia.vpn.ui.Ui.tab
import com.dalrinia.vpn.ui.Ui.toast
import com.dalrinia.vpn.viewmodel.MainViewModel
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    /**
     * Set by open, so every test must call open before touching the screen.
     */
    private lateinit var main: SimpleConnectActivity
    /**
     * The fragment, Mine, is the name the imported server is shown and stored under, and the tests
     * find it by that name.
     */
    private val link = "trojan://secret@example.org:443?security=tls&type=tcp#Mine"

    @After
    fun tearDown() = Ui.end()

    private fun open() {
        Ui.fresh()
        // Runs the splash flow to its end and opens the main screen with the intent it started.
        main = Ui.main(Ui.start())
    }

    /** The shown page of the group with this id (scrolled to), or null when there is none. */
    private fun page(id: String): View? {
        val pages = main.findViewById<RecyclerView>(R.id.recyclerConfigs)
        // indexOfFirst gives -1 when no group has this id. takeIf turns that into null, which lets
        // callers wait on the page's presence or absence.
        val at = (pages.adapter as HomeConfigAdapter).currentList.indexOfFirst { it.id == id }.takeIf { it >= 0 } ?: return null
        // Scrolling and then idling the main looper lets the RecyclerView lay out and bind the
        // page. Without this, findViewHolderForAdapterPosition gives null for a position that is
        // off screen.
        pages.scrollToPosition(at)
        Ui.looper.idle()
        return pages.findViewHolderForAdapterPosition(at)?.itemView
    }

    /**
     * Waits until the group has left the adapter's list, for example after a delete has been
     * confirmed.
     */
    private fun gone(id: String) = Host.waitFor("no page $id") { true.takeIf { page(id) == null } }

    /**
     * first throws NoSuchElementException when no row shows this name, so a missing server fails
     * the test at once.
     */
    private fun View.row(name: String): View = findViewById<ViewGroup>(R.id.layoutServers).children
        .first { it.findViewById<TextView>(R.id.tvServerName).text == name }

    /**
     * single fails unless exactly one stored server has this remark, so a duplicate import also
     * fails here.
     */
    private fun guid(name: String) = MmkvManager.decodeServerList().single { MmkvManager.decodeServerConfig(it)!!.remarks == name }

    /**
     * A null text copies nothing. The clipboard keeps whatever it already holds, which is why the
     * empty case runs before anything has been copied.
     */
    private fun add(text: String?, toast: Int) = toast(toast) {
        text?.let { app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", it)) }
        main.findViewById<View>(R.id.ivAddConfig).performClick()
    }

    @Test
    fun importFromClipboard() {
        open()
        // The order matters: add never clears the clipboard, so the empty case must come before
        // any clip is set.
        add(null, R.string.clipboard_empty_hint)
        add("not a config", R.string.invalid_config_format)
        // A URL is expected to be stored as a subscription feed, with its fragment kept in the
        // stored URL.
        add("https://feed.example/sub#Other", R.string.subscription_added)
        assertTrue(MmkvManager.decodeSubscriptions().any { it.second.url == "https://feed.example/sub#Other" })
        add(link, R.string.config_added_success)
        val names = Host.waitFor("third-party page") { page("local") }.findViewById<ViewGroup>(R.id.layoutServers).children
        assertEquals(listOf("Mine"), names.map { it.findViewById<TextView>(R.id.tvServerName).text }.toList())
        // With one local config already stored, the test expects a second one to be refused with
        // the limit toast.
        add("vless://id@example.net:8443?type=tcp#Second", R.string.max_third_party_configs_reached)
    }

    @Test
    fun scanSelectAndDeleteConfig() {
        open()
        main.findViewById<View>(R.id.ivQrCode).performClick()
        val ask = shadowOf(main).lastRequestedPermission // first time: the camera permission is asked for
        assertEquals(listOf(Manifest.permission.CAMERA), ask.requestedPermissions.toList())
        // Granting in the shadow and then delivering the result by hand acts as the user allowing
        // the camera. The activity is then expected to start ScannerActivity for a result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val scan = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(ScannerActivity::class.java.name, scan.component!!.className)
        // The scanner's answer carries the link in the SCAN_RESULT extra, and importing it should
        // put Mine on the local page.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", link))
        Host.waitFor("scanned config") { page("local") }.row("Mine").performClick()
        assertEquals(guid("Mine"), MmkvManager.getSelectServer())
        // Mine is the selected server, so deleting it is expected to be refused with a toast.
        toast(R.string.toast_action_not_allowed) { page("local")!!.row("Mine").findViewById<View>(R.id.btnDelete).performClick() }

        // Starts the VPN and runs the service that startVService asked for, so the next selection
        // happens while connected.
        V2RayServiceManager.startVService(app)
        Robolectric.buildService(V2RayVpnService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // The only subscription at this point is the one set up by the start. Its page lists
        // Frankfurt VMESS.
        val free = MmkvManager.decodeSubscriptions().single().first
        page(free)!!.row("Frankfurt VMESS").performClick()
        assertEquals(guid("Frankfurt VMESS"), MmkvManager.getSelectServer())
        // Right after the click the VPN is expected to be stopped, and within 500 ms of looper
        // time its service is expected to start again. Switching servers while connected therefore
        // restarts it.
        assertFalse(V2RayServiceManager.isRunning)
        Ui.looper.idleFor(Duration.ofMillis(500))
        assertEquals(V2RayVpnService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // Mine is no longer selected, so its delete now asks for confirmation. Confirming removes
        // the only local config, and with it the local page.
        page("local")!!.row("Mine").findViewById<View>(R.id.btnDelete).performClick()
        Ui.dialog()!!.press(BUTTON_POSITIVE)
        gone("local")
        assertFalse(MmkvManager.decodeServerList().any { MmkvManager.decodeServerConfig(it)!!.remarks == "Mine" })
    }

    @Test
    fun statusFallsBackToTheCacheWhenUnreachable() {
        open()
        // The view is looked up anew on each call because page rebinds after scrolling. The lookup
        // assumes the single subscription made by the start.
        val features = { page(MmkvManager.decodeSubscriptions().single().first)!!.findViewById<View>(R.id.layoutFeatures) }
        Host.waitFor("plan features") { features().takeIf { it.visibility == View.VISIBLE } }
        val port = System.getProperty("https.proxyPort")
        // ServerSocket(0) takes a free port and closes it at once, so nothing listens there. HTTPS
        // requests through the proxy on that port cannot connect.
        System.setProperty("https.proxyPort", ServerSocket(0).use { it.localPort }.toString())
        try {
            // Switching away and back makes the home screen load the status again, this time
            // unreachable. The features panel must stay visible from the cached status.
            main.tab(R.id.nav_vpn)
            main.tab(R.id.nav_home)
            Host.settle()
            assertEquals(View.VISIBLE, features().visibility)
        } finally {
            // Restored in finally so that later tests reach the server again.
            System.setProperty("https.proxyPort", port)
        }
    }

    @Test
    fun deleteSubscriptionGroup() {
        // A third-party subscription (the same feed, added as a link): its servers are fetched and its page shows.
        open()
        // substringBefore drops the fragment, so the same feed is stored again as a second
        // subscription, one that is not protected.
        add(MmkvManager.decodeSubscriptions().single().second.url.substringBefore('#'), R.string.subscription_added)
        val subs = MmkvManager.decodeSubscriptions()
        val free = subs.single { it.second.isProtected }.first
        val other = subs.single { !it.second.isProtected }.first
        Host.waitFor("subscription page") { page(other) }
        // Named from its owner's subscription, fetched by the config token in its URL; Statistics is told.
        Host.waitFor("owner's name") { "Trial".takeIf { MmkvManager.decodeSubscription(other)!!.remarks == it } }
        assertEquals("Trial", page(other)!!.findViewById<TextView>(R.id.tvGroupName).text)
        assertEquals(true, ViewModelProvider(main)[MainViewModel::class.java].configOwnerCacheUpdated.value)
        // The protected subscription shows no delete button.
        assertEquals(View.GONE, page(free)!!.findViewById<View>(R.id.btnDeleteGroup).visibility)
        page(other)!!.findViewById<View>(R.id.btnDeleteGroup).performClick()
        Ui.dialog()!!.press(BUTTON_POSITIVE)
        gone(other)
        assertEquals(listOf(free), MmkvManager.decodeSubscriptions().map { it.first })
        // The protected subscription's six servers remain, so only the deleted group's servers are
        // gone.
        assertEquals(6, MmkvManager.decodeServerList().size)
    }
}
