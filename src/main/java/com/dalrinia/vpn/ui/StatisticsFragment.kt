/*
 * Loads VPN usage for the account's FREE config and for cached subscription configs, then shows
 * them as separate FREE, Subscription and combined Total sections. Each load runs as one
 * coroutine: network and cache reads on the IO dispatcher, then a single Main-thread block that
 * sets every section's visibility and text. The binding and the load job are shared state, and
 * onDestroyView clears both. A load starts when the view is created, on every resume and whenever
 * the shared view model reports a refreshed subscription cache, and each new load cancels the one
 * before it.
 */
package com.dalrinia.vpn.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.dalrinia.vpn.R
import com.dalrinia.vpn.databinding.FragmentStatisticsBinding
import com.dalrinia.vpn.subscription.ApiService
import com.dalrinia.vpn.subscription.SubscriptionManager
import com.dalrinia.vpn.viewmodel.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Statistics fragment showing VPN usage statistics
 * Supports FREE config and subscription configs
 * Shows separate sections for FREE, Subscription and Total
 */
class StatisticsFragment : Fragment() {

    /**
     * Only non-null between onCreateView and onDestroyView; the binding getter throws outside that
     * window, so coroutine code checks _binding before touching views.
     */
    private var _binding: FragmentStatisticsBinding? = null
    private val binding get() = _binding!!
    
