/*
 * Shows the user's VPN server configs as horizontally swiped pages, one page per group, and lets
 * the user pick, delete, scan or paste configs. refreshConfigList builds the groups from
 * MainViewModel.serversCache and the subscription records in MmkvManager. Standalone configs share
 * one "local" page, and configs with a subscription id get one page per subscription. Each
 * subscription page takes its pricing, traffic-limit and trial data from this fragment's status
 * fields or from the owner cache kept in the view model. Background loads run on the view's
 * lifecycle scope and switch to the main thread before touching views. Every user action writes
 * through MmkvManager or the view model and then rebuilds the pages and the dot indicator. The
 * view binding and the failover callbacks set in onViewCreated exist only until onDestroyView
 * clears them.
 */
package com.dalrinia.vpn.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.dalrinia.vpn.R
import com.dalrinia.vpn.config.DistributionConfig
import com.dalrinia.vpn.databinding.FragmentHomeBinding
import com.dalrinia.vpn.extension.toast
import com.dalrinia.vpn.extension.toastError
import com.dalrinia.vpn.handler.AutoFailoverManager
import com.dalrinia.vpn.handler.MmkvManager
import com.dalrinia.vpn.handler.V2RayServiceManager
import com.dalrinia.vpn.subscription.ApiService
import com.dalrinia.vpn.subscription.DetailedStatusResponse
import com.dalrinia.vpn.subscription.SubFeatureInfo
import com.dalrinia.vpn.subscription.SubscriptionManager
import com.dalrinia.vpn.subscription.UsageStatsResponse
import com.dalrinia.vpn.util.Utils
import com.dalrinia.vpn.viewmodel.MainViewModel
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Home Fragment - Config-per-page VPN interface
 *
 * Each config group is displayed on its own page with a unified UI.
 * Users can swipe between subscription servers, free servers, and third-party configs.
 * Supports QR scanning, config import, and free servers placeholder logic.
 */
class HomeFragment : Fragment() {

    /**
     * Non-null only from onCreateView until onDestroyView; code that may run after the view is
     * gone, such as background completions and the status update, checks this field directly
     * instead of using binding.
     */
    internal var _binding: FragmentHomeBinding? = null
    /**
     * Throws if read while _binding is null, so every caller must run while the view exists.
     */
    internal val binding get() = _binding!!

    /**
     * Scoped to the host activity, so the server cache and the owner-subscription cache outlive
     * this fragment's view and are shared with other fragments of that activity.
     */
    internal val mainViewModel: MainViewModel by activityViewModels()
    /**
     * Assigned in setupRecyclerView; the observers and refreshConfigList use it, so neither may
     * run before that.
     */
    private lateinit var configAdapter: HomeConfigAdapter

    // Configuration limits
    companion object {
        private const val MAX_SUBSCRIPTION_CONFIGS = 1
        /**
         * With a limit of 1, importing is allowed only while no standalone (subscription-less)
         * config exists.
         */
        private const val MAX_THIRD_PARTY_CONFIGS = 1
    }

    // Subscription status data
    internal var currentSubscriptionStatus: DetailedStatusResponse? = null
    /**
     * refreshConfigList reads todayVolumeBytes from this value as the used traffic of protected
     * groups; a missing or non-numeric value counts as 0.
     */
    internal var currentUsageStats: UsageStatsResponse? = null

    // Cache for config owner subscriptions (subscription id -> subscription status)
    // Uses shared cache from ViewModel
    private val configOwnerSubscriptionCache get() = mainViewModel.configOwnerSubscriptionCache

