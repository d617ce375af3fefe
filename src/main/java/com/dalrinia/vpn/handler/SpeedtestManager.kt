/*
 * testConnection sends a full request through the app's own HTTP inbound at the given port, so it
 * checks the running core end to end. tcping checks only whether a host is reachable. Both time
 * with System.nanoTime and share the timeout and the rounding in millisSince.
 */
package com.dalrinia.vpn.handler

import android.content.Context
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import java.net.URL

/** Delay tests: an HTTP GET through the local proxy, and a TCP connect to a server. */
object SpeedtestManager {
    private const val TIMEOUT_MS = 10000

    /** GETs the delay test URL through the local HTTP proxy; (ms, message) on 2xx, else (-1, error). */
    fun testConnection(context: Context, port: Int): Pair<Long, String> {
        val start = System.nanoTime()
        // Any exception, including a timeout, becomes (-1, message), falling back to the
        // exception's own text when it has no message.
        return try {
            val conn = URL(SettingsManager.getDelayTestUrl())
                .openConnection(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", port))) as HttpURLConnection
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout = TIMEOUT_MS
            // responseCode sends the request and waits for the status; the body is never read.
            val code = conn.responseCode
            conn.disconnect()
            val ms = millisSince(start)
            // For example, 204 counts as success, while 404 gives (-1, "HTTP 404").
            if (code in 200..299) Pair(ms, "Success: ${ms}ms") else Pair(-1L, "HTTP $code")
        } catch (e: Exception) {
            Pair(-1L, e.message ?: e.toString())
        }
    }

    /** Best of two TCP connects to url:port in ms, or -1 when none connects. */
    fun tcping(url: String, port: Int): Long {
        var best = -1L
        // Two tries are made, and a failed try leaves best unchanged, so one success is enough; 35
        // ms then 28 ms returns 28.
        repeat(2) {
            try {
                Socket().use {
                    val start = System.nanoTime()
                    it.connect(InetSocketAddress(url, port), TIMEOUT_MS)
                    val ms = millisSince(start)
                    if (best < 0 || ms < best) best = ms
                }
            } catch (_: Exception) {
            }
        }
        return best
    }

    // Rounded up, so a successful test never reports 0 ms (callers count only > 0 as success).
    private fun millisSince(start: Long) = (System.nanoTime() - start + 999_999) / 1_000_000
}