    /**
     * Scoped to the host activity, so the subscription cache and its update signal are shared with
     * other screens using the same view model.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    
    /**
     * Kept so that each new loadStatistics call cancels the previous load before starting its own.
     */
    private var statsJob: Job? = null
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentStatisticsBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers and button listeners are wired before the first load; onResume then loads
        // again, and that call cancels this one.
        setupObservers()
        setupUpsellSection()
        loadStatistics()
    }
    
    private fun setupObservers() {
        // Observe when subscription cache is updated - reload statistics
        mainViewModel.configOwnerCacheUpdated.observe(viewLifecycleOwner) { updated ->
            if (updated == true) {
                loadStatistics()
            }
        }
    }
    
    private fun setupUpsellSection() {
        binding.btnUpsellTelegram.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/examplechannel"))
            startActivity(intent)
        }
        
        binding.btnUpsellWebsite.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/vpn"))
            startActivity(intent)
        }
    }
    
    private fun loadStatistics() {
        statsJob?.cancel()
        // Runs in the view lifecycle scope, so it is also cancelled when the view is destroyed;
        // every view write hops back to Main.
        statsJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                withContext(Dispatchers.Main) {
                    binding.progressLoading.visibility = View.VISIBLE
                    binding.tvNoData.visibility = View.GONE
                }
                
                // A detached fragment has no context, and the load then ends without further view
                // changes.
                val context = context ?: return@launch
                val subscriptionManager = SubscriptionManager.getInstance(context)
                // Without a token the FREE section is never filled, and only the subscription
                // cache is shown.
                val authToken = subscriptionManager.getAuthToken()
                
                // FREE config data
                var freeTotalTime = 0
                var freeTodayTime = 0
                var freeTotalTraffic = 0L
                var freeTodayTraffic = 0L
                var freeUsername: String? = null
                var hasFreeData = false
                var lastUpdated: String? = null
                
                // FREE config limits (from detailed status)
                var dailyLimitMb: Int? = null
                
                // Subscription config data (aggregated from all configs except FREE)
                var subTotalTime = 0
                var subTodayTime = 0
                var subTotalTraffic = 0L
                var subTodayTraffic = 0L
                var subTypeName: String? = null
                var hasSubData = false
                
                // Load FREE config statistics
                if (authToken != null) {
                    // Both API calls share one try block: if getUsageStats throws,
                    // getDetailedStatus is skipped. If the second call fails, the FREE values
                    // already set stay, and hasFreeData stays true.
                    try {
                        val freeStats = ApiService.getUsageStats(authToken)
                        if (freeStats.success) {
                            freeTotalTime = freeStats.totalTimeSeconds
                            freeTodayTime = freeStats.todayTimeSeconds
                            // Volumes arrive as strings; an unparsable or overlong value counts as
                            // 0 bytes instead of failing the load.
                            freeTotalTraffic = freeStats.totalVolumeBytes.toLongOrNull() ?: 0L
                            freeTodayTraffic = freeStats.todayVolumeBytes.toLongOrNull() ?: 0L
                            lastUpdated = freeStats.lastUpdatedFormatted
                            hasFreeData = true
                            
                            // Get email from manager and extract username
                            val email = subscriptionManager.getUserEmail()
                            // Only that fixed domain suffix is removed, so other addresses are
                            // shown whole, and a null email hides the username row.
                            freeUsername = email?.replace("@mail.example", "")
                        }
                        
                        // Load detailed status for daily limit
                        val detailedStatus = ApiService.getDetailedStatus(authToken)
                        if (detailedStatus != null) {
                            // Read only by the upsell block below, and a null limits object leaves
                            // it null.
                            dailyLimitMb = detailedStatus.limits?.dailyDataMb
                        }
                    } catch (e: Exception) {
                        Log.e("StatisticsFragment", "Failed to load FREE stats", e)
                    }
                }
                
                // Load subscription config statistics from cache
                // Aggregate data from all configs that are not FREE
                val subscriptionConfigs = mainViewModel.configOwnerSubscriptionCache.values
                // A config counts as FREE by name only: "Free Trial" is skipped, while "Premium"
                // and a null typeName are summed as subscription.
                for (stats in subscriptionConfigs) {
                    // Skip FREE configs (they contain "free" in typeName, case-insensitive)
                    val isFree = stats.typeName?.contains("free", ignoreCase = true) ?: false
                    if (!isFree) {
                        subTotalTime += stats.totalTimeSeconds
                        subTodayTime += stats.todayTimeSeconds
                        subTotalTraffic += stats.totalVolumeBytes.toLongOrNull() ?: 0L
                        subTodayTraffic += stats.todayVolumeBytes.toLongOrNull() ?: 0L
                        // The first non-FREE entry in map iteration order names the whole section.
                        if (subTypeName == null) {
                            subTypeName = stats.typeName
                        }
                        hasSubData = true
                    }
                }
                
                // Calculate totals
                val totalTotalTime = freeTotalTime + subTotalTime
                val totalTodayTime = freeTodayTime + subTodayTime
                val totalTotalTraffic = freeTotalTraffic + subTotalTraffic
                val totalTodayTraffic = freeTodayTraffic + subTodayTraffic
                
                withContext(Dispatchers.Main) {
                    // The view may have been destroyed while the IO work ran; binding would throw
                    // here.
                    if (_binding == null) return@withContext
                    
                    binding.progressLoading.visibility = View.GONE
                    
                    // With no data from either source, every section is hidden and only the
                    // no-data text remains.
                    if (!hasFreeData && !hasSubData) {
                        binding.tvNoData.visibility = View.VISIBLE
                        binding.sectionFree.visibility = View.GONE
                        binding.sectionSubscription.visibility = View.GONE
                        binding.sectionTotal.visibility = View.GONE
                        binding.sectionUpsell.visibility = View.GONE
                        binding.tvLastUpdated.visibility = View.GONE
                        return@withContext
                    }
                    
                    // Display FREE section
                    if (hasFreeData) {
                        binding.sectionFree.visibility = View.VISIBLE
                        
                        binding.tvFreeUsername.text = freeUsername ?: ""
                        // Hidden for both null and empty, so no blank row is left.
                        binding.tvFreeUsername.visibility = if (freeUsername.isNullOrEmpty()) View.GONE else View.VISIBLE
                        
                        binding.tvFreeTotalTime.text = formatTime(freeTotalTime)
                        binding.tvFreeTodayTime.text = formatTime(freeTodayTime)
                        binding.tvFreeTotalTraffic.text = formatBytes(freeTotalTraffic)
                        binding.tvFreeTodayTraffic.text = formatBytes(freeTodayTraffic)
                    } else {
                        binding.sectionFree.visibility = View.GONE
                    }
                    
                    // Display Subscription section (only if has data)
                    if (hasSubData) {
                        binding.sectionSubscription.visibility = View.VISIBLE
                        
                        binding.tvSubscriptionName.text = subTypeName ?: ""
                        binding.tvSubscriptionName.visibility = if (subTypeName.isNullOrEmpty()) View.GONE else View.VISIBLE
                        
                        binding.tvSubscriptionTotalTime.text = formatTime(subTotalTime)
                        binding.tvSubscriptionTodayTime.text = formatTime(subTodayTime)
                        binding.tvSubscriptionTotalTraffic.text = formatBytes(subTotalTraffic)
                        binding.tvSubscriptionTodayTraffic.text = formatBytes(subTodayTraffic)
                    } else {
                        // Hide subscription section if no data
                        binding.sectionSubscription.visibility = View.GONE
                    }
                    
                    // Display Total section (only if has both FREE and subscription data)
                    if (hasFreeData && hasSubData) {
                        binding.sectionTotal.visibility = View.VISIBLE
                        binding.tvTotalTime.text = formatTime(totalTotalTime)
                        binding.tvTotalTodayTime.text = formatTime(totalTodayTime)
                        binding.tvTotalTraffic.text = formatBytes(totalTotalTraffic)
                        binding.tvTotalTodayTraffic.text = formatBytes(totalTodayTraffic)
                    } else {
                        // Hide total section if no data or only one config type
                        binding.sectionTotal.visibility = View.GONE
                    }
                    
                    // Display last updated time
                    if (!lastUpdated.isNullOrEmpty()) {
                        binding.tvLastUpdated.text = getString(R.string.stats_last_updated, lastUpdated)
                        binding.tvLastUpdated.visibility = View.VISIBLE
                    } else {
                        binding.tvLastUpdated.visibility = View.GONE
                    }
                    
                    // Display upsell section (only if has FREE data but NO subscription)
                    if (hasFreeData && !hasSubData) {
                        binding.sectionUpsell.visibility = View.VISIBLE
                        
                        // Show daily traffic info if available
                        if (dailyLimitMb != null && dailyLimitMb!! > 0) {
                            val trafficText = if (dailyLimitMb!! >= 1024) {
                                val gb = dailyLimitMb!!.toDouble() / 1024.0
                                String.format("%.1f GB", gb)
                            } else {
                                "${dailyLimitMb} MB"
                            }
                            binding.tvDailyTrafficInfo.text = getString(R.string.stats_daily_traffic_info, trafficText)
                            binding.tvDailyTrafficInfo.visibility = View.VISIBLE
                        } else {
                            binding.tvDailyTrafficInfo.visibility = View.GONE
                        }
                    } else {
                        binding.sectionUpsell.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                // Failures in the FREE requests are caught inside and never reach here; this catch
                // covers the rest, such as the cache read, and shows the no-data state.
                Log.e("StatisticsFragment", "Failed to load statistics", e)
                withContext(Dispatchers.Main) {
                    if (_binding != null) {
                        binding.progressLoading.visibility = View.GONE
                        binding.tvNoData.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
    
    /**
     * Hours are not wrapped at 24: 3725 gives "01:02:05" and 90000 gives "25:00:00".
     */
    private fun formatTime(seconds: Int): String {
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60
        return String.format("%02d:%02d:%02d", hours, minutes, secs)
    }
    
    /**
     * Uses 1024-based steps with two decimals: 500 gives "500 B", 1536 gives "1.50 KB", 1048576
     * gives "1.00 MB" and 1610612736 gives "1.50 GB".
     */
    private fun formatBytes(bytes: Long): String {
        return when {
            bytes >= 1024 * 1024 * 1024 -> {
                val gb = bytes.toDouble() / (1024 * 1024 * 1024)
                String.format("%.2f GB", gb)
            }
            bytes >= 1024 * 1024 -> {
                val mb = bytes.toDouble() / (1024 * 1024)
                String.format("%.2f MB", mb)
            }
            bytes >= 1024 -> {
                val kb = bytes.toDouble() / 1024
                String.format("%.2f KB", kb)
            }
            else -> {
                "$bytes B"
            }
        }
    }
    
    override fun onResume() {
        super.onResume()
        // Reloads on every return to the screen, so usage that changed meanwhile is picked up; the
        // first resume overlaps the onViewCreated load and cancels it.
        loadStatistics()
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // The job is cancelled before the binding is cleared; any Main block that still runs sees
        // a null _binding and skips its view writes.
        statsJob?.cancel()
        statsJob = null
        _binding = null
    }
}
