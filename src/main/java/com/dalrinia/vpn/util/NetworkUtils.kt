/*
 * Answers two questions with no network traffic of its own: whether the active network claims
 * internet access, and which of three kinds a failed request's exception belongs to. Callers use
 * the error kind to choose what to tell the user.
 */
package com.dalrinia.vpn.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

object NetworkUtils {
    enum class NetworkErrorType { NO_INTERNET, SERVER_UNAVAILABLE, UNKNOWN }

    /** True when the active network can reach the internet. */
    fun isInternetAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, returns false before any capability is
        // checked.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork ?: return false) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Classifies a failed request by the exception or, failing that, its cause. */
    fun getNetworkErrorType(e: Exception): NetworkErrorType {
        // Checks the exception itself, then only its direct cause. For example, an IOException
        // wrapping an UnknownHostException gives NO_INTERNET. A type nested two levels deep is not
        // found.
        for (t in listOfNotNull(e, e.cause)) {
            when (t) {
                is UnknownHostException -> return NetworkErrorType.NO_INTERNET
                is ConnectException, is SocketTimeoutException, is SSLException, is ProtocolException ->
                    return NetworkErrorType.SERVER_UNAVAILABLE
            }
        }
        // Reached when neither the exception nor its cause is one of the listed types, including a
        // null cause.
        return NetworkErrorType.UNKNOWN
    }
}
