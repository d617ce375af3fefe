/*
 * Reloads the config list, but only while _binding is non-null.
 */
package com.dalrinia.vpn.ui

internal suspend fun HomeFragment.refreshConfigListIfBound() {
    if (_binding != null) refreshConfigList()
}
