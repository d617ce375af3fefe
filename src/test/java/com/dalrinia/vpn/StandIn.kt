/*
 * Starts StandInServer once per JVM and routes all HTTPS made through the JVM's default proxy and
 * trust settings to it. Every test that talks to the API calls start first and shares the same
 * server.
 */
package com.dalrinia.vpn

import standin.StandInServer

/** Starts the stand-in API server once and points the JVM's HTTPS at it (proxy and trust store). */
object StandIn {
    /**
     * Kept for the JVM's lifetime, so later start calls return the same server and changes one
     * test makes to it stay visible to others.
     */
    private var server: StandInServer? = null

    /**
     * Synchronized so two first calls cannot start two servers and leave the properties pointing
     * at the wrong one.
     */
    @Synchronized
    fun start(): StandInServer = server ?: StandInServer.start().also {
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", it.port.toString())
        // The JVM reads the trust store properties when it builds its default SSL context. They
        // must be set before the first HTTPS request for the server's certificate to be accepted.
        System.setProperty("javax.net.ssl.trustStore", it.trustStore)
        System.setProperty("javax.net.ssl.trustStorePassword", StandInServer.PASSWORD)
        server = it
    }
}
