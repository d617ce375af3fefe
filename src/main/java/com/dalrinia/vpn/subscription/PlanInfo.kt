/*
 * A plan's id and name, with an optional trial length in days.
 */
package com.dalrinia.vpn.subscription

data class PlanInfo(val id: Int, val name: String, val trialDays: Int?)
