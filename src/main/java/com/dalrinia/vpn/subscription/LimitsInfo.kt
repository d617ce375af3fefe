/*
 * Immutable value holder for a speed cap and daily data usage figures.
 */
package com.dalrinia.vpn.subscription

data class LimitsInfo(
    val speedLimitMbps: Int,
    val dailyDataMb: Int,
    val usedTodayMb: Int,
    val remainingMb: Int,
    val percentUsed: Int,
    val resetsAt: String
)
