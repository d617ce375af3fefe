package com.dalrinia.vpn.subscription

/**
 * Exception for a device limit error.
 * Contains the limit and the current device count.
 */
class DeviceLimitException(
    val limit: Int,
    val current: Int,
    message: String
) : Exception(message)