    // QR Code scanner
    private val requestCameraPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // Reached only after the user grants the camera prompt, and it then opens the scanner
            // just as openQRScanner does when permission already exists.
            scanQRCode.launch(Intent(requireContext(), ScannerActivity::class.java))
        } else {
            requireContext().toast(R.string.toast_permission_denied)
        }
    }

    /**
     * Registered in a property initializer because the activity-result API requires registration
     * before the fragment is created; a later launch delivers its result to this callback.
     */
    private val scanQRCode = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The scanner returns its text under the "SCAN_RESULT" extra; a cancelled or non-OK
            // result, a missing extra or an empty string imports nothing.
            val scanResult = result.data?.getStringExtra("SCAN_RESULT")
            if (!scanResult.isNullOrEmpty()) {
                // Goes through importConfig, so the same limit and duplicate checks apply as for
                // the clipboard import.
                importConfig(scanResult)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: setupRecyclerView creates the lateinit configAdapter that the observers
        // and refreshConfigList use, so it must come before setupObservers.
        setupUI()
        setupRecyclerView()
        setupObservers()
        setupAutoFailover()
        // Both loads start coroutines on the view lifecycle scope and return at once; their
        // results arrive later.
        loadSubscriptionStatus()
        loadConfigOwnerSubscriptions()
    }

    private fun setupUI() {
        // Hide QR and Add buttons for builds that don't allow manual config adding
        if (!DistributionConfig.canAddManualConfigs) {
            // When manual adding is disabled, both entry points are hidden and no click listeners
            // are attached, so importConfig is never reached from this screen.
            binding.ivQrCode.visibility = View.GONE
            binding.ivAddConfig.visibility = View.GONE
            return
        }

        // QR code button
        binding.ivQrCode.setOnClickListener {
            // Checked on each tap, so the buttons stay visible at the limit and only show a toast.
            if (!canAddThirdPartyConfig()) {
                requireContext().toast(R.string.max_third_party_configs_reached)
            } else {
                openQRScanner()
            }
        }

        // Add button (import from clipboard)
        binding.ivAddConfig.setOnClickListener {
            if (!canAddThirdPartyConfig()) {
                requireContext().toast(R.string.max_third_party_configs_reached)
            } else {
                importFromClipboard()
            }
        }
    }

    private fun canAddThirdPartyConfig(): Boolean {
        // A config counts as third-party when its subscription id is null or empty. Example: two
        // subscription configs and no standalone config give a count of 0, which is below the
        // limit of 1, so adding is allowed.
        val configs = mainViewModel.serversCache
        // Count only third-party configs (filter out configs without subscriptionId)
        val thirdPartyCount = configs.count { it.profile.subscriptionId.isNullOrEmpty() }
        return thirdPartyCount < MAX_THIRD_PARTY_CONFIGS
    }

    /**
     * Check if we can add more subscription configs.
     * Only counts paid subscriptions, NOT free packs.
     */
    private fun canAddSubscriptionConfig(): Boolean {
        val subIds = mainViewModel.serversCache
            .mapNotNull { it.profile.subscriptionId }
            .filter { it.isNotEmpty() }
            .distinct()

        // Count only paid subscriptions (NOT free packs)
        val paidSubConfigsCount = subIds.count { subId ->
            val sub = MmkvManager.decodeSubscription(subId)
            val remarks = sub?.remarks ?: ""
            !remarks.contains("free", ignoreCase = true)
        }

        return paidSubConfigsCount < MAX_SUBSCRIPTION_CONFIGS
    }

    private fun setupRecyclerView() {
        // The adapter reports taps back by guid or group id. The delete callback's second argument
        // is the item's protection flag, which deleteConfig receives as isFromSubscription.
        configAdapter = HomeConfigAdapter(
            onConfigClick = { guid -> selectConfig(guid) },
            onConfigDelete = { guid, isProtected -> deleteConfig(guid, isProtected) },
            onGroupDelete = { groupId -> deleteGroup(groupId) }
        )

        binding.recyclerConfigs.apply {
            // The horizontal layout together with the PagerSnapHelper below turns the list into
            // swipeable pages, one group per page.
            layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = configAdapter

            // Snap to page
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(this)

            // Update dots indicator on scroll
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    // During a swipe no page may be fully visible, which gives NO_POSITION, so the
                    // dots move only once a page has settled fully into view.
                    val position = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: return
                    if (position != RecyclerView.NO_POSITION) {
                        updateDots(position)
                    }
                }
            })
        }
    }

    /**
     * Rebuilds the dots from scratch on each call, one 8 dp dot with 4 dp side margins per group.
     * The first dot starts selected until the next scroll event calls updateDots.
     */
    private fun setupDots(count: Int) {
        binding.layoutDots.removeAllViews()

        // A single page or no page needs no indicator, so the row is hidden.
        if (count <= 1) {
            binding.layoutDots.visibility = View.GONE
            return
        }

        binding.layoutDots.visibility = View.VISIBLE

        val context = requireContext()
        for (i in 0 until count) {
            val dot = View(context)
            val params = LinearLayout.LayoutParams(
                dpToPx(8),
                dpToPx(8)
            ).apply {
                marginStart = dpToPx(4)
                marginEnd = dpToPx(4)
            }
            dot.layoutParams = params
            // The drawable's selected state sets the current page's dot apart from the others.
            dot.setBackgroundResource(R.drawable.dot_indicator)
            dot.isSelected = i == 0
            binding.layoutDots.addView(dot)
        }

    }

    private fun updateDots(position: Int) {
        // Selection is by index, so dot i matches adapter position i; a position past the last dot
        // selects none.
        for (i in 0 until binding.layoutDots.childCount) {
            val dot = binding.layoutDots.getChildAt(i)
            dot?.isSelected = i == position
        }
    }

    private fun dpToPx(dp: Int): Int {
        // Truncates rather than rounds: at density 2.75, 8 dp gives 22 px and 4 dp gives 11 px; at
        // density 1.5, 4 dp gives 6 px.
        return (dp * resources.displayMetrics.density).toInt()
    }

    private fun getConfigCount(): Int {
        return mainViewModel.serversCache.size
    }

    private fun setupObservers() {
        // Observe server list changes
        mainViewModel.updateListAction.observe(viewLifecycleOwner) { index ->
            if (index >= 0) {
                configAdapter.notifyItemChanged(index)
            } else {
                refreshConfigList()
            }
        }

        // Observe VPN running state
        mainViewModel.isRunning.observe(viewLifecycleOwner) { isRunning ->
            configAdapter.isRunning = isRunning
            // The adapter's running flag is set first, then the header dot colour and status text
            // follow the same value.
            updateConnectionStatusUI(isRunning)
        }

        // Observe test results
        mainViewModel.updateTestResultAction.observe(viewLifecycleOwner) { _ ->
        }
    }

    private fun updateConnectionStatusUI(isRunning: Boolean) {
        // Returns if the view has been destroyed or the fragment is detached, since both the
        // binding and the colour lookup need them.
        if (_binding == null) return

        val context = context ?: return
        if (isRunning) {
            binding.viewConnectionIndicator.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorConnected))
            binding.tvConnectionStatus.text = getString(R.string.status_connected)
        } else {
            binding.viewConnectionIndicator.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorDisconnected))
            binding.tvConnectionStatus.text = getString(R.string.status_disconnected)
        }
    }

    /**
     * AutoFailoverManager holds a single callback in each property, so this replaces any earlier
     * one, and onDestroyView sets them back to null.
     */
    private fun setupAutoFailover() {
        // Setup auto-failover callback to refresh UI when server is switched
        AutoFailoverManager.onServerSwitched = { _, newServerName ->
            activity?.runOnUiThread {
                // Refresh list to show the new active server
                requireContext().toast(getString(R.string.auto_switched_server, newServerName))
                // runOnUiThread moves the toast and the rebuild onto the main thread; if the
                // fragment has no activity, the callback does nothing.
                refreshConfigList()
            }
        }

        AutoFailoverManager.onConnectionStatusChanged = { _ ->
        }
    }

    private fun loadSubscriptionStatus() {
        val subscriptionManager = SubscriptionManager.getInstance(requireContext())
        // Without a stored auth token no fetch starts, and currentSubscriptionStatus keeps its
        // previous value.
        val authToken = subscriptionManager.getAuthToken() ?: return

        // Runs on IO within the view lifecycle scope, so it is cancelled when the view is
        // destroyed. onResume calls this method too, so each return to the screen fetches again.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            loadSubscriptionStatusFrom(authToken)
        }
    }

    /**
     * Load subscription info for all config-owner subscriptions
     * This allows third-party configs to show their owner's subscription pack
     */
    internal fun loadConfigOwnerSubscriptions() {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Get all subscriptions
                val allSubscriptions = MmkvManager.decodeSubscriptions()

                // Each stored subscription is visited once per call, whether or not it has configs
                // in the server list.
                for ((subId, subItem) in allSubscriptions) {
                    // Skip if already cached or is a protected subscription
                    if (configOwnerSubscriptionCache.containsKey(subId) || subItem.isProtected) {
                        // Cached ids are not fetched again while the activity's view model keeps
                        // the cache. Protected subscriptions are skipped because refreshConfigList
                        // takes their data from currentSubscriptionStatus instead.
                        continue
                    }

                    // Extract config token from the subscription URL
                    val configToken = extractConfigToken(subItem.url) ?: continue

                    // Fetch subscription info by config token
                    val statusResponse = ApiService.getSubscriptionByConfigToken(configToken)
                    // A null or unsuccessful response leaves no cache entry, so the next call
                    // retries that subscription.
                    if (statusResponse != null && statusResponse.success) {
                        // Cache the response
                        configOwnerSubscriptionCache[subId] = statusResponse

                        // Update subscription remarks in local storage if changed
                        val displayName = extractDisplayName(statusResponse.typeDisplayName)
                        // The name is written back only when it differs, so repeated loads do not
                        // rewrite unchanged records; refreshConfigList later shows these remarks.
                        if (displayName != null && subItem.remarks != displayName) {
                            Log.i("HomeFragment", "Updating subscription '$subId' name from '${subItem.remarks}' to '$displayName'")
                            subItem.remarks = displayName
                            MmkvManager.encodeSubscription(subId, subItem)
                        }
                    }
                }

                // Refresh UI on main thread and tell Statistics
                withContext(Dispatchers.Main) {
                    // Views may only be touched on the main thread, so the follow-up runs after
                    // switching away from IO.
                    refreshConfigOwnerCache()
                }
            } catch (e: Exception) {
                // Any exception ends the whole pass: later subscriptions are not fetched and
                // refreshConfigOwnerCache is not called, though entries cached before the failure
                // stay.
                Log.e("HomeFragment", "Error loading config owner subscriptions", e)
            }
        }
    }

    /**
     * Extract config token from a third-party subscription URL
     * Format: .../subscription/{TOKEN}
     */
    private fun extractConfigToken(subscriptionUrl: String): String? {
        return try {
            val uri = URI(subscriptionUrl)
            // For an opaque URI such as a mailto: address the path is null, the contains call
            // below throws, and the catch returns null.
            val path = uri.path
            if (path.contains("/subscription/")) {
                path.substringAfterLast("/subscription/").takeIf { it.isNotBlank() }
            } else null
        } catch (e: Exception) {
            null
        }
    }

    internal fun refreshConfigList() {
        val configs = mainViewModel.serversCache
        // The selected guid is read once, so every item's isSelected is computed against the same
        // value.
        val selectedGuid = MmkvManager.getSelectServer()

        // Separate configs into groups
        val allItems = mutableListOf<HomeConfigAdapter.ServerItem>()
        // mutableMapOf keeps insertion order, so subscription pages appear in the order their
        // first config appears in serversCache, after the standalone page.
        val configsBySubscription = mutableMapOf<String, MutableList<HomeConfigAdapter.ServerItem>>()

        configs.forEach { config ->
            val subId = config.profile.subscriptionId
            val isFromSubscription = !subId.isNullOrEmpty()

            // Check if this subscription is protected
            val subscription = if (isFromSubscription && subId != null) MmkvManager.decodeSubscription(subId) else null
            // Only subscriptions stored with isProtected set count as protected; a config whose
            // subscription record is missing is treated as unprotected.
            val isProtected = subscription?.isProtected == true

            // The item's isFromSubscription carries the protection flag, not the grouping: a
            // config from an unprotected subscription gets false here and so can reach
            // deleteConfig's confirmation.
            val item = HomeConfigAdapter.ServerItem(
                guid = config.guid,
                profile = config.profile,
                isSelected = config.guid == selectedGuid,
                isFromSubscription = isProtected, // Protected = can't delete
                testResult = MmkvManager.decodeServerAffiliationInfo(config.guid)?.testDelayString
            )

            // Grouping uses the raw subscription id, so configs whose subscription record is
            // missing still form their own page.
            if (isFromSubscription && subId != null) {
                configsBySubscription.getOrPut(subId) { mutableListOf() }.add(item)
            } else {
                allItems.add(item)
            }
        }

        // Create groups for the adapter
        val groups = mutableListOf<HomeConfigAdapter.ServerGroup>()

        // Check if we have unprotected subscriptions (third-party subscriptions)
        val hasUnprotectedSubscriptions = configsBySubscription.keys.any { subId ->
            val sub = MmkvManager.decodeSubscription(subId)
            // True when at least one grouped subscription is unprotected; hideFreeServers below
            // depends on it.
            sub?.isProtected != true
        }

        // Third-party standalone configs group
        if (allItems.isNotEmpty()) {
            // The standalone group has the fixed id "local", is not a subscription, and is added
            // only when at least one standalone config exists.
            groups.add(
                HomeConfigAdapter.ServerGroup(
                    id = "local",
                    name = getString(R.string.group_third_party),
                    description = getString(R.string.custom_configs),
                    isSubscription = false,
                    servers = allItems,
                    configType = HomeConfigAdapter.ConfigType.THIRD_PARTY  // Standalone configs
                )
            )
        }

        // Subscription groups (both free packs and paid subscriptions)
        configsBySubscription.forEach { (subId, items) ->
            val subscription = MmkvManager.decodeSubscription(subId)
            // Blank or missing remarks become the placeholder "---", which the protected branch
            // replaces with the loading text.
            val remarks = subscription?.remarks?.takeIf { it.isNotBlank() && it != "---" } ?: "---"

            // Check cache for subscription info
            val cachedStatus = configOwnerSubscriptionCache[subId]

            // Three cases follow. Protected subscriptions take their data from this fragment's own
            // status fields. Unprotected ones with a cached owner status use that status.
            // Unprotected ones without a cache entry show loading values until
            // loadConfigOwnerSubscriptions fills the cache.
            val isProtectedSub = subscription?.isProtected == true

            // Determine config type and extract data
            // For protected subs: always FREE, with data from the current subscription status
            // For non-protected subs: use third-party logic based on subscription type
            val configType: HomeConfigAdapter.ConfigType
            val groupLabel: String
            val finalRemarks: String
            val subFeatures: List<SubFeatureInfo>
            val todayVolumeBytes: Long
            val trafficLimit: TrafficLimitInfo?

            if (isProtectedSub) {
                // Protected subscription - treated as FREE
                configType = HomeConfigAdapter.ConfigType.FREE

                // For protected subscriptions, always use currentSubscriptionStatus for pricing data
                val displayName = extractDisplayName(currentSubscriptionStatus?.typeDisplayName)
                // Name priority: the current status display name first, else the loading text if
                // the remarks are the placeholder, else the stored remarks.
                finalRemarks = displayName
                    ?: (if (remarks == "---") getString(R.string.loading_subscription) else remarks)
                groupLabel = getString(R.string.free_servers)
                subFeatures = currentSubscriptionStatus?.subFeatures ?: emptyList<SubFeatureInfo>()
                // Use subscription's daily_data_mb if available
                val dailyDataMb = currentSubscriptionStatus?.limits?.dailyDataMb
                // Usage comes from currentUsageStats, not from the status response.
                todayVolumeBytes = currentUsageStats?.todayVolumeBytes?.toLongOrNull() ?: 0L
                trafficLimit = if (dailyDataMb != null && dailyDataMb > 0) {
                    // User has daily_data_mb limit - create trafficLimit with reset time
                    val resetsAt = currentSubscriptionStatus?.limits?.resetsAt
                    // The daily allowance in MB is converted to bytes: 500 MB gives 500 ×
                    // 1,048,576 = 524,288,000 bytes, held beside today's usage. Only a positive
                    // value takes this path; zero or null falls back to the sub features.
                    TrafficLimitInfo.Limited(dailyDataMb.toLong() * 1024L * 1024L, todayVolumeBytes, resetsAt)
                } else {
                    // Fall back to sub_features
                    val resetsAt = currentSubscriptionStatus?.limits?.resetsAt
                    getTrafficLimitFromSubFeatures(subFeatures, todayVolumeBytes, resetsAt)
                }
            } else if (cachedStatus != null) {
                // Third-party subscription with cache - determine type from cached data
                configType = if (cachedStatus.subscriptionType == "light") {
                    HomeConfigAdapter.ConfigType.FREE
                } else {
                    HomeConfigAdapter.ConfigType.SUBSCRIPTION
                }

                val displayName = extractDisplayName(cachedStatus.typeDisplayName)
                finalRemarks = displayName ?: getString(R.string.loading_subscription)
                groupLabel = when (configType) {
                    HomeConfigAdapter.ConfigType.FREE -> getString(R.string.free_servers)
                    HomeConfigAdapter.ConfigType.SUBSCRIPTION -> getString(R.string.premium_servers)
                    HomeConfigAdapter.ConfigType.THIRD_PARTY -> getString(R.string.custom_configs)
                }
                subFeatures = cachedStatus.subFeatures ?: emptyList<SubFeatureInfo>()
                todayVolumeBytes = cachedStatus.todayVolumeBytes.toLongOrNull() ?: 0L
                // No reset time is passed here, so the limit gets the default null resetsAt.
                trafficLimit = getTrafficLimitFromSubFeatures(subFeatures, todayVolumeBytes)
            } else {
                // No cache yet - show loading states, will be fixed after fetch
                configType = HomeConfigAdapter.ConfigType.SUBSCRIPTION // Default
                // SUBSCRIPTION stands as the type here, with an empty label, no features and
                // unlimited traffic, until the owner status is cached and the list is rebuilt.
                finalRemarks = getString(R.string.loading_subscription)
                groupLabel = ""
                subFeatures = emptyList<SubFeatureInfo>()
                trafficLimit = TrafficLimitInfo.Unlimited()
            }

            // Extract trial info for FREE protected subscriptions
            val trialInfo = if (isProtectedSub && configType == HomeConfigAdapter.ConfigType.FREE) {
                // Trial info is built only for protected groups, which are always FREE at this
                // point. It is shown only when storage says the trial is active, an end time
                // exists and at least one day remains.
                val isActive = MmkvManager.isTrialActive()
                val endsAt = MmkvManager.getTrialEndsAt()
                val daysRemaining = MmkvManager.getTrialDaysRemaining()
                if (isActive && endsAt != null && daysRemaining > 0) {
                    HomeConfigAdapter.TrialInfo(
                        isTrialActive = true,
                        trialEndsAt = endsAt,
                        daysRemaining = daysRemaining
                    )
                } else null
            } else null

            // hideFreeServers is true only for a FREE group when no unprotected subscription
            // exists, and isDeletable is false for protected subscriptions.
            groups.add(
                HomeConfigAdapter.ServerGroup(
                    id = subId,
                    name = finalRemarks,
                    description = groupLabel,
                    isSubscription = true,
                    servers = items,
                    subFeatures = subFeatures,
                    configType = configType,
                    trafficLimit = trafficLimit,
                    hideFreeServers = !hasUnprotectedSubscriptions && configType == HomeConfigAdapter.ConfigType.FREE,
                    isDeletable = !isProtectedSub,
                    trialInfo = trialInfo
                )
            )
        }

        // Update UI
        configAdapter.submitList(groups)
        // The dots are rebuilt on every refresh, so their count always equals the number of pages.
        setupDots(groups.size)

        // Update empty state
        binding.layoutEmpty.visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
        // The empty state and the list are shown in turn, never together.
        binding.recyclerConfigs.visibility = if (groups.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun openQRScanner() {
        // Checked on each tap. With permission the scanner opens at once; otherwise the request
        // launcher's callback opens it after the user grants access.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            scanQRCode.launch(Intent(requireContext(), ScannerActivity::class.java))
        } else {
            requestCameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    private fun importFromClipboard() {
        val clipboard = Utils.getClipboard(requireContext())
        // A null or empty clipboard shows an error; any other text goes to importConfig unchanged,
        // whether or not it holds a config.
        if (!clipboard.isNullOrEmpty()) {
            importConfig(clipboard)
        } else {
            requireContext().toastError(R.string.clipboard_empty_hint)
        }
    }

    private fun importConfig(configText: String) {
        // Check limits before importing
        if (!canAddThirdPartyConfig()) {
            requireContext().toast(R.string.max_third_party_configs_reached)
            return
        }

        // Check for duplicate configs
        if (isConfigDuplicate(configText)) {
            requireContext().toastError(R.string.config_already_exists)
            return
        }

        // The progress bar is shown here, and the failure branch below hides it again.
        binding.progressBar.visibility = View.VISIBLE

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                // importConfigTask runs on IO; the reload and refresh happen only if it returns
                // without throwing.
                importConfigTask(configText)
                withContext(Dispatchers.Main) {
                    mainViewModel.reloadServerList()
                    refreshConfigList()
                }
            } catch (e: Exception) {
                Log.e("HomeFragment", "Error importing config", e)
                withContext(Dispatchers.Main) {
                    // The view may have been destroyed by now, so the nullable field is used
                    // instead of binding.
                    _binding?.progressBar?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Check if a config is duplicate by comparing server address and port
     */
    private fun isConfigDuplicate(configText: String): Boolean {
        val existingConfigs = mainViewModel.serversCache
        for (config in existingConfigs) {
            val profile = MmkvManager.decodeServerConfig(config.guid) ?: continue
            val server = profile.server ?: continue
            val port = profile.serverPort ?: continue

            // Simple check: if config text contains same server and port
            if (server.isNotEmpty() && port.isNotEmpty()) {
                if (configText.contains(server) && configText.contains(port)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Check if VPN is currently active
     */
    private fun isVpnActive(): Boolean {
        val connectivityManager = context?.let {
            ContextCompat.getSystemService(it, ConnectivityManager::class.java)
        } ?: return false
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }

    private fun selectConfig(guid: String) {
        val previousGuid = MmkvManager.getSelectServer()
        // Selecting the config that is already selected does nothing.
        if (guid != previousGuid) {
            MmkvManager.setSelectServer(guid)
            // The list is rebuilt before any restart so the new selection shows at once.
            refreshConfigList()

            // Auto-connect: if VPN is running, restart with new config
            if (V2RayServiceManager.isRunning || mainViewModel.isRunning.value == true) {
                // Stop VPN first
                V2RayServiceManager.stopVService(requireContext())
                // Small delay before restarting
                viewLifecycleOwner.lifecycleScope.launch {
                    // The restart happens when either the service manager or the view model
                    // reports running. The stop is issued first, and after 500 ms the start reads
                    // the stored selection, which is now the new guid.
                    kotlinx.coroutines.delay(500)
                    V2RayServiceManager.startVService(requireContext())
                }
            }
        }
    }

    private fun deleteConfig(guid: String, isFromSubscription: Boolean) {
        // Cannot delete configs from subscription
        if (isFromSubscription) {
            // isFromSubscription here is the adapter's protection flag, so configs of protected
            // subscriptions are refused.
            requireContext().toast(R.string.config_from_subscription)
            return
        }

        // Cannot delete currently selected config
        if (guid == MmkvManager.getSelectServer()) {
            requireContext().toast(R.string.toast_action_not_allowed)
            return
        }

        // Get subscription info before deleting
        val profile = MmkvManager.decodeServerConfig(guid)
        val subscriptionId = profile?.subscriptionId

        // A subscription's config takes its whole subscription with it, so one that holds the
        // selected server is refused as well.
        val selectedGuid = MmkvManager.getSelectServer()
        // Example: configs A and B both belong to subscription S and A is selected; deleting B is
        // refused because removing S would remove A as well.
        if (!subscriptionId.isNullOrEmpty() &&
            mainViewModel.serversCache.any { it.profile.subscriptionId == subscriptionId && it.guid == selectedGuid }) {
            requireContext().toast(R.string.toast_action_not_allowed)
            return
        }

        AlertDialog.Builder(requireContext())
            .setMessage(R.string.del_config_comfirm)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                if (!subscriptionId.isNullOrEmpty()) {
                    // Delete entire subscription (group) and its cached subscription info
                    MmkvManager.removeSubscription(subscriptionId)
                    // Dropping the cache entry means a later subscription with the same id is
                    // fetched again by loadConfigOwnerSubscriptions.
                    configOwnerSubscriptionCache.remove(subscriptionId) // Clear cached subscription info
                    mainViewModel.reloadServerList()
                    Log.i("HomeFragment", "Deleted subscription: $subscriptionId")
                } else {
                    // Delete single local config
                    mainViewModel.removeServer(guid)
                }
                // Runs after either branch once the user confirms; cancel changes nothing.
                refreshConfigList()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun deleteGroup(groupId: String) {
        // Check if any config in this group is currently selected
        val selectedGuid = MmkvManager.getSelectServer()
        val configsInGroup = mainViewModel.serversCache.filter { it.profile.subscriptionId == groupId }
        // The whole group is refused if any of its configs is the selected server, the same rule
        // deleteConfig applies.
        if (configsInGroup.any { it.guid == selectedGuid }) {
            requireContext().toast(R.string.toast_action_not_allowed)
            return
        }

        AlertDialog.Builder(requireContext())
            .setMessage(R.string.del_config_comfirm)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                // Delete subscription and all its configs
                MmkvManager.removeSubscription(groupId)
                // Cleared for the same reason as in deleteConfig, so a re-added subscription with
                // this id is fetched again.
                configOwnerSubscriptionCache.remove(groupId) // Clear cached subscription info
                mainViewModel.reloadServerList()
                Log.i("HomeFragment", "Deleted subscription group: $groupId")
                refreshConfigList()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun onResume() {
        super.onResume()
        // Refresh subscription status
        loadSubscriptionStatus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The failover callbacks capture this fragment, so they are cleared together with the
        // binding; otherwise AutoFailoverManager would keep calling into a fragment with no view.
        AutoFailoverManager.onServerSwitched = null
        AutoFailoverManager.onConnectionStatusChanged = null
        _binding = null
    }

    /**
     * Display name is either a plain string or a map of language code -> name
     * (English preferred, otherwise the first entry).
     */
    internal fun extractDisplayName(displayName: Any?): String? {
        // Example: the map {"de": "Basis", "en": "Basic"} gives "Basic". Without a string under
        // "en", the first value is used if it is a string. A blank string gives null, and so does
        // any other type.
        return when (displayName) {
            is Map<*, *> -> displayName["en"] as? String ?: displayName.values.firstOrNull() as? String
            is String -> displayName.takeIf { it.isNotBlank() }
            else -> null
        }
    }

    /**
     * Rename the user's own (protected) non-free subscriptions in use to the given display name.
     * Third-party subscriptions keep their owner's name.
     */
    internal fun updateSubscriptionRemarks(newDisplayName: String) {
        // distinct ensures each subscription is read and written at most once per call.
        val subIds = mainViewModel.serversCache
            .mapNotNull { it.profile.subscriptionId }
            .filter { it.isNotEmpty() }
            .distinct()

        for (subId in subIds) {
            val sub = MmkvManager.decodeSubscription(subId) ?: continue
            val remarks = sub.remarks
            // Third-party subscriptions, remarks containing "free", ones already equal to the new
            // name, and a blank new name are all left unchanged. Every other subscription in use
            // gets the same name.
            if (!sub.isProtected || remarks.contains("free", ignoreCase = true) || remarks == newDisplayName || newDisplayName.isBlank()) {
                continue
            }
            Log.i("HomeFragment", "Updating subscription name from '$remarks' to '$newDisplayName'")
            sub.remarks = newDisplayName
            MmkvManager.encodeSubscription(subId, sub)
        }
    }

    /**
     * Find the traffic limit among sub features: a limited VPN traffic feature first,
     * otherwise any limited traffic/data feature. eSIM, device and connection features are ignored.
     * Limit values are in MB.
     */
    private fun getTrafficLimitFromSubFeatures(
        features: List<SubFeatureInfo>,
        usedBytesToday: Long,
        resetsAt: String? = null
    ): TrafficLimitInfo {
        // Example: for features keyed "esim_data" (limit 5) and "vpn_data" (limit 2048), the first
        // is rejected as eSIM and the second passes every test, giving 2048 MB.
        val vpnTrafficFeature = features.firstOrNull { feature ->
            val key = feature.key.lowercase()
            val name = feature.name.lowercase()
            val hasLimit = feature.limitType != "unlimited" && (feature.limitValue ?: 0) > 0
            val isExcluded = key.contains("esim") || name.contains("esim") ||
                key.contains("device") || name.contains("device") ||
                key.contains("connection") || name.contains("connection")
            if (isExcluded) {
                false
            } else {
                val isVpn = key.contains("vpn") || name.contains("vpn")
                val isTraffic = key.contains("traffic") || key.contains("data") ||
                    key.contains("volume") || key.contains("gb") || key.contains("mb") ||
                    name.contains("traffic") || name.contains("data") || name.contains("volume")
                hasLimit && isVpn && isTraffic
            }
        }

        // The fallback drops the VPN requirement and the volume, GB and MB keys: a feature keyed
        // "monthly_traffic" with limit 100 qualifies here, though not in the first pass.
        val trafficFeature = vpnTrafficFeature ?: features.firstOrNull { feature ->
            val key = feature.key.lowercase()
            val name = feature.name.lowercase()
            val hasLimit = feature.limitType != "unlimited" && (feature.limitValue ?: 0) > 0
            val isExcluded = key.contains("esim") || name.contains("esim") ||
                key.contains("device") || name.contains("device") ||
                key.contains("connection") || name.contains("connection")
            if (isExcluded) {
                false
            } else {
                val isTraffic = key.contains("traffic") || name.contains("traffic") ||
                    (key.contains("data") && !name.contains("esim")) ||
                    (name.contains("data") && !name.contains("esim"))
                hasLimit && isTraffic
            }
        }

        return if (trafficFeature != null) {
            // limitValue is non-null here because hasLimit required it to be above 0. MB become
            // bytes by × 1,048,576; for example, 2048 gives 2,147,483,648 bytes.
            TrafficLimitInfo.Limited(trafficFeature.limitValue!!.toLong() * 1024L * 1024L, usedBytesToday, resetsAt)
        } else {
            // With no limited feature, the result still carries today's usage.
            TrafficLimitInfo.Unlimited(usedBytesToday)
        }
    }
}
