/*
 * Body of a peer-creation request: the target server, the protocol and an optional name.
 */
package com.dalrinia.vpn.dto

import com.google.gson.annotations.SerializedName

data class CreatePeerRequest(
    @SerializedName("serverId")
    val serverId: Int,
    @SerializedName("protocol")
    val protocol: String,
    @SerializedName("name")
    val name: String? = null
)
