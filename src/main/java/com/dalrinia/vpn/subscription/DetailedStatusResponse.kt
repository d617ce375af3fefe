/*
 * Wraps a detailed subscription status whose tier flags come from exact, case-sensitive matches on
 * the type string.
 */
package com.dalrinia.vpn.subscription

data class DetailedStatusResponse(
    val type: String,
    val expiresAt: String?,
    val isLimitExhausted: Boolean,
    val limits: LimitsInfo?,
    val subscription: DetailedSubscription?,
    val subFeatures: List<SubFeatureInfo>?,
    val upgradeUrl: String?,
    val upgradeMessage: String?
) {
    val isPremium: Boolean get() = type == "premium"
    val isTrial: Boolean get() = type == "trial"
    val isLight: Boolean get() = type == "light"
    /**
     * Any type other than exactly "none" counts, unknown ones included.
     */
    val hasSubscription: Boolean get() = type != "none"
    /**
     * Null when subscription details are absent.
     */
    val typeName: String? get() = subscription?.typeName
    val typeDisplayName: Any? get() = subscription?.typeDisplayName
}
