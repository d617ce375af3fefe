/*
 * Gson targets for the mobile API's JSON bodies, one class per endpoint response, with field names
 * that match the JSON keys. Volume counts arrive as strings, and nullable fields mark keys that a
 * response may leave out.
 */
package com.dalrinia.vpn.subscription

data class AuthResponse(
    val success: Boolean,
    val token: String?,
    val user: UserInfo?,
    val trial: TrialInfo?,
    val isNewUser: Boolean,
    val hasActiveSubscription: Boolean,
    val needsTrial: Boolean,
    val subscription: MobileSubscription?,
    val webSubscription: WebSubscription?
)

data class UserInfo(val id: Int, val email: String?, val name: String?)

data class WebSubscription(val endsAt: String?)

data class VpnConfigResponse(val success: Boolean, val subscriptionUrl: String?)

data class VerifyPurchaseResponse(val success: Boolean, val subscription: MobileSubscription?)

data class UsageStatsResponse(
    val success: Boolean,
    val totalTimeSeconds: Int,
    val todayTimeSeconds: Int,
    val totalVolumeBytes: String,
    val todayVolumeBytes: String,
    val lastUpdatedFormatted: String?
)

data class IPInfoResponse(val ip: String, val location: String)

data class LegalDocumentsResponse(
    val success: Boolean,
    val privacyPolicy: String?,
    val termsOfService: String?,
    val licenseAgreement: String?
)
