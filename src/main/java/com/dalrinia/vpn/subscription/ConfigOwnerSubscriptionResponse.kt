/*
 * Holds a config owner's subscription status reply and turns its raw time and volume counters into
 * display text through computed properties. Volume counts arrive as decimal strings and are parsed
 * on each read.
 */
package com.dalrinia.vpn.subscription

data class ConfigOwnerSubscriptionResponse(
    val success: Boolean,
    val typeName: String?,
    val typeDisplayName: Any?,
    val subFeatures: List<SubFeatureInfo>?,
    val isActive: Boolean,
    val subscriptionType: String?,
    val totalTimeSeconds: Int = 0,
    val todayTimeSeconds: Int = 0,
    val totalVolumeBytes: String = "0",
    val todayVolumeBytes: String = "0"
) {
    /**
     * Splits seconds into zero-padded hours, minutes and seconds; hours are not capped, so 90061
     * gives 25:01:01.
     */
    fun formatTime(seconds: Int): String {
        val hrs = seconds / 3600
        val mins = (seconds % 3600) / 60
        val secs = seconds % 60
        return String.format("%02d:%02d:%02d", hrs, mins, secs)
    }

    /**
     * Non-numeric text counts as 0 bytes; 1536 reaches the KB branch and prints 1.50 KB, with the
     * decimal mark following the default locale.
     */
    fun formatBytes(bytesStr: String): String {
        val b = bytesStr.toLongOrNull() ?: 0L
        return when {
            b >= 1_073_741_824 -> "%.2f GB".format(b / 1_073_741_824.0)
            b >= 1_048_576 -> "%.2f MB".format(b / 1_048_576.0)
            b >= 1_024 -> "%.2f KB".format(b / 1024.0)
            else -> "$b B"
        }
    }

    /**
     * These four are recomputed on every read, not cached.
     */
    val totalTimeFormatted: String get() = formatTime(totalTimeSeconds)
    val todayTimeFormatted: String get() = formatTime(todayTimeSeconds)
    val totalVolumeFormatted: String get() = formatBytes(totalVolumeBytes)
    val todayVolumeFormatted: String get() = formatBytes(todayVolumeBytes)
}
