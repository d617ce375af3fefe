/*
 * Checks LegalActivity when the network comes and goes. With HTTPS unreachable it must show the
 * error view, and a retry after the network returns must load the privacy policy. Opening the
 * license agreement while unreachable again must show its page right after setup. Reachability is
 * switched by pointing the https.proxyPort system property at a free port with nothing listening,
 * and back.
 */
package com.dalrinia.vpn.ui

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.dalrinia.vpn.Host
import com.dalrinia.vpn.R
import com.dalrinia.vpn.ui.Ui.app
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LegalActivityTest {
    @After
    fun tearDown() = Ui.end()

    /**
     * setup runs create, start and resume, so the activity begins loading the document named by
     * the extra.
     */
    private fun open(type: String) = Robolectric.buildActivity(LegalActivity::class.java,
        Intent(app, LegalActivity::class.java).putExtra(LegalActivity.EXTRA_DOCUMENT_TYPE, type)).setup().get()

    /**
     * Gives the HTML last passed to loadDataWithBaseURL, or null while the WebView is hidden, as
     * it is while the error view shows.
     */
    private fun LegalActivity.page(): String? = findViewById<WebView>(R.id.webView)
        .takeIf { it.visibility == View.VISIBLE }?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }

    @Test
    fun errorRetryThenCacheWhileUnreachable() {
        Ui.fresh()
        val port = System.getProperty("https.proxyPort")
        // The port is taken and released at once, so nothing listens on it.
        val closed = ServerSocket(0).use { it.localPort }.toString()
        try {
            System.setProperty("https.proxyPort", closed)
            val legal = open(LegalActivity.TYPE_PRIVACY_POLICY)
            Host.waitFor("error view") { legal.findViewById<View>(R.id.errorContainer).takeIf { it.visibility == View.VISIBLE } }
            System.setProperty("https.proxyPort", port)
            legal.findViewById<View>(R.id.btnRetry).performClick()
            assertTrue(Host.waitFor("policy") { legal.page() }.contains("<h1>Privacy Policy</h1>"))

            System.setProperty("https.proxyPort", closed)
            val license = open(LegalActivity.TYPE_LICENSE_AGREEMENT)
            // No wait here: the page must already be there when setup returns.
            assertTrue(license.page()!!.contains("<h1>License Agreement</h1>"))
            license.findViewById<View>(R.id.btnClose).performClick()
            legal.findViewById<View>(R.id.btnBack).performClick()
            // Close and back must each finish their own activity.
            assertTrue(license.isFinishing && legal.isFinishing)
        } finally {
            System.setProperty("https.proxyPort", port)
        }
    }
}
