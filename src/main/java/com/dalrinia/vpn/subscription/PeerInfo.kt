/*
 * Pairs a numeric peer id with a flag for whether that peer is active.
 */
package com.dalrinia.vpn.subscription

data class PeerInfo(val id: Int, val isActive: Boolean)
