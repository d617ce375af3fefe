package com.dalrinia.vpn.dto

/** One server, stored as JSON. password holds the vmess/vless uuid or the wireguard private key. */
data class ProfileItem(
    var configType: EConfigType,
    var subscriptionId: String = "",
    var remarks: String = "",
    var server: String? = null,
    var serverPort: String? = null,
    var password: String? = null,
    var method: String? = null,
    var username: String? = null,
    var network: String? = null,
    var security: String? = null,
    var sni: String? = null,
    var host: String? = null,
    var path: String? = null,
    var flow: String? = null,
    var publicKey: String? = null,
    var localAddress: String? = null,
    var mtu: Int? = null
)
