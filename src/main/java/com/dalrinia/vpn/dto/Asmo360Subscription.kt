package com.dalrinia.vpn.dto

import com.google.gson.annotations.SerializedName

/**
 * DALRINIA VPN subscription of the signed-in user; dates stay raw strings.
 */
data class Asmo360Subscription(
    @SerializedName("id")
    val id: Int,
    @SerializedName("planName")
    val planName: String? = null,
    @SerializedName("status")
    val status: String,
    @SerializedName("isActive")
    val isActive: Boolean,
    @SerializedName("startDate")
    val startDate: String? = null,
    @SerializedName("expiresAt")
    val expiresAt: String? = null,
    @SerializedName("dailyDataMb")
    val dailyDataMb: Int? = null,
    @SerializedName("usedTodayMb")
    val usedTodayMb: Int? = null
)
