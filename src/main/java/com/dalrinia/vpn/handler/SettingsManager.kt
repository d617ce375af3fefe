/*
 * Reads and seeds app settings kept in MmkvManager's settings storage: night mode, routing
 * rulesets as a Gson JSON array, local proxy ports and the delay-test address, each with a default
 * when unset. CoreConfigBuilder and SpeedtestManager read these on each call, so changes apply to
 * the next build or test.
 */
package com.dalrinia.vpn.handler

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.dalrinia.vpn.dto.RulesetItem
import com.google.gson.Gson

object SettingsManager {
    private const val PREF_ROUTING_RULESET = "pref_routing_ruleset"

    /** Applies the stored AppCompatDelegate night mode ("pref_ui_mode_night"), following the system by default. */
    fun setNightMode() {
        AppCompatDelegate.setDefaultNightMode(
            MmkvManager.decodeSettingsString("pref_ui_mode_night")?.toInt() ?: AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        )
    }

    /** Stores the default rulesets when none are stored: private addresses direct, everything else proxy. */
    fun initRoutingRulesets(context: Context) {
        // Stored rulesets, including edited ones, are never overwritten.
        if (getRoutingRulesets().isNotEmpty()) return
        val rulesets = listOf(
            RulesetItem("direct", ip = listOf("geoip:private")),
            RulesetItem("proxy", ip = listOf("0.0.0.0/0", "::/0"))
        )
        MmkvManager.encodeSettings(PREF_ROUTING_RULESET, Gson().toJson(rulesets))
    }

    fun getRoutingRulesets(): List<RulesetItem> =
        MmkvManager.decodeSettingsString(PREF_ROUTING_RULESET)?.let { Gson().fromJson(it, Array<RulesetItem>::class.java).toList() }
            ?: emptyList()

    /**
     * Ports are stored as strings; when unset, HTTP uses 10809 and SOCKS uses 10808.
     */
    fun getHttpPort(): Int = MmkvManager.decodeSettingsString("pref_http_port")?.toInt() ?: 10809

    fun getSocksPort(): Int = MmkvManager.decodeSettingsString("pref_socks_port")?.toInt() ?: 10808

    fun getDelayTestUrl(): String =
        MmkvManager.decodeSettingsString("pref_delay_test_url") ?: "https://www.gstatic.com/generate_204"
}
