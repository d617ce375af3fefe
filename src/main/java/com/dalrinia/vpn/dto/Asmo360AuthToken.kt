package com.dalrinia.vpn.dto

/**
 * DALRINIA Authentication Models
 */

/**
 * Cached authentication token
 */
data class Asmo360AuthToken(
    val token: String,
    val expiresAt: Long
)
