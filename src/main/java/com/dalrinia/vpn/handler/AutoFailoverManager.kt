package com.dalrinia.vpn.handler

import android.content.Context
import android.util.Log
import com.dalrinia.vpn.dto.ProfileItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Automatic failover and connection health monitoring manager.
 *
 * Features:
 * - Periodic health checks (every 30s)
 * - Automatic failover to alternative servers on failure
 * - Health checks skipped during manual server switches
 */
object AutoFailoverManager {
    private const val TAG = "AutoFailoverManager"

    // Configuration constants
    private const val HEALTH_CHECK_INTERVAL_MS = 30000L // 30 seconds
    private const val CONSECUTIVE_FAILURES_THRESHOLD = 5
    private const val CONNECTION_TIMEOUT_MS = 10000 // 10 seconds
    private const val SWITCH_COOLDOWN_MS = 60000L // 1 minute
    private const val INITIAL_GRACE_PERIOD_MS = 30000L // 30 seconds after connection

    // State tracking
    internal var isMonitoring = false
    internal var consecutiveFailures = 0
    internal var lastSwitchTime = 0L
    internal var monitoringStartTime = 0L
    private var monitoringJob: Job? = null
    private var currentSubscriptionId: String? = null

    // Callbacks
    var onConnectionStatusChanged: ((Boolean) -> Unit)? = null
    var onServerSwitched: ((String, String) -> Unit)? = null

    /**
     * Starts monitoring connection health and auto-failover.
     */
    fun startMonitoring(context: Context) {
        // Check if user has disabled auto-failover
        val autoFailoverEnabled = MmkvManager.decodeSettingsBool("pref_auto_failover_enabled", true)
        // The setting defaults to enabled when it has never been saved.
        if (!autoFailoverEnabled) {
            Log.d(TAG, "Auto-failover disabled by user setting")
            return
        }

        // A repeated start is ignored and keeps the original start time and failure count.
        if (isMonitoring) {
            Log.d(TAG, "Already monitoring")
            return
        }

        Log.i(TAG, "Starting connection health monitoring")
        isMonitoring = true
        consecutiveFailures = 0
        monitoringStartTime = System.currentTimeMillis()

        // Get current server's subscription ID
        val currentGuid = MmkvManager.getSelectServer()
        val currentConfig = currentGuid?.let { MmkvManager.decodeServerConfig(it) }
        currentSubscriptionId = currentConfig?.subscriptionId

        monitoringJob = CoroutineScope(Dispatchers.IO).launch {
            // The loop ends on job cancellation or when stopMonitoring clears isMonitoring.
            while (isActive && isMonitoring) {
                val currentTime = System.currentTimeMillis()

                // Skip health checks during initial grace period
                if (currentTime - monitoringStartTime < INITIAL_GRACE_PERIOD_MS) {
                    Log.d(TAG, "In initial grace period, skipping health check")
                    delay(HEALTH_CHECK_INTERVAL_MS)
                    continue
                }

                // Skip during manual switch
                if (isManualSwitchInProgress) {
                    Log.d(TAG, "Manual switch in progress, skipping health check")
                    delay(HEALTH_CHECK_INTERVAL_MS)
                    continue
                }

                // Check cooldown period after last switch
                if (currentTime - lastSwitchTime < SWITCH_COOLDOWN_MS) {
                    delay(HEALTH_CHECK_INTERVAL_MS)
                    continue
                }

                // Perform health check
                val isHealthy = checkConnectionHealth()

                // The status callback always runs on the main thread, after every check that is
                // not skipped.
                withContext(Dispatchers.Main) {
                    onConnectionStatusChanged?.invoke(isHealthy)
                }

                if (!isHealthy) {
                    consecutiveFailures++
                    Log.w(TAG, "Connection check failed. Consecutive failures: $consecutiveFailures")

                    // Five failed checks in a row are needed; at 30 s spacing that is about two
                    // minutes from the first failure to the fifth.
                    if (consecutiveFailures >= CONSECUTIVE_FAILURES_THRESHOLD) {
                        Log.i(TAG, "Threshold reached, attempting to switch server")
                        // The switch stops the service, which stops this monitoring job: it must
                        // run to its end all the same.
                        val switched = withContext(NonCancellable) { trySwitch(context) }
                        if (switched) {
                            // The count and the cooldown are reset only on a successful switch, so
                            // after a failed switch the count stays at 5 or more and the next
                            // failed check tries to switch again.
                            consecutiveFailures = 0
                            lastSwitchTime = System.currentTimeMillis()
                        }
                    }
                } else {
                    if (consecutiveFailures > 0) {
                        Log.d(TAG, "Connection restored, resetting failure count")
                    }
                    consecutiveFailures = 0
                }

                delay(HEALTH_CHECK_INTERVAL_MS)
            }
        }
    }

    /**
     * Flag to prevent auto-failover during manual switches.
     */
    @Volatile
    var isManualSwitchInProgress = false

    /**
     * Stops the health monitoring.
     */
    fun stopMonitoring() {
        Log.i(TAG, "Stopping connection health monitoring")
        isMonitoring = false
        monitoringJob?.cancel()
        monitoringJob = null
        // Clearing the count means a later start begins from zero failures.
        consecutiveFailures = 0
    }

