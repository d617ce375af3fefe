package com.dalrinia.vpn

import android.content.Context
import android.view.Gravity
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import androidx.work.WorkManager
import com.dalrinia.vpn.handler.SettingsManager
import com.tencent.mmkv.MMKV
import es.dmoral.toasty.Toasty

class AngApplication : MultiDexApplication() {
    companion object {
        lateinit var application: AngApplication
    }

    private val workManagerConfiguration: Configuration = Configuration.Builder()
        .setDefaultProcessName("com.dalrinia.vpn.light:bg")
        .build()

    /**
     * Attaches the base context to the application.
     * @param base The base context.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Assigned here rather than in onCreate so the instance is already set before onCreate
        // runs.
        application = this
    }

    /**
     * Initializes the application.
     * Sets up MMKV, WorkManager, routing rulesets, and Toasty configuration.
     */
    override fun onCreate() {
        super.onCreate()

        // MMKV is initialized first so any later step here that reads MMKV storage finds it ready.
        MMKV.initialize(this)
        SettingsManager.setNightMode()

        // WorkManager.initialize throws if WorkManager was already initialized.
        WorkManager.initialize(this, workManagerConfiguration)
        SettingsManager.initRoutingRulesets(this)

        // The y offset of 200 raises toasts above the bottom edge.
        Toasty.Config.getInstance()
            .setGravity(Gravity.BOTTOM, 0, 200)
            .apply()
    }
}
