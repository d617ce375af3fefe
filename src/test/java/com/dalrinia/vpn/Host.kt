/*
 * Sets up the device around code under test and drives Robolectric's paused main looper from test
 * threads. Tests call device before the app checks connectivity. They call waitFor or settle when
 * background work must finish and post its results to the main thread before the test asserts.
 */
package com.dalrinia.vpn

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** What the device does around the app under Robolectric: its id, its network, its main loop. */
object Host {
    /** A device with its own id whose active network reaches the internet (or not). */
    fun device(online: Boolean = true) {
        val app = RuntimeEnvironment.getApplication()
        // A fixed device id, so every run registers as the same device.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f2c9a31d07e4b68")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // A fresh capabilities object replaces the active network's. Only when online is true does
        // it get the internet capability that NetworkUtils.isInternetAvailable checks.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { if (online) shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    /** Runs the main loop until probe gives a value, for some seconds at most. */
    fun <T> waitFor(what: String, seconds: Int = 15, probe: () -> T?): T {
        // seconds × 20 rounds of 50 ms each. The default 15 gives 300 rounds, about 15 s plus idle
        // time.
        repeat(seconds * 20) {
            // Runs queued main-thread work first, so results posted with postValue are visible to
            // the probe.
            shadowOf(Looper.getMainLooper()).idle()
            // The first non-null value ends the wait and is returned straight from waitFor.
            probe()?.let { return it }
            Thread.sleep(50)
        }
        // Throws IllegalStateException naming what was awaited, e.g. "No switch".
        error("No $what")
    }

    /** Runs the main loop for two seconds, for background work to land. */
    fun settle() = repeat(40) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
}
