/*
 * Covers AngConfigManager's import paths against MmkvManager storage: fetching every subscription
 * from the StandIn server, importing pasted text, and removing a subscription together with its
 * servers. Each test asserts on what MmkvManager decodes back.
 */
package com.dalrinia.vpn.handler

import androidx.work.impl.WorkManagerImpl
import com.dalrinia.vpn.StandIn
import com.dalrinia.vpn.dto.EConfigType
import com.dalrinia.vpn.dto.ProfileItem
import com.dalrinia.vpn.dto.SubscriptionItem
import com.dalrinia.vpn.subscription.ApiService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AngConfigManagerTest {
    /**
     * A trojan link that decodes to password "secret", host example.com, port 443, TLS with that
     * SNI over TCP. Its "%20" fragment becomes the remark "My Server".
     */
    private val trojan = "trojan://secret@example.com:443?security=tls&sni=example.com&type=tcp#My%20Server"

    @After
    fun tearDown() = WorkManagerImpl.setDelegate(null)

    /**
     * The !! makes a guid without a decodable config fail the test here.
     */
    private fun servers() = MmkvManager.decodeServerList().map { MmkvManager.decodeServerConfig(it)!! }

    @Test
    fun subscriptionFromServerImportsOneServerOfEachProtocol() {
        StandIn.start()
        // Registers a device, reads its VPN config and keeps the subscription URL that the server
        // hands out.
        val url = runBlocking { ApiService.getVpnConfig(ApiService.authDevice("device-b").token!!).subscriptionUrl!! }
        MmkvManager.encodeSubscription("sub", SubscriptionItem(url = url))
        // The return value counts imported servers: six, one per protocol.
        assertEquals(6, AngConfigManager.updateConfigViaSubAll())
        val byType = servers().associateBy { it.configType }
        // The keys equal every EConfigType entry, so each type appears exactly once.
        assertEquals(EConfigType.entries.toSet(), byType.keys)
        for (p in byType.values) {
            assertEquals("sub", p.subscriptionId)
            // Every server the StandIn server issues points at localhost with a numeric port and a
            // password.
            assertEquals("localhost", p.server)
            assertNotNull(p.serverPort!!.toInt())
            assertNotNull(p.password)
        }
        // Remarks are checked in EConfigType.entries order, so the list holds one city and
        // protocol per type.
        assertEquals(
            listOf("Frankfurt VMESS", "Amsterdam VLESS", "Helsinki TROJAN", "Warsaw SS", "Stockholm SOCKS", "Vienna WIREGUARD"),
            EConfigType.entries.map { byType[it]!!.remarks }
        )
        val vless = byType[EConfigType.VLESS]!!
        assertEquals(listOf("ws", "/ws", "tls"), listOf(vless.network, vless.path, vless.security))
        // VMESS and VLESS share one password, as TROJAN and SOCKS do below.
        assertEquals(vless.password, byType[EConfigType.VMESS]!!.password)
        assertEquals("chacha20-ietf-poly1305", byType[EConfigType.SHADOWSOCKS]!!.method)
        assertEquals(byType[EConfigType.TROJAN]!!.password, byType[EConfigType.SOCKS]!!.password)
        val wireguard = byType[EConfigType.WIREGUARD]!!
        assertEquals(1420, wireguard.mtu)
        assertNotNull(wireguard.publicKey)
        // The WireGuard interface address is a single host, ending in "/32".
        assertEquals(true, wireguard.localAddress!!.endsWith("/32"))
        // Fetched again, the same servers keep their guids (and so the selection).
        val guids = MmkvManager.decodeServerList().toSet()
        // A second fetch of the same subscription still counts six and keeps the same guids, so
        // the selected server stays valid.
        assertEquals(6, AngConfigManager.updateConfigViaSubAll())
        assertEquals(guids, MmkvManager.decodeServerList().toSet())
    }

    @Test
    fun pastedTextImportsItsLinkOrSubscriptionOrNothing() {
        // The pair returned counts servers, then subscriptions. A single link gives 1 to 0.
        assertEquals(1 to 0, AngConfigManager.importBatchConfig(trojan, "", false))
        assertEquals(
            listOf(ProfileItem(EConfigType.TROJAN, remarks = "My Server", server = "example.com", serverPort = "443",
                password = "secret", security = "tls", sni = "example.com", network = "tcp")),
            servers()
        )
        // Text with no recognisable link imports nothing and leaves the stored server unchanged.
        assertEquals(0 to 0, AngConfigManager.importBatchConfig("no link here", "", false))
        // An https URL is stored as a subscription, and its "#Mine" fragment becomes the remarks.
        assertEquals(0 to 1, AngConfigManager.importBatchConfig("https://example.com/sub#Mine", "", true))
        assertEquals("Mine", MmkvManager.decodeSubscriptions().single().second.remarks)
        // Adding a subscription does not fetch it, so only the trojan server imported above is
        // stored.
        assertEquals(1, servers().size)
    }

    @Test
    fun removingSubscriptionRemovesItsServers() {
        MmkvManager.encodeSubscription("sub", SubscriptionItem())
        // The same link is imported twice, once into "sub" and once with an empty subscription id.
        AngConfigManager.importBatchConfig(trojan, "sub", false)
        AngConfigManager.importBatchConfig(trojan, "", false)
        MmkvManager.removeSubscription("sub")
        assertEquals(emptyList<Any>(), MmkvManager.decodeSubscriptions())
        // Only the server without a subscription survives the removal.
        assertEquals(listOf(""), servers().map { it.subscriptionId })
    }
}
