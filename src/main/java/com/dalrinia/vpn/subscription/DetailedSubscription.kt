/*
 * Carries one subscription record, keeping dates and source as nullable raw strings that are not
 * parsed.
 */
package com.dalrinia.vpn.subscription

data class DetailedSubscription(
    val id: Int,
    val status: String,
    val startDate: String?,
    val endDate: String?,
    val trialEndDate: String?,
    val autoRenew: Boolean,
    val source: String?,
    val typeName: String?,
    val typeDisplayName: Any?
)
