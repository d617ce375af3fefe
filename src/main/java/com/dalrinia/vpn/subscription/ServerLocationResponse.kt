/*
 * Result of a location lookup: a success flag, with every other field nullable.
 */
package com.dalrinia.vpn.subscription

data class ServerLocationResponse(
    val success: Boolean,
    val latitude: Double?,
    val longitude: Double?,
    val country: String?,
    val city: String?,
    val ip: String?,
    val error: String?
)
