/*
 * Sends one request per call and reads the whole response as text. Both get and post end in
 * request.
 */
package com.dalrinia.vpn.util

import java.net.HttpURLConnection
import java.net.URL

/** Plain HTTP over HttpURLConnection (the JVM's proxy settings apply); returns the body for any status. */
object HttpUtil {
    fun get(url: String, headers: Map<String, String>? = null): String? = request(url, "GET", null, headers)

    fun post(url: String, body: String, headers: Map<String, String>? = null): String? =
        request(url, "POST", body, headers)

    private fun request(url: String, method: String, body: String?, headers: Map<String, String>?): String? {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.requestMethod = method
        // Each timeout is 15 s. A request can block up to 15 s to connect plus 15 s for each read.
        conn.connectTimeout = 15000
        conn.readTimeout = 15000
        headers?.forEach { (k, v) -> conn.setRequestProperty(k, v) }
        if (body != null) {
            conn.doOutput = true
            // The body is written as UTF-8, Kotlin's default for toByteArray. Setting doOutput
            // makes the connection send a body.
            conn.outputStream.use { it.write(body.toByteArray()) }
        }
        // Reading responseCode sends the request. Status 400 and above is read from errorStream,
        // which can be null, and then the call returns null.
        val stream = if (conn.responseCode >= 400) conn.errorStream else conn.inputStream
        return stream?.bufferedReader()?.use { it.readText() }
    }
}
