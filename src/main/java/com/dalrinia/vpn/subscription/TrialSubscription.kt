/*
 * Trial record with id, status text, start and end times as strings, and a required PlanInfo.
 */
package com.dalrinia.vpn.subscription

data class TrialSubscription(
    val id: Int,
    val status: String,
    val trialStartedAt: String,
    val trialEndsAt: String,
    val plan: PlanInfo
)
