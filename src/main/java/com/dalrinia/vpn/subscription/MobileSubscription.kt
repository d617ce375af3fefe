/*
 * Holds one subscription record; the trial dates, subscription dates and plan may each be null.
 */
package com.dalrinia.vpn.subscription

data class MobileSubscription(
    val id: Int,
    val status: String,
    val trialStartedAt: String?,
    val trialEndsAt: String?,
    val subscriptionStartedAt: String?,
    val subscriptionEndsAt: String?,
    val plan: PlanInfo?
)