    /**
     * Performs a lightweight health check on the current connection.
     * Returns true if connection is healthy.
     */
    private suspend fun checkConnectionHealth(): Boolean {
        return try {
            val httpPort = SettingsManager.getHttpPort()
            val testUrl = SettingsManager.getDelayTestUrl()

            // Create a simple context for the test
            val context = createSimpleContext()

            // Use SpeedtestManager to measure the connection delay
            val (delay, _) = SpeedtestManager.testConnection(context, httpPort)

            // Only a delay strictly between 0 and 10000 ms counts as healthy, so a zero or
            // negative result or exactly 10000 ms is a failure.
            val isHealthy = delay > 0 && delay < CONNECTION_TIMEOUT_MS
            Log.d(TAG, "Health check result: ${delay}ms, success: $isHealthy")

            isHealthy
        } catch (e: Exception) {
            Log.e(TAG, "Health check failed with exception", e)
            false
        }
    }

    /**
     * Attempts to switch to an alternative server.
     * Returns true if switch was successful.
     */
    private suspend fun trySwitch(context: Context): Boolean {
        // Get current server info
        val currentGuid = MmkvManager.getSelectServer() ?: return false
        // The selection is read again here rather than taken from the value stored when monitoring
        // started.
        val currentConfig = MmkvManager.decodeServerConfig(currentGuid) ?: return false

        // Get list of alternative servers
        val alternatives = getAlternativeServers(currentGuid, currentConfig.subscriptionId)

        if (alternatives.isEmpty()) {
            Log.w(TAG, "No alternative servers available for failover")
            return false
        }

        Log.i(TAG, "Found ${alternatives.size} alternative servers, testing them...")

        // Find the best alternative server
        val bestServer = findBestServer(alternatives)

        if (bestServer == null) {
            Log.w(TAG, "All alternative servers failed connectivity test")
            return false
        }

        // Switch to the best server
        return switchToServer(context, bestServer.first, bestServer.second)
    }

    /**
     * Gets list of alternative servers excluding the current one.
     */
    private fun getAlternativeServers(currentGuid: String, subscriptionId: String?): List<Pair<String, ProfileItem>> {
        val allServers = MmkvManager.decodeServerList()
        val alternatives = mutableListOf<Pair<String, ProfileItem>>()

        for (guid in allServers) {
            if (guid == currentGuid) continue

            val config = MmkvManager.decodeServerConfig(guid) ?: continue

            // With a subscription, only servers of the same subscription qualify
            if (subscriptionId != null && subscriptionId.isNotEmpty()) {
                if (config.subscriptionId == subscriptionId) {
                    alternatives.add(Pair(guid, config))
                }
            } else {
                // Without a subscription, only servers without one qualify
                if (config.subscriptionId.isNullOrEmpty()) {
                    alternatives.add(Pair(guid, config))
                }
            }
        }

        return alternatives
    }

    /**
     * Tests alternative servers and returns the one with best latency.
     */
    private suspend fun findBestServer(servers: List<Pair<String, ProfileItem>>): Pair<String, ProfileItem>? {
        var bestServer: Pair<String, ProfileItem>? = null
        var lowestDelay = Long.MAX_VALUE

        for ((guid, config) in servers) {
            // Servers missing an address or port are skipped without a test.
            val server = config.server ?: continue
            val serverPort = config.serverPort ?: continue

            // An exception while testing one server only skips that server; the remaining ones are
            // still tried.
            try {
                // Use TCP ping for quick test
                val delay = SpeedtestManager.tcping(server, serverPort.toInt())

                Log.d(TAG, "Server ${config.remarks}: ${delay}ms")

                // The strict comparison keeps the earlier server on equal delays, and a
                // non-positive delay never wins.
                if (delay > 0 && delay < lowestDelay) {
                    lowestDelay = delay
                    bestServer = Pair(guid, config)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to test server ${config.remarks}", e)
            }
        }

        if (bestServer != null) {
            Log.i(TAG, "Best server: ${bestServer.second.remarks} with ${lowestDelay}ms")
        }

        return bestServer
    }

    /**
     * Switches to the specified server and restarts VPN service.
     */
    private suspend fun switchToServer(context: Context, guid: String, config: ProfileItem): Boolean {
        return try {
            Log.i(TAG, "Switching to server: ${config.remarks}")

            // Update selected server
            MmkvManager.setSelectServer(guid)

            // Stop current service on main thread
            withContext(Dispatchers.Main) {
                V2RayServiceManager.stopVService(context)
            }

            // Wait before restarting
            delay(1000)

            // Start with new server on main thread
            withContext(Dispatchers.Main) {
                V2RayServiceManager.startVService(context)

                // A server without remarks is reported with an empty name.
                onServerSwitched?.invoke(guid, config.remarks ?: "")
            }

            Log.i(TAG, "Successfully switched to server: ${config.remarks}")
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to switch server", e)
            false
        }
    }

    /**
     * Triggers an immediate server switch for manual failover.
     */
    fun triggerManualSwitch(context: Context) {
        // This uses the same path as automatic failover; health checks are skipped while it runs,
        // and a successful switch starts the cooldown. It does not touch consecutiveFailures.
        CoroutineScope(Dispatchers.IO).launch {
            isManualSwitchInProgress = true
            try {
                if (trySwitch(context)) lastSwitchTime = System.currentTimeMillis()
            } finally {
                isManualSwitchInProgress = false
            }
        }
    }

    /**
     * Checks if monitoring is active.
     */
    fun isMonitoringActive(): Boolean = isMonitoring

    /**
     * Gets current consecutive failure count.
     */
    fun getConsecutiveFailures(): Int = consecutiveFailures

    /**
     * Creates a simple context for lower-level operations.
     */
    private fun createSimpleContext(): Context {
        // With no running service this throws; checkConnectionHealth catches it, so a missing
        // service counts as a failed check.
        return V2RayServiceManager.serviceControl?.get()?.getService()
            ?: throw IllegalStateException("No service context available")
    }
}
