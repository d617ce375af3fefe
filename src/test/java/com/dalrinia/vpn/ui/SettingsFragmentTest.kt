/*
 * Opens the settings tab without running the splash start and checks each card. The three legal
 * cards must start LegalActivity with their document type. The version line must show the
 * package's versionName with the plan "Free", and the subscription section must be hidden. The
 * channel card must open its link. The subscription button must open SubscriptionActivity, which
 * the test expects to finish straight away.
 */
package com.dalrinia.vpn.ui

import android.view.View
import android.widget.TextView
import com.dalrinia.vpn.R
import com.dalrinia.vpn.subscription.SubscriptionActivity
import com.dalrinia.vpn.ui.Ui.tab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    @After
    fun tearDown() = Ui.end()

    @Test
    fun legalCardsVersionAndNoSubscriptionSection() {
        Ui.fresh()
        val main = Ui.main()
        main.tab(R.id.nav_settings)
        // Each pair is a card and the document type its click must pass in EXTRA_DOCUMENT_TYPE.
        // Comparing class name and type as one pair makes a failure show both values.
        mapOf(
            R.id.cardPrivacyPolicy to LegalActivity.TYPE_PRIVACY_POLICY,
            R.id.cardTermsOfService to LegalActivity.TYPE_TERMS_OF_SERVICE,
            R.id.cardLicenseAgreement to LegalActivity.TYPE_LICENSE_AGREEMENT,
        ).forEach { (card, type) ->
            main.findViewById<View>(card).performClick()
            // nextStartedActivity takes the intent off Robolectric's queue, so each pass sees only
            // the start made by its own card.
            val legal = shadowOf(main).nextStartedActivity
            assertEquals(LegalActivity::class.java.name to type, legal.component!!.className to legal.getStringExtra(LegalActivity.EXTRA_DOCUMENT_TYPE))
        }
        val version = main.packageManager.getPackageInfo(main.packageName, 0).versionName
        assertEquals(main.getString(R.string.settings_version, version, "Free"), main.findViewById<TextView>(R.id.tvVersion).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.sectionSubscription).visibility)
        main.findViewById<View>(R.id.cardTelegram).performClick()
        assertEquals("https://t.me/examplechannel", shadowOf(main).nextStartedActivity.dataString)
        main.findViewById<View>(R.id.btnSubscription).performClick()
        // The intent the button started is used to build SubscriptionActivity and run its
        // lifecycle.
        val subscription = Robolectric.buildActivity(SubscriptionActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertTrue(subscription.isFinishing)
    }
}
