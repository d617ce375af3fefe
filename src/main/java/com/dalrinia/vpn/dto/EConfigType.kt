/*
 * Supported share-link protocols, each paired with the URL prefix that identifies it.
 */
package com.dalrinia.vpn.dto

enum class EConfigType(val protocolScheme: String) {
    VMESS("vmess://"),
    VLESS("vless://"),
    TROJAN("trojan://"),
    SHADOWSOCKS("ss://"),
    SOCKS("socks://"),
    WIREGUARD("wireguard://")
}
