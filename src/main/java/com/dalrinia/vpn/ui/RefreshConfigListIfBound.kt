package com.dalrinia.vpn.ui

private suspend fun HomeFragment.refreshConfigListIfBound() {
    // The refresh is skipped when _binding is null, so no view is touched.
    if (_binding != null) refreshConfigList()
}
