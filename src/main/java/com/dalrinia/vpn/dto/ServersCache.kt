/*
 * Pairs a stored server's guid with its decoded profile.
 */
package com.dalrinia.vpn.dto

data class ServersCache(val guid: String, val profile: ProfileItem)
