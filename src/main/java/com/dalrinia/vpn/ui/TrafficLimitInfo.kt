/*
 * Models an account's traffic as either unlimited or capped, and turns byte counts into short
 * display strings using binary units.
 */
package com.dalrinia.vpn.ui

/**
 * Traffic usage information.
 */
sealed class TrafficLimitInfo {
    /**
     * Unlimited traffic account.
     */
    data class Unlimited(
        val usedBytes: Long = 0
    ) : TrafficLimitInfo() {
        /**
         * Picks the largest unit the count reaches; e.g. 1,572,864 bytes is under a GB but at
         * least a MB, so it shows "1.5 MB".
         */
        fun formatUsed(): String = when {
            usedBytes >= 1_073_741_824 -> "%.2f GB".format(usedBytes / 1_073_741_824.0)
            usedBytes >= 1_048_576 -> "%.1f MB".format(usedBytes / 1_048_576.0)
            usedBytes > 0 -> "%.1f KB".format(usedBytes / 1_024.0)
            else -> "0 B"
        }
    }
    
    /**
     * Limited traffic account.
     */
    data class Limited(
        val limitBytes: Long,
        val usedBytes: Long,
        val resetsAt: String? = null
    ) : TrafficLimitInfo() {
        val remainingBytes: Long get() = (limitBytes - usedBytes).coerceAtLeast(0)
        /**
         * Integer division truncates before clamping: 999 of 1,000 bytes yields 99, and overuse is
         * held at 100.
         */
        val percentUsed: Int get() = if (limitBytes > 0) 
            (usedBytes * 100 / limitBytes).toInt().coerceIn(0, 100) else 0
        /**
         * A zero limit counts as exhausted even with nothing used.
         */
        val isExhausted: Boolean get() = usedBytes >= limitBytes
        
        fun formatLimit(): String = when {
            limitBytes >= 1_073_741_824 -> "%.1f GB".format(limitBytes / 1_073_741_824.0)
            // Limits under 1 MB print raw bytes, while the used figure falls back to KB.
            limitBytes >= 1_048_576 -> "%.0f MB".format(limitBytes / 1_048_576.0)
            else -> "$limitBytes B"
        }
        
        fun formatUsed(): String = when {
            usedBytes >= 1_073_741_824 -> "%.2f GB".format(usedBytes / 1_073_741_824.0)
            usedBytes >= 1_048_576 -> "%.1f MB".format(usedBytes / 1_048_576.0)
            usedBytes > 0 -> "%.1f KB".format(usedBytes / 1_024.0)
            else -> "0 B"
        }
    }
}
