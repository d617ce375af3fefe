/*
 * Holds what several screens show at once. It keeps the server list read from MmkvManager, the
 * running state taken from V2RayServiceManager, and cached subscription, location and IP data. The
 * setters use postValue, so background threads can call them and observers get the value on the
 * main thread afterwards. List changes are announced through updateListAction.
 */
package com.dalrinia.vpn.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalrinia.vpn.dto.ServersCache
import com.dalrinia.vpn.handler.MmkvManager
import com.dalrinia.vpn.handler.V2RayServiceManager
import com.dalrinia.vpn.subscription.ConfigOwnerSubscriptionResponse
import com.dalrinia.vpn.subscription.DetailedStatusResponse
import java.util.concurrent.ConcurrentHashMap

class MainViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Rebuilt in place by reloadServerList. The list object stays the same, so holders of a
     * reference see the new contents.
     */
    val serversCache = mutableListOf<ServersCache>()
    /** -1 asks for a full refresh, otherwise the changed index. */
    val updateListAction = MutableLiveData<Int>()
    val updateTestResultAction = MutableLiveData<String>()
    /**
     * Not owned here. It exposes the service manager's shared LiveData, so every view model sees
     * the same state.
     */
    val isRunning: LiveData<Boolean> = V2RayServiceManager.runningState
    val isSwitching = MutableLiveData(false)

    /** Subscription id -> its owner's subscription, shared by Home and Statistics. */
    val configOwnerSubscriptionCache: MutableMap<String, ConfigOwnerSubscriptionResponse> = ConcurrentHashMap()
    val configOwnerCacheUpdated = MutableLiveData<Boolean>()

    private val subscriptionStatus = MutableLiveData<DetailedStatusResponse?>()
    val cachedSubscriptionStatus: LiveData<DetailedStatusResponse?> = subscriptionStatus

    private val serverLocation = MutableLiveData<Map<String, Any?>?>()
    val cachedServerLocation: LiveData<Map<String, Any?>?> = serverLocation

    private val realIpInfo = MutableLiveData<Map<String, Any?>?>()
    val cachedRealIpInfo: LiveData<Map<String, Any?>?> = realIpInfo
    var isRealIpLoaded = false
        private set

    init {
        // Loads the list as soon as the view model is created, so the first observer already finds
        // a full refresh event.
        reloadServerList()
    }

    fun reloadServerList() {
        serversCache.clear()
        for (guid in MmkvManager.decodeServerList()) {
            // A guid whose config cannot be decoded is skipped, so the cache can be shorter than
            // the stored guid list.
            MmkvManager.decodeServerConfig(guid)?.let { serversCache.add(ServersCache(guid, it)) }
        }
        // Set with value, not postValue, so this must run on the main thread, as init does when
        // the view model is created there.
        updateListAction.value = -1
    }

    fun removeServer(guid: String) {
        // Removes the server from storage and the cache but posts no list event. Callers refresh
        // the view themselves.
        MmkvManager.removeServer(guid)
        serversCache.removeAll { it.guid == guid }
    }

    fun setSubscriptionStatusLoaded(status: DetailedStatusResponse) {
        subscriptionStatus.postValue(status)
    }

    fun setServerLocation(lat: Double, lon: Double, city: String?, country: String?) {
        // The map keys are "lat", "lon", "city" and "country"; city and country may be null.
        serverLocation.postValue(mapOf("lat" to lat, "lon" to lon, "city" to city, "country" to country))
    }

    /** Drops what belongs to the last VPN connection (the server's location). */
    fun clearVpnCache() {
        serverLocation.postValue(null)
    }

    fun setRealIpInfo(info: Map<String, Any?>) {
        realIpInfo.postValue(info)
        // The flag is set at once, while the posted value reaches observers only on a later
        // main-thread pass.
        isRealIpLoaded = true
    }
}
