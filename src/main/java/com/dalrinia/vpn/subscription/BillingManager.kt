/*
 * Wraps a Play BillingClient and turns everything it reports into two callbacks: completed
 * purchases go to onPurchaseComplete and every non-OK result becomes a text for onError. Purchase
 * updates reach the client's listener. initialize must run before acknowledgePurchase can reach
 * the service. Callers acknowledge each purchase they receive and call destroy once to end the
 * connection.
 */
package com.dalrinia.vpn.subscription

import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase

/**
 * Play billing: reports completed purchases and every billing failure (also a missing Play store).
 */
class BillingManager(
    context: Context,
    private val onPurchaseComplete: (Purchase) -> Unit,
    private val onError: (String) -> Unit
) {
    private val billingClient = BillingClient.newBuilder(context)
        .setListener { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // A null purchase list is passed over. Pending purchases are filtered out, so only
                // PURCHASED ones reach the callback.
                purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }?.forEach(onPurchaseComplete)
            } else {
                onError(describe(result))
            }
        }
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    fun initialize() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // Only failed setup is reported. An OK setup is silent, so callers get no signal
                // that the connection is ready.
                if (result.responseCode != BillingClient.BillingResponseCode.OK) onError(describe(result))
            }

            override fun onBillingServiceDisconnected() {
                // A dropped connection is not restarted here. Another initialize call is needed to
                // reconnect.
                onError("Billing service disconnected")
            }
        })
    }

    fun acknowledgePurchase(purchase: Purchase) {
        // Returns early for a purchase that is already acknowledged, so delivering the same
        // purchase twice sends no second request.
        if (purchase.isAcknowledged) return
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.acknowledgePurchase(params) { result ->
            if (result.responseCode != BillingClient.BillingResponseCode.OK) onError(describe(result))
        }
    }

    fun destroy() {
        billingClient.endConnection()
    }

    /**
     * Builds the text every onError call here receives. For example, code 3 with debug message "x"
     * gives "Billing error 3: x".
     */
    private fun describe(result: BillingResult) = "Billing error ${result.responseCode}: ${result.debugMessage}"
}
