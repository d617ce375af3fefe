/*
 * A server's measured delay; zero means untested and shows as empty text.
 */
package com.dalrinia.vpn.dto

data class ServerAffiliationInfo(var testDelayMillis: Long = 0L) {
    val testDelayString: String
        get() = if (testDelayMillis == 0L) "" else "${testDelayMillis}ms"
}
