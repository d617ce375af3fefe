/*
 * Keeps one app-wide record of the user's sign-in and subscription state, stored in
 * SharedPreferences and published through StateFlows for observers. Sign-in, trial start, purchase
 * verification and status refresh each call ApiService in a coroutine on the Main dispatcher,
 * write the outcome into the flows, then report to the caller's callbacks. The stored auth token
 * gates each server call: without it, methods return early or report "Not authenticated".
 * initBilling must run before verifyPurchase can acknowledge a purchase, since acknowledgement
 * goes through the optional billingManager.
 */
package com.dalrinia.vpn.subscription

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.android.billingclient.api.Purchase
import com.dalrinia.vpn.config.DistributionConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The constructor is private, so instances come only from getInstance.
 */
class SubscriptionManager private constructor(private val context: Context) {

    companion object {
        private const val TAG = "SubscriptionManager"
        private const val PREFS_NAME = "subscription_prefs"
        private const val KEY_AUTH_TOKEN = "auth_token"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USER_EMAIL = "user_email"
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_SUBSCRIPTION_STATUS = "subscription_status"
        private const val KEY_SUBSCRIPTION_EXPIRES = "subscription_expires"

        @Volatile
        private var instance: SubscriptionManager? = null

        /**
         * Double-checked locking: the fast path returns an existing instance without locking, and
         * the second check inside synchronized stops two racing threads from each building one.
         * Only the application context is kept, so the singleton does not hold on to an Activity.
         */
        fun getInstance(context: Context): SubscriptionManager {
            return instance ?: synchronized(this) {
                instance ?: SubscriptionManager(context.applicationContext).also { instance = it }
            }
        }
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * Launched work uses the Main dispatcher, so the success and error callbacks passed to the API
     * methods run on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    // Billing manager (only created when the distribution supports billing)
    var billingManager: BillingManager? = null
        private set

    // State
    private val _isLoggedIn = MutableStateFlow(false)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn

    private val _subscriptionState = MutableStateFlow<SubscriptionState>(SubscriptionState.Unknown)
    val subscriptionState: StateFlow<SubscriptionState> = _subscriptionState

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    /**
     * Login state comes from whether a non-empty token is stored. When one is, a server refresh
     * starts at once, so subscriptionState begins as Unknown and changes when that call finishes.
     */
    init {
        // Check if user is logged in
        _isLoggedIn.value = !getAuthToken().isNullOrEmpty()
        if (_isLoggedIn.value) {
            loadSubscriptionStatus()
        }
    }

    // ========== Billing Setup ==========

    fun initBilling(
        onPurchaseComplete: (Purchase) -> Unit,
        onError: (String) -> Unit
    ) {
        // Returns without calling onError, so billingManager simply stays null on distributions
        // without billing.
        if (!DistributionConfig.hasBilling) {
            Log.d(TAG, "Billing skipped - not available for this distribution")
            return
        }

        // Repeat calls do nothing while a manager exists, and the callbacks passed to them are
        // ignored.
        if (billingManager == null) {
            billingManager = BillingManager(context, onPurchaseComplete, onError)
            billingManager?.initialize()
        }
    }

    // ========== Light Mode Detection ==========

    fun isLightVersion(): Boolean = DistributionConfig.isLightVersion

    // ========== Google OAuth ==========

    fun authenticateWithGoogle(
        idToken: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Loading is set and the old error cleared before the coroutine starts, so observers see
        // the busy state right away.
        _isLoading.value = true
        _error.value = null

        scope.launch {
            try {
                val result = ApiService.authGoogle(idToken)

                // Needs both success and a non-null token. A successful response without a token
                // is treated as a failure through the throw below.
                if (result.success && result.token != null) {
                    // Save auth data
                    prefs.edit().apply {
                        putString(KEY_AUTH_TOKEN, result.token)
                        // User fields are written only when the response has a user; otherwise any
                        // values already stored stay.
                        result.user?.let { user ->
                            putInt(KEY_USER_ID, user.id)
                            putString(KEY_USER_EMAIL, user.email)
                            putString(KEY_USER_NAME, user.name)
                        }
                        apply()
                    }

                    _isLoggedIn.value = true
                    updateSubscriptionState(result)

                    Log.d(TAG, "Authentication successful")
                    onSuccess()
                } else {
                    // Throwing sends this case through the same catch as network errors, so both
                    // the error flow and onError receive "Authentication failed".
                    throw Exception("Authentication failed")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Authentication error", e)
                _error.value = e.message
                onError(e.message ?: "Authentication failed")
            } finally {
                // Runs after onSuccess or onError, so loading is still true while those callbacks
                // run.
                _isLoading.value = false
            }
        }
    }

    /**
     * Active wins over trial eligibility. Expiry prefers the trial end, then the mobile
     * subscription end, then the web end. For example, an active web-only account with no
     * subscription object gets webSubscription.endsAt. isTrial is true only when the status is
     * exactly "trial".
     */
    private fun updateSubscriptionState(authResponse: AuthResponse) {
        _subscriptionState.value = when {
            authResponse.hasActiveSubscription -> {
                val expires = authResponse.subscription?.trialEndsAt
                    ?: authResponse.subscription?.subscriptionEndsAt
                    ?: authResponse.webSubscription?.endsAt
                SubscriptionState.Active(
                    isTrial = authResponse.subscription?.status == "trial",
                    expiresAt = expires
                )
            }
            authResponse.needsTrial -> SubscriptionState.NoSubscription(canStartTrial = true)
            else -> SubscriptionState.NoSubscription(canStartTrial = false)
        }
    }

    // ========== Subscription Management ==========

    fun loadSubscriptionStatus() {
        // Without a token this returns silently, unlike startTrial and verifyPurchase, which call
        // onError.
        val token = getAuthToken() ?: return

        _isLoading.value = true
        scope.launch {
            try {
                val status = ApiService.getSubscriptionStatus(token)
                // For example, an inactive "expired" status gives Expired(wasTrial = false). An
                // inactive "none" with no mobileSubscription gives NoSubscription(canStartTrial =
                // true). Any mobile subscription record rules out a trial.
                _subscriptionState.value = when {
                    status.isActive -> SubscriptionState.Active(
                        isTrial = status.status == "trial",
                        expiresAt = status.expiresAt
                    )
                    status.status == "trial_expired" -> SubscriptionState.Expired(wasTrial = true)
                    status.status == "expired" -> SubscriptionState.Expired(wasTrial = false)
                    else -> SubscriptionState.NoSubscription(canStartTrial = status.mobileSubscription == null)
                }

                // Save status
                prefs.edit().apply {
                    putString(KEY_SUBSCRIPTION_STATUS, status.status)
                    putString(KEY_SUBSCRIPTION_EXPIRES, status.expiresAt)
                    apply()
                }
            } catch (e: Exception) {
                // On failure the previous subscriptionState is left as it was.
                Log.e(TAG, "Failed to load subscription status", e)
                _error.value = e.message
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun startTrial(planId: Int, onSuccess: () -> Unit, onError: (String) -> Unit) {
        val token = getAuthToken() ?: run {
            onError("Not authenticated")
            return
        }

        _isLoading.value = true
        scope.launch {
            try {
                val result = ApiService.startTrial(token, planId)
                // State is set straight from the response without a fresh status load. trialEndsAt
                // may be null, which leaves the expiry unknown.
                if (result.success) {
                    _subscriptionState.value = SubscriptionState.Active(
                        isTrial = true,
                        expiresAt = result.subscription?.trialEndsAt
                    )
                    Log.d(TAG, "Trial started successfully")
                    onSuccess()
                } else {
                    throw Exception("Failed to start trial")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to start trial", e)
                _error.value = e.message
                onError(e.message ?: "Failed to start trial")
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun verifyPurchase(
        purchase: Purchase,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val token = getAuthToken() ?: run {
            onError("Not authenticated")
            return
        }

        _isLoading.value = true
        scope.launch {
            try {
                // Only the first product id is sent. A purchase with no products fails here,
                // before any network call.
                val productId = purchase.products.firstOrNull()
                    ?: throw Exception("No product in purchase")

                val result = ApiService.verifyPurchase(
                    token,
                    purchase.purchaseToken,
                    productId,
                    purchase.orderId
                )

                if (result.success) {
                    // Acknowledge purchase
                    billingManager?.acknowledgePurchase(purchase)

                    _subscriptionState.value = SubscriptionState.Active(
                        isTrial = false,
                        expiresAt = result.subscription?.subscriptionEndsAt
                    )
                    Log.d(TAG, "Purchase verified successfully")
                    onSuccess()
                } else {
                    throw Exception("Failed to verify purchase")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to verify purchase", e)
                _error.value = e.message
                onError(e.message ?: "Failed to verify purchase")
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Does not touch the loading or error flows, so failures reach the caller only through
     * onError.
     */
    fun getVpnConfig(onSuccess: (String) -> Unit, onError: (String) -> Unit) {
        val token = getAuthToken() ?: run {
            onError("Not authenticated")
            return
        }

        scope.launch {
            try {
                val config = ApiService.getVpnConfig(token)
                if (config.success && config.subscriptionUrl != null) {
                    onSuccess(config.subscriptionUrl)
                } else {
                    throw Exception("No VPN configuration available")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to get VPN config", e)
                onError(e.message ?: "Failed to get VPN configuration")
            }
        }
    }

    // ========== Logout ==========

    fun logout() {
        // Clearing removes every key in this preferences file, including the cached status and
        // user fields. billingManager is kept.
        prefs.edit().clear().apply()
        _isLoggedIn.value = false
        _subscriptionState.value = SubscriptionState.Unknown
    }

    // ========== Getters ==========

    fun getAuthToken(): String? = prefs.getString(KEY_AUTH_TOKEN, null)
    fun getUserEmail(): String? = prefs.getString(KEY_USER_EMAIL, null)
    fun getUserName(): String? = prefs.getString(KEY_USER_NAME, null)

    /**
     * Reads only the in-memory state, so it is false after startup until loadSubscriptionStatus
     * finishes.
     */
    fun hasActiveSubscription(): Boolean {
        return _subscriptionState.value is SubscriptionState.Active
    }

    // ========== Cleanup ==========

    fun destroy() {
        // After this, a later initBilling call creates a new manager, because the guard checks for
        // null.
        billingManager?.destroy()
        billingManager = null
    }
}
