/*
 * Pairs a success flag with a trial subscription that may be null.
 */
package com.dalrinia.vpn.subscription

data class TrialResponse(
    val success: Boolean,
    val subscription: TrialSubscription?
)
