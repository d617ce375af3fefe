/*
 * Closed hierarchy of subscription states, so a when over it can cover all four cases without an
 * else branch.
 */
package com.dalrinia.vpn.subscription

sealed class SubscriptionState {
    /**
     * Carries no data, so one shared instance serves every use.
     */
    object Unknown : SubscriptionState()
    data class NoSubscription(val canStartTrial: Boolean) : SubscriptionState()
    data class Active(val isTrial: Boolean, val expiresAt: String?) : SubscriptionState()
    data class Expired(val wasTrial: Boolean) : SubscriptionState()
}
