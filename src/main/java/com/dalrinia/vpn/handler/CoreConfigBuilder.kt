/*
 * build reads the stored rulesets and ports from SettingsManager on every call, adds the outbound
 * that outbound makes from the profile, and serialises everything into one JSON string. Nothing is
 * cached, so each config reflects the current settings. The profile's outbound is always first in
 * the outbounds array, before direct and block.
 */
package com.dalrinia.vpn.handler

import com.dalrinia.vpn.dto.EConfigType
import com.dalrinia.vpn.dto.ProfileItem
import org.json.JSONArray
import org.json.JSONObject

/** Builds the core's JSON config for one server: local socks/http inbounds, proxy/direct/block outbounds, routing. */
object CoreConfigBuilder {
    fun build(profile: ProfileItem): String {
        // Rulesets keep their stored order. JSONObject.put removes the key when the value is null,
        // so a rule with no ip or domain list leaves that key out.
        val rules = JSONArray()
        SettingsManager.getRoutingRulesets().forEach {
            rules.put(
                JSONObject().put("type", "field").put("outboundTag", it.outboundTag)
                    .put("ip", it.ip?.let { ip -> JSONArray(ip) })
                    .put("domain", it.domain?.let { d -> JSONArray(d) })
            )
        }
        // The outbound tags proxy, direct and block are the names that rulesets' outboundTag
        // values point to, such as the default direct and proxy pair from SettingsManager.
        return JSONObject()
            .put("inbounds", JSONArray()
                .put(inbound("socks", SettingsManager.getSocksPort()))
                .put(inbound("http", SettingsManager.getHttpPort())))
            .put("outbounds", JSONArray()
                .put(outbound(profile))
                .put(JSONObject().put("tag", "direct").put("protocol", "freedom"))
                .put(JSONObject().put("tag", "block").put("protocol", "blackhole")))
            .put("routing", JSONObject().put("domainStrategy", "IPIfNonMatch").put("rules", rules))
            .toString()
    }

    /**
     * Listens on loopback only. The tag equals the protocol, so the two inbounds are tagged socks
     * and http.
     */
    private fun inbound(protocol: String, port: Int) =
        JSONObject().put("tag", protocol).put("protocol", protocol).put("listen", "127.0.0.1").put("port", port)

    private fun outbound(p: ProfileItem): JSONObject {
        // serverPort is stored as text and converted here, and a null port leaves the key out. The
        // same server object is then extended for each protocol.
        val server = JSONObject().put("address", p.server).put("port", p.serverPort?.toInt())
        val settings = when (p.configType) {
            // VMESS and VLESS nest the user inside vnext, with security defaulting to auto and
            // encryption to none; a null flow is dropped by put.
            EConfigType.VMESS -> JSONObject().put("vnext", JSONArray().put(server.put("users",
                JSONArray().put(JSONObject().put("id", p.password).put("security", p.method ?: "auto")))))
            EConfigType.VLESS -> JSONObject().put("vnext", JSONArray().put(server.put("users",
                JSONArray().put(JSONObject().put("id", p.password).put("encryption", p.method ?: "none").put("flow", p.flow)))))
            EConfigType.TROJAN -> JSONObject().put("servers", JSONArray().put(server.put("password", p.password)))
            EConfigType.SHADOWSOCKS -> JSONObject().put("servers",
                JSONArray().put(server.put("method", p.method).put("password", p.password)))
            EConfigType.SOCKS -> JSONObject().put("servers", JSONArray().put(server.put("users",
                p.username?.let { JSONArray().put(JSONObject().put("user", it).put("pass", p.password)) })))
            // WireGuard needs no server object; its endpoint is written as host:port text.
            EConfigType.WIREGUARD -> JSONObject().put("secretKey", p.password)
                .put("address", JSONArray().put(p.localAddress)).put("mtu", p.mtu)
                .put("peers", JSONArray().put(JSONObject().put("publicKey", p.publicKey)
                    .put("endpoint", "${p.server}:${p.serverPort}")))
        }
        // The protocol is the enum name in lower case, so SHADOWSOCKS becomes shadowsocks.
        val out = JSONObject().put("tag", "proxy").put("protocol", p.configType.name.lowercase()).put("settings", settings)
        // Only VMESS, VLESS and TROJAN get stream settings, with network defaulting to tcp and
        // security to none.
        if (p.configType in listOf(EConfigType.VMESS, EConfigType.VLESS, EConfigType.TROJAN)) {
            val stream = JSONObject().put("network", p.network ?: "tcp").put("security", p.security ?: "none")
            // tlsSettings is added only when security is exactly tls.
            if (p.security == "tls") stream.put("tlsSettings", JSONObject().put("serverName", p.sni))
            // ws uses path and a Host header, and grpc reuses path as the service name; other
            // networks add nothing.
            when (p.network) {
                "ws" -> stream.put("wsSettings", JSONObject().put("path", p.path).put("headers", JSONObject().put("Host", p.host)))
                "grpc" -> stream.put("grpcSettings", JSONObject().put("serviceName", p.path))
            }
            out.put("streamSettings", stream)
        }
        return out
    }
}
