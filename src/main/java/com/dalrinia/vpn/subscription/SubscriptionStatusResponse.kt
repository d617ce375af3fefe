/*
 * Status record combining an active flag, an optional expiry and source, and optional mobile and
 * web subscription details.
 */
package com.dalrinia.vpn.subscription

data class SubscriptionStatusResponse(
    val status: String,
    val isActive: Boolean,
    val expiresAt: String?,
    val source: String?,
    val mobileSubscription: MobileSubscription?,
    val webSubscription: WebSubscription?
)
