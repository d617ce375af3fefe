/*
 * Refreshes the config list while bound, and logs the type change when flagged.
 */
package com.dalrinia.vpn.ui

import android.util.Log

internal suspend fun HomeFragment.refreshAfterSubscriptionStatus(
    hasChanged: Boolean,
    oldTypeName: String?,
    newTypeName: String?
) {
    // With _binding null, neither the refresh nor the log runs.
    if (_binding != null) {
        refreshConfigList()
        if (hasChanged) {
            Log.i("HomeFragment", "Subscription type changed from $oldTypeName to $newTypeName")
        }
    }
}
