/*
 * Walks the app through its home, VPN, statistics and settings tabs and then the legal screen in
 * one Robolectric test with native graphics. start runs the steps in a fixed order, calling
 * Host.settle after each tab switch and before each capture. capture draws the window and saves it
 * with its text, using texts to walk the view tree, and both share the out folder.
 */
package com.dalrinia.vpn

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.dalrinia.vpn.ui.LegalActivity
import com.dalrinia.vpn.ui.Ui
import com.dalrinia.vpn.ui.Ui.connect
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command's host: starts the stand-in API server, then does what Android does (the
 * application, the launcher activity, the activities and the service it is asked to start) and
 * leaves target/screens/NAME.png and NAME.txt (the texts that show) for each screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    /**
     * Created once for each test instance; mkdirs does nothing when the folder exists, so later
     * runs overwrite the same files.
     */
    private val out = File("target/screens").apply { mkdirs() }

    @Test
    fun start() {
        StandIn.start()
        Host.device()
        val main = Ui.main(Ui.start())
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNav)
        Host.settle()
        capture(main, "home")

        nav.selectedItemId = R.id.nav_vpn
        Host.settle()
        main.connect()
        Host.settle()
        capture(main, "vpn")

        nav.selectedItemId = R.id.nav_statistics
        Host.settle()
        capture(main, "statistics")

        nav.selectedItemId = R.id.nav_settings
        Host.settle()
        capture(main, "settings")

        main.findViewById<View>(R.id.cardPrivacyPolicy).performClick()
        // Robolectric records the click's intent instead of launching it, so the test takes the
        // next started intent and builds LegalActivity from it.
        val legalIntent = Host.waitFor("legal document") { shadowOf(main).nextStartedActivity }
        val legal = Robolectric.buildActivity(LegalActivity::class.java, legalIntent).setup().get()
        Host.settle()
        capture(legal, "legal")
    }

    private fun capture(activity: Activity, name: String) {
        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, so the window must have been laid out
        // before capture is called; ARGB_8888 keeps full colour for the PNG.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // One text per line with a trailing newline; a screen with no visible text writes a single
        // newline.
        File(out, "$name.txt").writeText(texts(root).joinToString("\n", postfix = "\n"))
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views and everything under them are skipped, since isShown is false when the view
        // or any ancestor is not visible.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        // A WebView has no child views to walk, so its text comes from the HTML Robolectric
        // recorded for loadDataWithBaseURL: the body is cut out, each tag and each whitespace run
        // becomes a space, and the result is trimmed. Nothing is added when no such load happened.
        view is WebView -> listOfNotNull(shadowOf(view).lastLoadDataWithBaseURL?.data
            ?.substringAfter("<body>")?.substringBefore("</body>")?.replace(Regex("<[^>]+>|\\s+"), " ")?.trim())
        // Children are visited in index order, so the text file follows the order of the view
        // tree.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
