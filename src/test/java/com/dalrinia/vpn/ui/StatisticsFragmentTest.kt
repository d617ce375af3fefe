/*
 * Checks which sections the statistics tab shows. For a free account with recorded usage, the free
 * and upsell sections must show. Once a config owner's subscription is in MainViewModel's cache,
 * the subscription and total sections must show instead of upsell. The account is made free by
 * running the start with trialDays at 0, and usage is added on the server under the account's
 * token before the main screen opens.
 */
package com.dalrinia.vpn.ui

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.dalrinia.vpn.Host
import com.dalrinia.vpn.R
import com.dalrinia.vpn.subscription.ConfigOwnerSubscriptionResponse
import com.dalrinia.vpn.subscription.SubscriptionManager
import com.dalrinia.vpn.ui.Ui.app
import com.dalrinia.vpn.ui.Ui.tab
import com.dalrinia.vpn.viewmodel.MainViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatisticsFragmentTest {
    @After
    fun tearDown() = Ui.end()

    @Test
    fun sectionsFollowUsageAndOwnerSubscriptions() {
        val server = Ui.fresh(newDevice = true)
        val days = server.trialDays
        server.trialDays = 0
        // try/finally puts trialDays back even if the start fails.
        val intent = try { Ui.start() } finally { server.trialDays = days }
        // 3725 s is 1 h 2 min 5 s, shown as 01:02:05. 5L shl 20 is 5 × 1048576 bytes, shown as
        // 5.00 MB.
        server.addUsage(SubscriptionManager.getInstance(app).getAuthToken()!!, 3725, 5L shl 20)
        val main = Ui.main(intent)
        main.tab(R.id.nav_statistics)
        fun shown(vararg ids: Int) = ids.map { main.findViewById<View>(it).visibility == View.VISIBLE }
        fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

        Host.waitFor("FREE usage") { text(R.id.tvFreeTotalTime).takeIf { it == "01:02:05" } }
        assertEquals("5.00 MB", text(R.id.tvFreeTotalTraffic))
        assertEquals(main.getString(R.string.stats_daily_traffic_info, "${server.dailyDataMb} MB"), text(R.id.tvDailyTrafficInfo))
        assertEquals(listOf(true, true, false, false), shown(R.id.sectionFree, R.id.sectionUpsell, R.id.sectionSubscription, R.id.sectionTotal))

        val model = ViewModelProvider(main)[MainViewModel::class.java]
        // The cached entry's 600 added to the free 3725 s gives 4325 s, which is 01:12:05 in the
        // total. The entry is then flagged through configOwnerCacheUpdated.
        model.configOwnerSubscriptionCache["owned"] = ConfigOwnerSubscriptionResponse(true, "premium", null, null, true, "premium", 600, 60, "1024", "0")
        model.configOwnerCacheUpdated.value = true
        Host.waitFor("total section") { text(R.id.tvTotalTime).takeIf { it == "01:12:05" } }
        assertEquals("premium", text(R.id.tvSubscriptionName))
        // The ids are in a different order than before: upsell comes last and must now be hidden.
        assertEquals(listOf(true, true, true, false), shown(R.id.sectionFree, R.id.sectionSubscription, R.id.sectionTotal, R.id.sectionUpsell))
    }
}
