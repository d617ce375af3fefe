/*
 * Keeps all persisted state in separate MMKV instances opened in multi-process mode: settings, the
 * selected server and the server list, server configs as Gson JSON keyed by guid, subscriptions
 * keyed by id, per-server delay info, and trial state. The server list in MAIN and the configs in
 * SERVER_CONFIG must stay in step, so encodeServerConfig and removeServer update both.
 * Subscriptions and servers are linked only through ProfileItem.subscriptionId, which
 * removeServerViaSubid scans.
 */
package com.dalrinia.vpn.handler

import com.dalrinia.vpn.dto.ProfileItem
import com.dalrinia.vpn.dto.ServerAffiliationInfo
import com.dalrinia.vpn.dto.SubscriptionItem
import com.dalrinia.vpn.util.Utils
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

object MmkvManager {
    private const val KEY_SELECTED_SERVER = "SELECTED_SERVER"
    private const val KEY_SERVER_LIST = "SERVER_LIST"
    private const val KEY_TRIAL_ACTIVE = "TRIAL_ACTIVE"
    private const val KEY_TRIAL_ENDS_AT = "TRIAL_ENDS_AT"
    private const val KEY_TRIAL_DAYS = "TRIAL_DAYS_REMAINING"

    private val gson = Gson()

    // Looked up on each use, so storage follows the context MMKV was last initialised with.
    private val mainStorage get() = MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE)
    private val settingsStorage get() = MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE)
    private val serverStorage get() = MMKV.mmkvWithID("SERVER_CONFIG", MMKV.MULTI_PROCESS_MODE)
    private val subStorage get() = MMKV.mmkvWithID("SUB", MMKV.MULTI_PROCESS_MODE)
    private val serverAffStorage get() = MMKV.mmkvWithID("SERVER_AFF", MMKV.MULTI_PROCESS_MODE)
    private val trialStorage get() = MMKV.mmkvWithID("TRIAL", MMKV.MULTI_PROCESS_MODE)

    fun encodeSettings(key: String, value: String?): Boolean = settingsStorage.encode(key, value)

    fun decodeSettingsString(key: String): String? = settingsStorage.decodeString(key)

    fun decodeSettingsBool(key: String, defaultValue: Boolean = false): Boolean =
        settingsStorage.decodeBool(key, defaultValue)

    fun getSelectServer(): String? = mainStorage.decodeString(KEY_SELECTED_SERVER)

    fun setSelectServer(guid: String) {
        mainStorage.encode(KEY_SELECTED_SERVER, guid)
    }

    /**
     * The list is a JSON array of guids in insertion order; a missing key gives an empty list,
     * never null.
     */
    fun decodeServerList(): MutableList<String> =
        mainStorage.decodeString(KEY_SERVER_LIST)?.let { gson.fromJson(it, Array<String>::class.java).toMutableList() }
            ?: mutableListOf()

    fun decodeServerConfig(guid: String): ProfileItem? =
        serverStorage.decodeString(guid)?.let { gson.fromJson(it, ProfileItem::class.java) }

    /** Stores the config under guid (a new one when empty) and adds it to the server list. */
    fun encodeServerConfig(guid: String, config: ProfileItem): String {
        // An empty guid gets a new id, while a given guid overwrites its config and keeps its
        // place in the list.
        val key = guid.ifEmpty { Utils.getUuid() }
        serverStorage.encode(key, gson.toJson(config))
        val list = decodeServerList()
        // The contains check keeps the list free of duplicates when a guid is stored again.
        if (!list.contains(key)) {
            list.add(key)
            mainStorage.encode(KEY_SERVER_LIST, gson.toJson(list))
        }
        return key
    }

    /**
     * A guid that is not in the list still rewrites the list unchanged and clears any config
     * stored under that key.
     */
    fun removeServer(guid: String) {
        val list = decodeServerList()
        list.remove(guid)
        mainStorage.encode(KEY_SERVER_LIST, gson.toJson(list))
        serverStorage.removeValueForKey(guid)
    }

    fun removeServerViaSubid(subid: String) {
        // Every server's config is decoded to check its subscription, so the cost grows with the
        // server list. An empty subid also matches servers stored with the default empty
        // subscriptionId.
        decodeServerList().filter { decodeServerConfig(it)?.subscriptionId == subid }.forEach { removeServer(it) }
    }

    fun decodeSubscription(subscriptionId: String): SubscriptionItem? =
        subStorage.decodeString(subscriptionId)?.let { gson.fromJson(it, SubscriptionItem::class.java) }

    fun encodeSubscription(subid: String, item: SubscriptionItem) {
        subStorage.encode(subid, gson.toJson(item))
    }

    fun decodeSubscriptions(): List<Pair<String, SubscriptionItem>> =
        subStorage.allKeys().orEmpty().mapNotNull { id -> decodeSubscription(id)?.let { id to it } }

    /** Removes the subscription and its servers. */
    fun removeSubscription(subid: String) {
        // The subscription entry is removed first, then its servers.
        subStorage.removeValueForKey(subid)
        removeServerViaSubid(subid)
    }

    fun decodeServerAffiliationInfo(guid: String): ServerAffiliationInfo? =
        serverAffStorage.decodeString(guid)?.let { gson.fromJson(it, ServerAffiliationInfo::class.java) }

    /**
     * These are three separate writes, not one transaction.
     */
    fun encodeTrialInfo(isActive: Boolean, endDate: String, daysRemaining: Int) {
        trialStorage.encode(KEY_TRIAL_ACTIVE, isActive)
        trialStorage.encode(KEY_TRIAL_ENDS_AT, endDate)
        trialStorage.encode(KEY_TRIAL_DAYS, daysRemaining)
    }

    fun clearTrialInfo() {
        // clearAll empties the whole TRIAL instance, which holds only the three trial keys used
        // here.
        trialStorage.clearAll()
    }

    fun isTrialActive(): Boolean = trialStorage.decodeBool(KEY_TRIAL_ACTIVE, false)

    fun getTrialEndsAt(): String? = trialStorage.decodeString(KEY_TRIAL_ENDS_AT)

    /**
     * decodeInt without a default gives 0 when nothing is stored.
     */
    fun getTrialDaysRemaining(): Int = trialStorage.decodeInt(KEY_TRIAL_DAYS)
}
