/*
 * Wraps a list of SubscriptionPlan values in a single response object.
 */
package com.dalrinia.vpn.subscription

data class PlansResponse(val plans: List<SubscriptionPlan>)
