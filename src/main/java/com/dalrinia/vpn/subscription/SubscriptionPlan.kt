/*
 * Immutable plan record with an id, display text, a trial length in days, monthly and yearly
 * prices, and an optional Google Play product id.
 */
package com.dalrinia.vpn.subscription

data class SubscriptionPlan(
    val id: Int,
    val name: String,
    val description: String?,
    val trialDays: Int,
    val priceMonthly: Double,
    val priceYearly: Double,
    val googlePlayProductId: String?
)
