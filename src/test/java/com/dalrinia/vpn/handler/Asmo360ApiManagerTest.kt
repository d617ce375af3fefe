/*
 * Runs Asmo360ApiManager's calls against the shared StandIn server, from missing auth through
 * servers, peers, config import and subscription. A random device id gives a new user each run, so
 * the peer list holds only the peer made here.
 */
package com.dalrinia.vpn.handler

import androidx.work.impl.WorkManagerImpl
import com.dalrinia.vpn.StandIn
import com.dalrinia.vpn.subscription.ApiService
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Asmo360ApiManagerTest {
    @After
    fun tearDown() = WorkManagerImpl.setDelegate(null)

    @Test
    fun publicCallsAreAnsweredByTheStandIn() = runBlocking {
        val server = StandIn.start()
        val token = ApiService.authDevice("peers-" + UUID.randomUUID()).token!!
        // With the auth cleared, getPeers must fail rather than reuse a token from another test.
        Asmo360ApiManager.clearAuth()
        assertTrue(Asmo360ApiManager.getPeers().isFailure)
        // The token is set to expire one minute from now, which is enough for the calls below.
        Asmo360ApiManager.setAuthToken(token, System.currentTimeMillis() + 60_000)
        assertEquals(token, Asmo360ApiManager.getAuthToken())

        val servers = Asmo360ApiManager.getServers().getOrThrow()
        // Servers come back in protocol order, one per protocol.
        assertEquals(listOf("vmess", "vless", "trojan", "ss", "socks", "wireguard"), servers.map { it.protocol })
        val best = Asmo360ApiManager.getBestServer().getOrThrow()
        val peer = Asmo360ApiManager.createPeer(best.id, best.protocol, "phone").getOrThrow()
        assertEquals("phone" to best.id, peer.name to peer.serverId)
        // A new user's peer list holds just this peer.
        assertEquals(listOf(peer.id), Asmo360ApiManager.getPeers().getOrThrow().map { it.id })
        // Both list shapes must parse to the same ids. The try/finally restores wrapping because
        // the server is shared with later tests.
        server.wrapLists = false // a server that answers its lists as bare arrays
        try {
            assertEquals(servers.map { it.id }, Asmo360ApiManager.getServers().getOrThrow().map { it.id })
            assertEquals(listOf(peer.id), Asmo360ApiManager.getPeers().getOrThrow().map { it.id })
        } finally {
            server.wrapLists = true
        }
        assertTrue(Asmo360ApiManager.importPeerConfig(peer).getOrThrow().startsWith(best.protocol + "://"))
        // After one createPeer and one import, the server's load reads one above the value
        // getBestServer returned.
        assertEquals(best.load!! + 1, Asmo360ApiManager.getServers().getOrThrow().first { it.id == best.id }.load)
        // A protocol the server does not offer fails the call as a Result instead of throwing.
        assertTrue(Asmo360ApiManager.createPeer(best.id, "unknown").isFailure)
        // A newly registered device starts on trial.
        assertEquals("trial", Asmo360ApiManager.getSubscription().getOrThrow()!!.status)
    }
}
