package com.dalrinia.vpn.config

/**
 * Configuration for different app distribution channels.
 * Manages distribution-specific feature flags and behavior.
 *
 * ## Distribution Types:
 * - Light: free version
 * - Site: free version
 * - Play Store: paid version
 *
 * ## Usage:
 * ```
 * if (DistributionConfig.isLightVersion) {
 *     // Light-specific behavior
 * }
 * if (DistributionConfig.isSiteVersion) {
 *     // Site-specific behavior
 * }
 * if (DistributionConfig.isPaidVersion) {
 *     // Paid-specific behavior
 * }
 * ```
 */
object DistributionConfig {
    
    /**
     * Build distribution type
     * Values: "Light", "Site", "Play Store"
     */
    private val distributionType: String = "Light"
    
    /**
     * Whether this is the Light build
     * True when distribution type == "Light"
     */
    val isLightVersion: Boolean = distributionType == "Light"

    /**
     * Whether this is the Site build
     * True when distribution type == "Site"
     */
    val isSiteVersion: Boolean = distributionType == "Site"

    /**
     * Whether this is a free version (Light or Site)
     */
    val isFreeVersion: Boolean = isLightVersion || isSiteVersion
    
    /**
     * Whether this is the Paid build
     * True when distribution type == "Play Store"
     */
    val isPaidVersion: Boolean = distributionType == "Play Store"
    
    /**
     * Authentication method for the distribution
     */
    enum class AuthMethod {
        /** Device-based registration */
        DEVICE_ID,
        /** Google Sign-In */
        GOOGLE
    }
    
    /**
     * Feature flags - control what features are available
     */
    
    /** Whether servers can be added manually */
    val canAddManualConfigs: Boolean = true

    /**
     * Whether to auto-authenticate on first app startup
     * Free versions: true
     * Paid: false
     */
    val autoAuthOnStartup: Boolean = isFreeVersion
    
    /** Whether Google Sign-In is available */
    val hasGoogleSignIn: Boolean = !isFreeVersion
    
    /** Whether billing/subscription UI is available */
    val hasBilling: Boolean = !isFreeVersion
    
    /**
     * Display configuration
     */
    
    /** Name to display in billing/subscription screen */
    val subscriptionDisplayName: String = if (isFreeVersion) "ASMO VPN Free" else "ASMO VPN Premium"
    
    /**
     * Suffix to append to app name in settings for clarity
     */
    val appNameSuffix: String = if (isFreeVersion) "Free" else ""

    /**
     * Authentication method for this distribution
     * - Free versions: DEVICE_ID
     * - Paid: GOOGLE
     */
    val authMethod: AuthMethod = if (isFreeVersion) {
        // distributionType is fixed to "Light", so isFreeVersion is true and this branch is always
        // taken. Every flag here is computed once, in declaration order, when the object is first
        // touched, which is why isFreeVersion is declared above its uses.
        AuthMethod.DEVICE_ID
    } else {
        // Reached only for "Play Store", matching hasGoogleSignIn and hasBilling. Any
        // distributionType other than the three names is neither free nor paid and also lands
        // here.
        AuthMethod.GOOGLE
    }
}
