/*
 * Refreshes the home screen's subscription state from the server. It fetches the detailed status,
 * compares its type with the previous one, and stores the result both locally and in the view
 * model. It then tries to load usage statistics and updates the VPN remarks. UI work runs on the
 * main thread at the end. If the status request fails, the cached status is used only when nothing
 * is loaded yet.
 */
package com.dalrinia.vpn.ui

import android.util.Log
import com.dalrinia.vpn.subscription.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomeFragment.loadSubscriptionStatusFrom(token: String) {
        try {
            // 从服务器获取最新的订阅状态
            val latestStatus = ApiService.getDetailedStatus(token)
            
            // 检测订阅变化
            val oldTypeName = currentSubscriptionStatus?.typeName
            val newTypeName = latestStatus.typeName
            // A first load, with no previous type, never counts as a change.
            val hasChanged = oldTypeName != null && oldTypeName != newTypeName
            
            // 更新当前订阅状态
            currentSubscriptionStatus = latestStatus
            
            // 更新缓存
            mainViewModel.setSubscriptionStatusLoaded(latestStatus)
            
            // 加载流量统计
            try {
                val usageStats = ApiService.getUsageStats(token)
                // If the usage request fails, the error is only logged and the status update still
                // finishes; an unsuccessful result keeps the previous stats.
                if (usageStats.success) {
                    currentUsageStats = usageStats
                }
            } catch (e: Exception) {
                Log.e("HomeFragment", "Failed to load usage stats", e)
            }

            // 提取显示名称用于VPN Remarks
            val cleanName = extractDisplayName(latestStatus.typeDisplayName)
            if (cleanName != null) {
                updateSubscriptionRemarks(cleanName)
            }
            
            // 在主线程更新UI
            withContext(Dispatchers.Main) {
                refreshAfterSubscriptionStatus(
                    hasChanged = hasChanged,
                    oldTypeName = oldTypeName,
                    newTypeName = newTypeName
                )
            }
        } catch (e: Exception) {
            // 失败时使用缓存数据
            mainViewModel.cachedSubscriptionStatus.value.let { cache ->
                if (cache != null && currentSubscriptionStatus == null) {
                    currentSubscriptionStatus = cache
                    withContext(Dispatchers.Main) {
                        refreshConfigListIfBound()
                    }
                }
            }
        }
    }
