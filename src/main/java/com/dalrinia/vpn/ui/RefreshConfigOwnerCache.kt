/*
 * Refreshes the list if bound; the cache flag is set either way.
 */
package com.dalrinia.vpn.ui

internal suspend fun HomeFragment.refreshConfigOwnerCache() {
    if (_binding != null) refreshConfigList()
    mainViewModel.configOwnerCacheUpdated.value = true
}
