/*
 * One feature's id, name, key and limit type, with optional description and limit value.
 */
package com.dalrinia.vpn.subscription

data class SubFeatureInfo(
    val id: Int,
    val name: String,
    val key: String,
    val description: String?,
    val limitType: String,
    val limitValue: Int?
)
