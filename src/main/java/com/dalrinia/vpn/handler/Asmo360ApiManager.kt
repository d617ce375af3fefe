/*
 * Fetches VPN servers, peers and a subscription from a remote HTTP API and creates peers there,
 * returning each outcome as a Kotlin Result instead of throwing. A bearer token is cached in
 * memory and mirrored to MmkvManager settings, so it survives restarts; getAuthToken lazily
 * reloads it and stops returning it once its expiry time has passed. Every network call runs on
 * Dispatchers.IO and sends headers built from the current token at call time. The peer,
 * subscription and peer-creation calls fail early with "Not authenticated" unless setAuthToken has
 * stored an unexpired token.
 */
package com.dalrinia.vpn.handler

import android.util.Log
import com.dalrinia.vpn.dto.Asmo360ApiResponse
import com.dalrinia.vpn.dto.Asmo360AuthToken
import com.dalrinia.vpn.dto.Asmo360Peer
import com.dalrinia.vpn.dto.Asmo360Server
import com.dalrinia.vpn.dto.Asmo360Subscription
import com.dalrinia.vpn.dto.CreatePeerRequest
import com.dalrinia.vpn.util.HttpUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object Asmo360ApiManager {
    /**
     * Storage keys shared by setAuthToken, getAuthToken and clearAuth; the expiry is kept as a
     * decimal string of epoch milliseconds.
     */
    private const val PREF_DALRINIA_TOKEN = "pref_dalrinia_auth_token"
    private const val PREF_DALRINIA_TOKEN_EXPIRES = "pref_dalrinia_token_expires"

    private val gson = Gson()
    /**
     * In-memory copy of the token; null means not yet loaded or cleared, and it may still hold an
     * expired token, which getAuthToken filters out rather than clears.
     */
    private var authToken: Asmo360AuthToken? = null

    /**
     * The default expiry of Long.MAX_VALUE is never reached by System.currentTimeMillis, so a
     * token set without an expiry never lapses.
     */
    fun setAuthToken(token: String, expiresAt: Long = Long.MAX_VALUE) {
        authToken = Asmo360AuthToken(token, expiresAt)
        MmkvManager.encodeSettings(PREF_DALRINIA_TOKEN, token)
        MmkvManager.encodeSettings(PREF_DALRINIA_TOKEN_EXPIRES, expiresAt.toString())
    }

    fun getAuthToken(): String? {
        // Storage is read only while the cache is empty; a missing or unparsable expiry becomes 0,
        // so the stored token is then rejected.
        if (authToken == null) {
            val token = MmkvManager.decodeSettingsString(PREF_DALRINIA_TOKEN)
            val expiresStr = MmkvManager.decodeSettingsString(PREF_DALRINIA_TOKEN_EXPIRES)
            val expires = expiresStr?.toLongOrNull() ?: 0L
            if (!token.isNullOrEmpty() && expires > System.currentTimeMillis()) {
                authToken = Asmo360AuthToken(token, expires)
            }
        }
        // Expiry is checked on every call, e.g. expiresAt 1000 and now 1001 yields null even
        // though authToken itself stays set.
        return authToken?.takeIf { it.expiresAt > System.currentTimeMillis() }?.token
    }

    fun clearAuth() {
        authToken = null
        // Writes an empty token and "0" expiry rather than removing the keys; getAuthToken treats
        // either value as no token.
        MmkvManager.encodeSettings(PREF_DALRINIA_TOKEN, "")
        MmkvManager.encodeSettings(PREF_DALRINIA_TOKEN_EXPIRES, "0")
    }

    fun isAuthenticated(): Boolean = getAuthToken() != null

    /**
     * Unlike the peer calls, this one does not require a token; without one the headers simply
     * omit Authorization.
     */
    suspend fun getServers(): Result<List<Asmo360Server>> = withContext(Dispatchers.IO) {
        try {
            val response = HttpUtil.get(
                "https://vpn-provider.example/api/telegram-miniapp/vpn/servers",
                getAuthHeaders()
            )
            if (response.isNullOrEmpty()) {
                return@withContext Result.failure<List<Asmo360Server>>(Exception("Empty response"))
            }

            // A bare list can't be read as the wrapper, so that failure leads to the fallback below.
            val apiResponse: Asmo360ApiResponse<List<Asmo360Server>>? = runCatching {
                gson.fromJson<Asmo360ApiResponse<List<Asmo360Server>>>(
                    response,
                    object : TypeToken<Asmo360ApiResponse<List<Asmo360Server>>>() {}.type
                )
            }.getOrNull()
            // A wrapper whose data is null, such as an error-only object, also falls through; the
            // bare-list parse below then throws and the catch turns it into a failure.
            if (apiResponse?.data != null) {
                return@withContext Result.success(apiResponse.data)
            }

            // Fall back to a bare list when the response is not wrapped
            val servers: List<Asmo360Server> = gson.fromJson(
                response,
                object : TypeToken<List<Asmo360Server>>() {}.type
            )
            Result.success(servers)
        } catch (error: Exception) {
            // Any exception from the HTTP call or from parsing is logged and returned as a
            // failure, so callers never see a throw.
            Log.e("com.dalrinia.vpn.light", "Failed to fetch servers", error)
            Result.failure(error)
        }
    }

    suspend fun getPeers(): Result<List<Asmo360Peer>> = withContext(Dispatchers.IO) {
        try {
            if (getAuthToken() == null) {
                return@withContext Result.failure<List<Asmo360Peer>>(Exception("Not authenticated"))
            }
            val response = HttpUtil.get(
                "https://vpn-provider.example/api/telegram-miniapp/vpn/peers",
                getAuthHeaders()
            )
            if (response.isNullOrEmpty()) {
                return@withContext Result.failure<List<Asmo360Peer>>(Exception("Empty response"))
            }
            // A bare list can't be read as the wrapper, so that failure leads to the fallback below.
            val apiResponse: Asmo360ApiResponse<List<Asmo360Peer>>? = runCatching {
                gson.fromJson<Asmo360ApiResponse<List<Asmo360Peer>>>(
                    response,
                    object : TypeToken<Asmo360ApiResponse<List<Asmo360Peer>>>() {}.type
                )
            }.getOrNull()
            if (apiResponse?.data != null) {
                return@withContext Result.success(apiResponse.data)
            }
            // Fall back to a bare list when the response is not wrapped
            val peers: List<Asmo360Peer> = gson.fromJson(
                response,
                object : TypeToken<List<Asmo360Peer>>() {}.type
            )
            Result.success(peers)
        } catch (error: Exception) {
            Log.e("com.dalrinia.vpn.light", "Failed to fetch peers", error)
            Result.failure(error)
        }
    }

    /**
     * An empty response counts as success with no subscription here, unlike the other calls; there
     * is no bare fallback, so a non-wrapped body ends in the catch.
     */
    suspend fun getSubscription(): Result<Asmo360Subscription?> = withContext(Dispatchers.IO) {
        try {
            if (getAuthToken() == null) {
                return@withContext Result.failure<Asmo360Subscription?>(Exception("Not authenticated"))
            }
            val response = HttpUtil.get(
                "https://vpn-provider.example/api/telegram-miniapp/vpn/subscription",
                getAuthHeaders()
            )
            if (response.isNullOrEmpty()) {
                return@withContext Result.success(null)
            }
            val apiResponse: Asmo360ApiResponse<Asmo360Subscription> = gson.fromJson(
                response,
                object : TypeToken<Asmo360ApiResponse<Asmo360Subscription>>() {}.type
            )
            // data may itself be null when the wrapper carries no subscription.
            Result.success(apiResponse.data)
        } catch (error: Exception) {
            Log.e("com.dalrinia.vpn.light", "Failed to fetch subscription", error)
            Result.failure(error)
        }
    }

    /**
     * The request body is the CreatePeerRequest serialized by Gson, which by default leaves out a
     * null name.
     */
    suspend fun createPeer(serverId: Int, protocol: String, name: String? = null): Result<Asmo360Peer> =
        withContext(Dispatchers.IO) {
            try {
                if (getAuthToken() == null) {
                    return@withContext Result.failure<Asmo360Peer>(Exception("Not authenticated"))
                }
                val request = CreatePeerRequest(
                    serverId = serverId,
                    protocol = protocol,
                    name = name
                )
                val response = HttpUtil.post(
                    "https://vpn-provider.example/api/telegram-miniapp/vpn/peers",
                    gson.toJson(request),
                    getAuthHeaders()
                )
                if (response.isNullOrEmpty()) {
                    return@withContext Result.failure<Asmo360Peer>(Exception("Empty response"))
                }
                val apiResponse: Asmo360ApiResponse<Asmo360Peer> = gson.fromJson(
                    response,
                    object : TypeToken<Asmo360ApiResponse<Asmo360Peer>>() {}.type
                )
                if (apiResponse.data != null) {
                    return@withContext Result.success(apiResponse.data)
                }
                // A wrapper without data becomes a failure carrying the server's error text, or a
                // generic message when that is absent too.
                Result.failure(Exception(apiResponse.error ?: "Failed to create peer"))
            } catch (error: Exception) {
                Log.e("com.dalrinia.vpn.light", "Failed to create peer", error)
                Result.failure(error)
            }
        }

    /**
     * Makes no network call; it hands back the config text the peer already carries, failing when
     * it is null or empty.
     */
    suspend fun importPeerConfig(peer: Asmo360Peer): Result<String> = withContext(Dispatchers.IO) {
        try {
            val config = peer.config
            if (config.isNullOrEmpty()) {
                return@withContext Result.failure<String>(Exception("No config available for this peer"))
            }
            Result.success(config)
        } catch (error: Exception) {
            Log.e("com.dalrinia.vpn.light", "Failed to import peer config", error)
            Result.failure(error)
        }
    }

    /**
     * Picks the active server with the lowest reported load.
     */
    suspend fun getBestServer(): Result<Asmo360Server> = withContext(Dispatchers.IO) {
        // Returns the fetch failure as is.
        val servers = getServers().getOrElse { return@withContext Result.failure(it) }.filter { it.isActive }

        if (servers.isEmpty()) {
            return@withContext Result.failure(Exception("No active servers available"))
        }

        // Servers without a load value are left out of the ordering, e.g. loads [null, 70, 30]
        // give the server with 30.
        val sorted = servers.filter { it.load != null }.sortedBy { it.load ?: 100 }
        // When no active server reports a load, the first active server in the order the API
        // returned is used.
        val best = sorted.firstOrNull() ?: servers.first()

        Result.success(best)
    }

    /**
     * Headers are rebuilt per request, so a token set or cleared between calls takes effect at
     * once; the JSON Content-Type is sent on GET requests too.
     */
    private fun getAuthHeaders(): Map<String, String> {
        val headers = mutableMapOf("Content-Type" to "application/json", "Accept" to "application/json")
        getAuthToken()?.let { token ->
            headers["Authorization"] = "Bearer $token"
        }
        return headers
    }
}
