/*
 * Imports pasted config text or a subscription URL, then hides the progress bar and toasts the
 * outcome on the main thread. AngConfigManager.importBatchConfig returns separate counts of added
 * configs and subscriptions. A URL that adds neither falls back to updating every subscription and
 * reporting how many that yields. A thrown exception takes the same hide-and-error path as a
 * failed import.
 */
package com.dalrinia.vpn.ui

import android.view.View
import com.dalrinia.vpn.R
import com.dalrinia.vpn.extension.toast
import com.dalrinia.vpn.extension.toastError
import com.dalrinia.vpn.handler.AngConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun HomeFragment.importConfigTask(configText: String) {
    try {
        val isSubscription = configText.trim().startsWith("http://") || 
                            configText.trim().startsWith("https://")
        
        val (count, countSub) = AngConfigManager.importBatchConfig(configText, "", true)
        // A new subscription's servers are fetched at once, so its page shows.
        if (countSub > 0) AngConfigManager.updateConfigViaSubAll()
        
        // If it's a subscription but no configs were added, update all subscriptions
        if (isSubscription && count == 0 && countSub == 0) {
            // This result alone decides success here: 0 shows the format error, and 3 shows a
            // count of 3.
            val subscriptionCount = AngConfigManager.updateConfigViaSubAll()
            delay(500L)
            
            withContext(Dispatchers.Main) {
                binding.progressBar.visibility = View.GONE
                if (subscriptionCount > 0) {
                    requireContext().toast(getString(R.string.title_import_config_count, subscriptionCount))
                    loadConfigOwnerSubscriptions()
                } else {
                    requireContext().toastError(R.string.invalid_config_format)
                }
            }
        } else {
            delay(500L)
            withContext(Dispatchers.Main) {
                binding.progressBar.visibility = View.GONE
                // Configs are checked first, so when both counts are positive only the config
                // message appears.
                if (count > 0) {
                    requireContext().toast(getString(R.string.config_added_success))
                    loadConfigOwnerSubscriptions()
                } else if (countSub > 0) {
                    requireContext().toast(getString(R.string.subscription_added))
                    loadConfigOwnerSubscriptions()
                } else {
                    requireContext().toastError(R.string.invalid_config_format)
                }
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            binding.progressBar.visibility = View.GONE
            requireContext().toastError(R.string.invalid_config_format)
        }
    }
}
