/*
 * Trial record with an active flag, its length in days, and an end time that is always present as
 * a string.
 */
package com.dalrinia.vpn.subscription

data class TrialInfo(
    val isTrialActive: Boolean,
    val trialDays: Int,
    val trialEndsAt: String
)
