/*
 * A subscription source URL with its display name and update flags.
 */
package com.dalrinia.vpn.dto

data class SubscriptionItem(
    var remarks: String = "",
    var url: String = "",
    var enabled: Boolean = true,
    var autoUpdate: Boolean = false,
    var isProtected: Boolean = false
)
