package com.dalrinia.vpn.dto

import com.google.gson.annotations.SerializedName

/**
 * DALRINIA Peer/Device configuration
 */
data class Asmo360Peer(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("protocol")
    val protocol: String,
    @SerializedName("serverId")
    val serverId: Int,
    @SerializedName("server")
    val server: Asmo360Server? = null,
    @SerializedName("config")
    val config: String? = null,
    @SerializedName("createdAt")
    val createdAt: String
)
