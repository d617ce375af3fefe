/*
 * Turns pasted or downloaded share-link text into stored servers and subscriptions.
 * importBatchConfig decodes the text and stores each parsed link through MmkvManager under the
 * given subscription id, and it registers http(s) lines as new subscriptions.
 * updateConfigViaSubAll feeds each enabled subscription's downloaded body back through
 * importBatchConfig in replace mode. parseLink turns one link into a ProfileItem, with
 * decodeBase64 and urlDecode as helpers.
 */
package com.dalrinia.vpn.handler

import com.dalrinia.vpn.dto.EConfigType
import com.dalrinia.vpn.dto.ProfileItem
import com.dalrinia.vpn.dto.SubscriptionItem
import com.dalrinia.vpn.util.HttpUtil
import com.dalrinia.vpn.util.Utils
import com.google.gson.JsonParser
import java.net.URI
import java.net.URLDecoder
import java.util.Base64

object AngConfigManager {
    /**
     * Imports share links (one a line, or base64 of such lines) as servers of subid, and http(s) lines
     * as new subscriptions. append=false with a subid replaces that subscription's servers.
     * Returns (servers added, subscriptions added).
     */
    fun importBatchConfig(server: String?, subid: String, append: Boolean): Pair<Int, Int> {
        val text = server.orEmpty()
        // Servers that come again keep their guid, and so the selection.
        val previous = mutableMapOf<String, String>()
        if (!append && subid.isNotEmpty()) {
            // Remarks map to guids. When two old servers share remarks, only the last one listed
            // is kept, and matching uses remarks alone, so a renamed server gets a new guid.
            MmkvManager.decodeServerList().forEach { guid ->
                MmkvManager.decodeServerConfig(guid)?.takeIf { it.subscriptionId == subid }?.let { previous[it.remarks] = guid }
            }
            // Old servers are deleted before the new ones are written, so after a replace the
            // subscription holds only the lines that parsed.
            MmkvManager.removeServerViaSubid(subid)
        }
        var servers = 0
        var subscriptions = 0
        for (line in (decodeBase64(text) ?: text).lines().map { it.trim() }) {
            if (line.startsWith("http://") || line.startsWith("https://")) {
                val uri = URI(line)
                // The subscription is named after the URL fragment, or after the host when there
                // is none, so a URL ending in #Work is named Work. Each line gets a new id, so
                // importing the same URL twice adds it twice.
                MmkvManager.encodeSubscription(Utils.getUuid(), SubscriptionItem(uri.fragment ?: uri.host, line))
                subscriptions++
            } else {
                // Lines with no known scheme, including blank lines, are skipped and not counted.
                val profile = parseLink(line) ?: continue
                profile.subscriptionId = subid
                // remove is used instead of get, so two new servers with the same remarks cannot
                // both take one old guid; the second gets a new one through encodeServerConfig's
                // empty-guid path.
                MmkvManager.encodeServerConfig(previous.remove(profile.remarks) ?: "", profile)
                servers++
            }
        }
        return servers to subscriptions
    }

    /** Fetches each enabled subscription and replaces its servers; a failing fetch skips it. Returns the servers imported. */
    fun updateConfigViaSubAll(): Int =
        MmkvManager.decodeSubscriptions().filter { it.second.enabled }.sumOf { (subid, sub) ->
            try {
                importBatchConfig(HttpUtil.get(sub.url), subid, false).first
            } catch (e: Exception) {
                0
            }
        }

    private fun decodeBase64(text: String): String? = try {
        // The URL-safe alphabet is mapped to the standard one before decoding, and missing '='
        // padding is accepted by the decoder. Any character outside the alphabet throws, which
        // gives null.
        String(Base64.getDecoder().decode(text.trim().replace('-', '+').replace('_', '/')))
    } catch (e: IllegalArgumentException) {
        null
    }

    private fun urlDecode(text: String): String = URLDecoder.decode(text, "UTF-8")

    private fun parseLink(link: String): ProfileItem? {
        // The scheme is matched by prefix, trying the enum entries in declaration order.
        val type = EConfigType.entries.find { link.startsWith(it.protocolScheme) } ?: return null
        val rest = link.substring(type.protocolScheme.length)
        val profile = ProfileItem(type)
        if (type == EConfigType.VMESS) {
            // A vmess link is base64 of a JSON object, and the keys read below are its fields.
            val json = JsonParser.parseString(decodeBase64(rest)).asJsonObject
            // Missing keys and empty strings both become null.
            fun field(name: String) = json.get(name)?.asString?.ifEmpty { null }
            profile.remarks = field("ps").orEmpty()
            profile.server = field("add")
            profile.serverPort = field("port")
            profile.password = field("id")
            profile.method = field("scy")
            profile.network = field("net")
            profile.host = field("host")
            profile.path = field("path")
            profile.security = field("tls")
            profile.sni = field("sni")
            return profile
        }
        // user@host:port?query#remarks
        val main = rest.substringBefore('#')
        // The last '@' splits the user from the host, so a user part that contains '@' stays
        // whole. Without '@', both user and hostPort get the whole address.
        val address = main.substringBefore('?')
        val user = address.substringBeforeLast('@')
        val hostPort = address.substringAfterLast('@')
        // Without '?' the query is empty, and splitting it yields one entry with an empty key, so
        // no named key is set.
        val query = main.substringAfter('?', "").split('&')
            .associate { it.substringBefore('=') to urlDecode(it.substringAfter('=')) }
        profile.remarks = urlDecode(rest.substringAfter('#', ""))
        // The split is at the last ':' so an IPv6 host keeps its colons; for example, [::1]:443
        // gives server [::1] and port 443.
        profile.server = hostPort.substringBeforeLast(':')
        profile.serverPort = hostPort.substringAfterLast(':')
        when (type) {
            EConfigType.VLESS, EConfigType.TROJAN -> {
                profile.password = urlDecode(user)
                profile.method = query["encryption"]
                profile.security = query["security"]
                profile.sni = query["sni"]
                profile.network = query["type"]
                profile.host = query["host"]
                profile.path = query["path"]
                profile.flow = query["flow"]
            }
            EConfigType.SHADOWSOCKS, EConfigType.SOCKS -> {
                // ss and socks user parts are base64 of method:password or user:password, split at
                // the first ':' so the password may itself contain ':'. A user part that is not
                // base64 gives an empty string, which leaves both values empty.
                val credentials = decodeBase64(user).orEmpty()
                if (type == EConfigType.SHADOWSOCKS) profile.method = credentials.substringBefore(':')
                else profile.username = credentials.substringBefore(':')
                profile.password = credentials.substringAfter(':')
            }
            else -> {
                profile.password = urlDecode(user)
                profile.publicKey = query["publickey"]
                profile.localAddress = query["address"]
                profile.mtu = query["mtu"]?.toInt()
            }
        }
        return profile
    }
}
