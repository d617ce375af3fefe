package com.dalrinia.vpn.ui

import android.util.Log

private suspend fun HomeFragment.refreshAfterSubscriptionStatus(
    subscriptionChanged: Boolean,
    previousTypeName: String,
    newTypeName: String
) {
    // Without a binding nothing happens, not even the type-change log line.
    if (_binding != null) {
        refreshConfigList()
        if (subscriptionChanged) {
            Log.i("HomeFragment", "Subscription type changed from $previousTypeName to $newTypeName")
        }
    }
}
