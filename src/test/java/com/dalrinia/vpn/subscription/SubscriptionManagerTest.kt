/*
 * Drives SubscriptionManager's public calls one after another against the server started by
 * StandIn.start(): a Google sign-in with a random account, a trial, a status reload, a VPN config,
 * a purchase check, the billing set-up, and logout. Each asynchronous call goes through await.
 * await hands the call a completion callback, so the success and error paths both end in one
 * String that the assertions compare.
 */
package com.dalrinia.vpn.subscription

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.android.billingclient.api.Purchase
import com.dalrinia.vpn.Host
import com.dalrinia.vpn.StandIn
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriptionManagerTest {
    /**
     * Clearing the WorkManager delegate keeps a WorkManager set up in this test from carrying over
     * into the next test's Application.
     */
    @After
    fun tearDown() = WorkManagerImpl.setDelegate(null)

    /** Starts a call and runs the main looper (SubscriptionManager's callbacks run there) until it answers. */
    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        val result = AtomicReference<T>()
        start { result.set(it) }
        return Host.waitFor("callback") { result.get() }
    }

    @Test
    fun publicCallsRunAgainstTheStandIn() {
        StandIn.start()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val manager = SubscriptionManager.getInstance(context)
        // getInstance returns a shared instance, so logging out first makes the run start signed
        // out whatever earlier tests left in it.
        manager.logout()

        // A random account name makes every run a new user, and the test expects a new user to be
        // offered a trial (canStartTrial = true).
        assertEquals("ok", await<String> { done -> manager.authenticateWithGoogle("account-" + UUID.randomUUID(), { done("ok") }, done) })
        assertEquals(SubscriptionState.NoSubscription(canStartTrial = true), manager.subscriptionState.value)
        assertEquals("ok", await<String> { done -> manager.startTrial(1, { done("ok") }, done) })
        val trial = manager.subscriptionState.value
        manager.loadSubscriptionStatus()
        // true.takeIf gives null while isLoading is set, so the wait lasts until the reload ends.
        // The reload must then leave the trial state unchanged.
        Host.waitFor("status") { true.takeIf { !manager.isLoading.value } }
        assertEquals(trial, manager.subscriptionState.value)
        assertTrue((trial as SubscriptionState.Active).isTrial)
        // On success the answer is a URL. An error becomes "error ..." text, which fails the
        // prefix check below.
        val url = await<String> { done -> manager.getVpnConfig(done, { done("error $it") }) }
        assertTrue(url.startsWith("https://vpn-provider.example/api/subscription/"))

        val purchase = Purchase(
            """{"orderId":"GPA.1","packageName":"com.dalrinia.vpn.light","productId":"premium_monthly",""" +
                """"purchaseTime":1,"purchaseState":0,"purchaseToken":"token-1","acknowledged":false}""",
            "signature"
        )
        // The test expects this purchase to be refused through the error callback with exactly
        // this message.
        assertEquals("Failed to verify purchase", await<String> { done -> manager.verifyPurchase(purchase, { done("paid") }, done) })

        // With no Google Play in the test runtime, initBilling is expected to leave billingManager
        // null. Either callback firing fails the test.
        manager.initBilling({ fail("purchase without Play store") }, { fail(it) })
        assertNull(manager.billingManager)
        manager.destroy()
        val billing = AtomicReference<BillingManager>()
        // A BillingManager built directly reports its set-up failure through the error callback,
        // and await returns that text. The manager is destroyed before the text is asserted.
        val billingError = await<String> { done ->
            billing.set(BillingManager(context, { fail("purchase without Play store") }, done).apply { initialize() })
        }
        billing.get().destroy()
        assertTrue(billingError.startsWith("Billing error"))

        manager.logout()
        assertFalse(manager.isLoggedIn.value)
        assertNull(manager.getAuthToken())
    }
}
