/*
 * Wraps a Gson-mapped API reply with a success flag, an optional typed payload and error text.
 */
package com.dalrinia.vpn.dto

import com.google.gson.annotations.SerializedName

data class Asmo360ApiResponse<T>(
    @SerializedName("success")
    val success: Boolean = true,
    @SerializedName("data")
    val data: T? = null,
    @SerializedName("error")
    val error: String? = null
)
