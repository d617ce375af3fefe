package com.dalrinia.vpn.dto

import com.google.gson.annotations.SerializedName

/**
 * DALRINIA VPN Server information
 */
data class Asmo360Server(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("country")
    val country: String,
    @SerializedName("countryCode")
    val countryCode: String,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("protocol")
    val protocol: String,
    @SerializedName("isActive")
    val isActive: Boolean,
    @SerializedName("load")
    val load: Int? = null
)
