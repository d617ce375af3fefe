/*
 * Wraps each endpoint as one suspend function built on the private get and post helpers. These
 * helpers prefix BASE_URL, add a JSON content type and an optional bearer token, call HttpUtil,
 * and let Gson map the body to the requested class. Only authDevice parses to a JsonObject first,
 * so that it can detect a device-limit error before mapping. Callers pass the token from an auth
 * response to the subscription and usage endpoints.
 */
package com.dalrinia.vpn.subscription

import com.dalrinia.vpn.util.HttpUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.IOException
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The provider's mobile API. Every call runs on Dispatchers.IO; connection failures propagate,
 * while a body with success=false parses into the response type.
 */
object ApiService {
    private const val BASE_URL = "https://vpn-provider.example/api/mobile"
    private val gson = Gson()

    private fun headers(token: String?) =
        mapOf("Content-Type" to "application/json") + (token?.let { mapOf("Authorization" to "Bearer $it") } ?: emptyMap())

    private suspend fun <T> get(path: String, type: Class<T>, token: String? = null): T = withContext(Dispatchers.IO) {
        // A null body becomes an IOException, and a body that does not fit the type throws from
        // Gson.
        gson.fromJson(HttpUtil.get(BASE_URL + path, headers(token)) ?: throw IOException("Empty response"), type)
    }

    private suspend fun <T> post(path: String, body: Any, type: Class<T>, token: String? = null): T = withContext(Dispatchers.IO) {
        val response = HttpUtil.post(BASE_URL + path, gson.toJson(body), headers(token))
        gson.fromJson(response ?: throw IOException("Empty response"), type)
    }

    suspend fun authDevice(deviceId: String): AuthResponse {
        val json = post("/auth/device", mapOf("deviceId" to deviceId), JsonObject::class.java)
        // The device-limit case is signalled in the body rather than by status, and limit, current
        // and message must then be present for the exception to be built.
        if (json.get("error")?.asString == "device_limit") {
            throw DeviceLimitException(json.get("limit").asInt, json.get("current").asInt, json.get("message").asString)
        }
        // Reuses the tree already parsed, so the body is read only once.
        return gson.fromJson(json, AuthResponse::class.java)
    }

    suspend fun authGoogle(idToken: String): AuthResponse =
        post("/auth/google", mapOf("idToken" to idToken), AuthResponse::class.java)

    suspend fun getVpnConfig(token: String): VpnConfigResponse =
        get("/vpn/config", VpnConfigResponse::class.java, token)

    suspend fun getSubscriptionStatus(token: String): SubscriptionStatusResponse =
        get("/subscription/status", SubscriptionStatusResponse::class.java, token)

    suspend fun startTrial(token: String, planId: Int): TrialResponse =
        post("/subscription/trial", mapOf("planId" to planId), TrialResponse::class.java, token)

    suspend fun verifyPurchase(token: String, purchaseToken: String, productId: String, orderId: String?): VerifyPurchaseResponse =
        post(
            "/subscription/verify-purchase",
            mapOf("purchaseToken" to purchaseToken, "productId" to productId, "orderId" to orderId),
            VerifyPurchaseResponse::class.java,
            token
        )

    suspend fun getDetailedStatus(token: String): DetailedStatusResponse =
        get("/subscription/detailed-status", DetailedStatusResponse::class.java, token)

    suspend fun getUsageStats(token: String): UsageStatsResponse =
        get("/usage/stats", UsageStatsResponse::class.java, token)

    /** The plan and usage of the owner of a third-party subscription URL's config token. */
    suspend fun getSubscriptionByConfigToken(configToken: String): ConfigOwnerSubscriptionResponse? =
        get("/config-owner/$configToken", ConfigOwnerSubscriptionResponse::class.java)

    /** serverName is the server's remarks. */
    suspend fun getServerLocation(serverName: String): ServerLocationResponse? =
        get("/server-location?name=" + URLEncoder.encode(serverName, "UTF-8"), ServerLocationResponse::class.java)

    suspend fun getIPInfo(): IPInfoResponse? = get("/ip-info", IPInfoResponse::class.java)

    suspend fun getLegalDocuments(): LegalDocumentsResponse =
        get("/legal-documents", LegalDocumentsResponse::class.java)
}
