/*
 * One routing rule: traffic that matches these IPs or domains goes to outboundTag.
 */
package com.dalrinia.vpn.dto

data class RulesetItem(
    var outboundTag: String,
    var ip: List<String>? = null,
    var domain: List<String>? = null
)
