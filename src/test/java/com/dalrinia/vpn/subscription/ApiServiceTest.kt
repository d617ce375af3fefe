/*
 * Calls each ApiService endpoint against the shared StandIn server and checks the parsed replies.
 * It also covers the device-limit error, an unreachable server and how NetworkUtils classifies
 * them. Tests that change the server or JVM properties restore them in finally, since later tests
 * share both.
 */
package com.dalrinia.vpn.subscription

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.dalrinia.vpn.StandIn
import com.dalrinia.vpn.util.HttpUtil
import com.dalrinia.vpn.util.NetworkUtils
import java.net.ServerSocket
import java.net.URI
import java.util.Base64
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class ApiServiceTest {
    /**
     * StandIn.start returns the same server for every test instance, so changes to it must be
     * undone.
     */
    private val server = StandIn.start()

    @After
    fun tearDown() = WorkManagerImpl.setDelegate(null)

    @Test
    fun everyCallIsAnsweredByTheStandIn() = runBlocking {
        val device = "api-" + UUID.randomUUID()
        val auth = ApiService.authDevice(device)
        val token = auth.token!!
        // A new device gets a trial at once, lasting as many days as the server is set to give.
        assertTrue(auth.isNewUser && auth.trial!!.isTrialActive && auth.trial!!.trialDays == server.trialDays)
        val again = ApiService.authDevice(device)
        // The same device id returns the same user, now with isNewUser false.
        assertEquals(auth.user!!.id to false, again.user!!.id to again.isNewUser)

        val url = ApiService.getVpnConfig(token).subscriptionUrl!!
        assertEquals("Trial", URI(url).fragment)
        // The subscription body is Base64 text with one link per line, six in all.
        assertEquals(6, String(Base64.getDecoder().decode(HttpUtil.get(url)!!)).lines().size)
        server.addUsage(token, 90, 2048)
        assertEquals(90 to "2048", ApiService.getUsageStats(token).let { it.todayTimeSeconds to it.totalVolumeBytes })
        // Takes the part between "/subscription/" and "#". For example,
        // ".../subscription/abc#Trial" gives "abc".
        val owner = ApiService.getSubscriptionByConfigToken(url.substringAfterLast("/subscription/").substringBefore('#'))!!
        assertEquals("trial" to "2048", owner.subscriptionType to owner.todayVolumeBytes)
        assertEquals("trial", ApiService.getDetailedStatus(token).type)
        assertTrue(ApiService.getSubscriptionStatus(token).isActive)
        // The device user already has its trial, and startTrial reports no success. The Google
        // account below needs a trial and gets one.
        assertFalse(ApiService.startTrial(token, 1).success)
        // A made-up purchase token does not verify.
        assertFalse(ApiService.verifyPurchase(token, "purchase-token", "premium_monthly", null).success)

        val google = ApiService.authGoogle("account-$device")
        assertTrue(google.needsTrial && !google.hasActiveSubscription)
        assertEquals("trial", ApiService.startTrial(google.token!!, 1).subscription!!.status)

        // Location is looked up by a server's remarks, here the WireGuard entry from the
        // subscription.
        assertEquals("Vienna", ApiService.getServerLocation("Vienna WIREGUARD")!!.city)
        // Requests reach the local server, so the address it reports is the loopback one.
        assertEquals("127.0.0.1", ApiService.getIPInfo()!!.ip)
        assertTrue(ApiService.getLegalDocuments().termsOfService!!.isNotEmpty())
    }

    @Test
    fun deviceLimitAndUnreachableServer() = runBlocking {
        val limit = server.deviceLimit
        // A limit of 0 makes any new device registration throw DeviceLimitException, which carries
        // that limit.
        server.deviceLimit = 0
        try {
            ApiService.authDevice("over-limit-" + UUID.randomUUID())
            fail("device over the limit was registered")
        } catch (e: DeviceLimitException) {
            assertEquals(0, e.limit)
        } finally {
            server.deviceLimit = limit
        }

        val port = System.getProperty("https.proxyPort")
        // Points the proxy at a port that was free a moment ago, so the connection is refused. The
        // next line checks that this counts as SERVER_UNAVAILABLE.
        System.setProperty("https.proxyPort", ServerSocket(0).use { it.localPort }.toString())
        val error = try {
            ApiService.authDevice("unreachable")
            null
        } catch (e: Exception) {
            e
        } finally {
            // Restored even if the call unexpectedly succeeds, so later HTTPS goes through the
            // server again.
            System.setProperty("https.proxyPort", port)
        }
        assertEquals(NetworkUtils.NetworkErrorType.SERVER_UNAVAILABLE, NetworkUtils.getNetworkErrorType(error!!))

        // The host's default network carries no internet capability until a test gives it one.
        val context = ApplicationProvider.getApplicationContext<Context>()
        val cm = context.getSystemService(ConnectivityManager::class.java)
        assertFalse(NetworkUtils.isInternetAvailable(context))
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, internet)
        assertTrue(NetworkUtils.isInternetAvailable(context))
    }
}
