package com.dalrinia.vpn.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.dalrinia.vpn.R
import com.dalrinia.vpn.config.DistributionConfig
import com.dalrinia.vpn.databinding.ActivitySplashBinding
import com.dalrinia.vpn.dto.SubscriptionItem
import com.dalrinia.vpn.handler.AngConfigManager
import com.dalrinia.vpn.handler.MmkvManager
import com.dalrinia.vpn.subscription.ApiService
import com.dalrinia.vpn.subscription.DeviceLimitException
import com.dalrinia.vpn.subscription.UserInfo
import com.dalrinia.vpn.util.NetworkUtils
import com.dalrinia.vpn.util.Utils
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Splash Activity - делает setup при запуске приложения
 *
 * Простая логика:
 * 1. Проверяем нет ли уже VPN конфигов
 * 2. Если нет - получаем автоматически
 * 3. Переходим на главный экран
 */
class SplashActivity : AppCompatActivity() {

    private val binding by lazy {
        ActivitySplashBinding.inflate(layoutInflater)
    }

    private var isSetupComplete = false

    companion object {
        private const val TAG = "SplashActivity"
        private const val SPLASH_DELAY = 1500L // 1.5 seconds
        private const val SUBSCRIPTION_NAME = "Sample VPN"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Show splash screen (stays visible until setup completes)
        val splashScreen = installSplashScreen()
        // The lambda reads the field each time it is checked, so later writes to isSetupComplete
        // take effect without re-registering.
        splashScreen.setKeepOnScreenCondition { !isSetupComplete }

        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The keep-on-screen condition turns false here, before any setup work starts. So the
        // system splash is released as soon as this layout is set, and the layout stays visible
        // while performStartup runs.
        isSetupComplete = true

        performStartup()
    }

    /**
     * Главная точка запуска - упрощённая логика для лёгкой версии
     */
    private fun performStartup() {
        // Если уже есть VPN конфиги - сразу на главный
        if (hasVpnConfigs()) {
            Log.d(TAG, "VPN configs exist, navigating to main")
            navigateToMainAfterDelay()
            return
        }

        // Автоматически получаем конфиги если включено
        if (DistributionConfig.autoAuthOnStartup) {
            performAutoSetup()
        } else {
            // Просто переходим на главный экран
            navigateToMainAfterDelay()
        }
    }

    /**
     * Автоматически получаем VPN конфиги
     */
    private fun performAutoSetup() {
        // Check internet connectivity first
        if (!NetworkUtils.isInternetAvailable(this)) {
            Log.w(TAG, "No internet connection detected")
            showNoInternetDialog()
            return
        }

        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        Log.d(TAG, "Light version auto-setup, device ID: $deviceId")

        lifecycleScope.launch {
            try {
                // 1. Регистрируем устройство
                val authResponse = ApiService.authDevice(deviceId!!)

                // A missing token is treated like a failed response. After this check, token is
                // smart-cast to non-null.
                if (!authResponse.success || authResponse.token == null) {
                    Log.e(TAG, "Authentication failed")
                    showServerUnavailableDialog()
                    return@launch
                }

                Log.d(TAG, "Authentication successful")

                // Сохраняем токен и данные пользователя
                saveAuthToken(authResponse.token, authResponse.user)

                // Сохраняем trial status если есть
                if (authResponse.trial != null && authResponse.trial.isTrialActive) {
                    MmkvManager.encodeTrialInfo(
                        isActive = true,
                        endDate = authResponse.trial.trialEndsAt,
                        daysRemaining = authResponse.trial.trialDays
                    )
                    Log.d(TAG, "Trial info saved: ${authResponse.trial.trialDays} days remaining")
                } else {
                    // Clearing here stops trial data from an earlier run from surviving once the
                    // server no longer reports an active trial.
                    MmkvManager.clearTrialInfo()
                }

                // 2. Получаем конфиги
                val token = authResponse.token
                val configResponse = ApiService.getVpnConfig(token)

                if (!configResponse.success || configResponse.subscriptionUrl == null) {
                    // A missing subscription URL is not fatal. The user still reaches the main
                    // screen, just with no imported configs.
                    Log.w(TAG, "No subscription URL in response")
                    // Продолжаем без конфигов
                } else {
                    // 3. Импортируем подписку
                    importSubscription(configResponse.subscriptionUrl)
                }

                // 4. Показываем welcome dialog для новых пользователей с trial
                if (authResponse.isNewUser && authResponse.trial != null && authResponse.trial.isTrialActive) {
                    showTrialWelcomeDialog(
                        trialDays = authResponse.trial.trialDays,
                        trialEndsAt = authResponse.trial.trialEndsAt
                    )
                } else {
                    // 5. Переходим на главный экран
                    navigateToMain()
                }

            } catch (e: DeviceLimitException) {
                // This catch must stay above the generic Exception catch, or the device-limit
                // dialog would never be shown.
                Log.w(TAG, "Device limit reached: ${e.current}/${e.limit}")
                showDeviceLimitDialog(e.limit, e.current)

            } catch (e: CancellationException) {
                // The activity was destroyed during set-up: nothing is left to show an error on.
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Auto-setup failed: ${e.message}", e)
                handleNetworkError(e)
            }
        }
    }

    /**
     * Handle network errors with appropriate user messages
     */
    private fun handleNetworkError(e: Exception) {
        val errorType = NetworkUtils.getNetworkErrorType(e)

        Log.d(TAG, "Network error type: $errorType")

        when (errorType) {
            NetworkUtils.NetworkErrorType.NO_INTERNET -> {
                showNoInternetDialog()
            }
            NetworkUtils.NetworkErrorType.SERVER_UNAVAILABLE -> {
                showServerUnavailableDialog()
            }
            // An unclassified error falls back to a live connectivity check to choose which dialog
            // to show.
            NetworkUtils.NetworkErrorType.UNKNOWN -> {
                // Check if it's actually an internet issue
                if (!NetworkUtils.isInternetAvailable(this)) {
                    showNoInternetDialog()
                } else {
                    showServerUnavailableDialog()
                }
            }
        }
    }

    /**
     * Show dialog when no internet is available
     */
    private fun showNoInternetDialog() {
        runOnUiThread {
            AlertDialog.Builder(this)
                .setTitle(R.string.no_internet_title)
                .setMessage(R.string.no_internet_message)
                .setCancelable(false)
                .setPositiveButton(R.string.retry) { dialog, _ ->
                    dialog.dismiss()
                    // Retry re-runs the whole setup, including the connectivity check. The dialog
                    // cannot be cancelled, so the user must either retry or exit.
                    performAutoSetup() // Retry setup
                }
                .setNegativeButton(R.string.exit) { _, _ ->
                    finish()
                }
                .show()
        }
    }

    /**
     * Show dialog when server is unavailable
     */
    private fun showServerUnavailableDialog() {
        runOnUiThread {
            AlertDialog.Builder(this)
                .setTitle(R.string.server_unavailable_title)
                .setMessage(R.string.server_unavailable_message)
                .setCancelable(false)
                .setPositiveButton(R.string.retry) { dialog, _ ->
                    dialog.dismiss()
                    performAutoSetup() // Retry setup
                }
                .setNegativeButton(R.string.exit) { _, _ ->
                    finish()
                }
                .show()
        }
    }

    /**
     * Show dialog when device limit is reached
     */
    private fun showDeviceLimitDialog(limit: Int, current: Int) {
        runOnUiThread {
            AlertDialog.Builder(this)
                .setTitle(R.string.device_limit_title)
                .setMessage(getString(R.string.device_limit_message, current, limit))
                .setCancelable(false)
                .setPositiveButton(R.string.upgrade_to_premium) { dialog, _ ->
                    dialog.dismiss()
                    // Open subscription upgrade URL
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/vpn"))
                    startActivity(intent)
                    // Finishing here keeps Back from the browser from returning to a splash screen
                    // that is stuck behind a dismissed dialog.
                    finish()
                }
                .setNegativeButton(R.string.exit) { _, _ ->
                    finish()
                }
                .show()
        }
    }

    /**
     * Show welcome dialog for new trial users
     */
    private fun showTrialWelcomeDialog(trialDays: Int, trialEndsAt: String) {
        runOnUiThread {
            // Format date
            val endDate = try {
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                val displayFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
                // Everything from the first '.' is dropped, which strips fractional seconds.
                // parse(String) ignores trailing text, such as a zone suffix. No time zone is set,
                // so the value is read in the device's default zone.
                val date = sdf.parse(trialEndsAt.substringBefore('.'))
                displayFormat.format(date!!)
            } catch (e: Exception) {
                // If parsing fails, the raw date part before 'T' is shown instead. If there is no
                // 'T', the whole string is shown.
                trialEndsAt.substringBefore('T')
            }

            AlertDialog.Builder(this)
                .setTitle(R.string.trial_welcome_title)
                .setMessage(getString(R.string.trial_welcome_message, trialDays, endDate))
                .setCancelable(false)
                .setPositiveButton(R.string.trial_start_button) { dialog, _ ->
                    dialog.dismiss()
                    navigateToMain()
                }
                .show()
        }
    }

    /**
     * Импорт подписки в приложение
     */
    private suspend fun importSubscription(subUrl: String): Int {
        val subscriptions = MmkvManager.decodeSubscriptions()
        val existingSub = subscriptions.find {
            // URLs are compared without the '#' fragment. The same feed with a different display
            // name counts as one subscription, not two.
            it.second.url.substringBefore('#') == subUrl.substringBefore('#')
        }

        if (existingSub != null) {
            // Подписка уже существует - обновляем конфиги и название
            Log.d(TAG, "Subscription exists, updating configs and name")

            // Обновляем название и URL из fragment (если изменилось)
            if (existingSub.second.url != subUrl) {
                // The base URLs already match, so this only replaces the fragment part, which
                // carries the display name.
                existingSub.second.url = subUrl

                // Извлекаем новое название
                val urlName = try {
                    // A malformed URL throws, and a blank fragment is discarded. In both cases the
                    // stored name is left unchanged. getFragment returns the decoded text, so
                    // "#My%20VPN" gives "My VPN".
                    URI(subUrl).fragment?.takeIf { it.isNotBlank() }
                } catch (e: Exception) {
                    null
                }

                if (urlName != null) {
                    existingSub.second.remarks = urlName
                    Log.d(TAG, "Updated subscription name to: $urlName")
                }

                MmkvManager.encodeSubscription(existingSub.first, existingSub.second)
            }

            // This refreshes every stored subscription, not only this one, and returns the total
            // count. Unlike the new-subscription path, this branch never auto-selects a server.
            return withContext(Dispatchers.IO) { AngConfigManager.updateConfigViaSubAll() }
        }

        // Извлекаем название из fragment URL (#Name) или используем дефолтное
        val urlName = try {
            val uri = URI(subUrl)
            uri.fragment?.takeIf { it.isNotBlank() }
        } catch (e: Exception) {
            null
        }

        // With no usable fragment, the distribution's default name is used.
        val displayName = urlName ?: DistributionConfig.subscriptionDisplayName
        Log.d(TAG, "Subscription name from URL: $displayName")

        // Создаём новую подписку
        val subItem = SubscriptionItem(
            remarks = displayName,
            url = subUrl,
            enabled = true,
            autoUpdate = true,
            isProtected = true
        )

        val subId = Utils.getUuid()
        MmkvManager.encodeSubscription(subId, subItem)
        Log.d(TAG, "Saved subscription: $subId")

        // Импортируем конфигурации
        val count = withContext(Dispatchers.IO) {
            AngConfigManager.updateConfigViaSubAll()
        }

        Log.d(TAG, "Imported $count configs")

        // Автовыбор сервера если ничего не выбрано
        if (count > 0) {
            // A server is auto-selected only when the import produced configs and nothing is
            // selected yet. An existing choice is never overwritten.
            val selectedServer = MmkvManager.getSelectServer()
            if (selectedServer.isNullOrEmpty()) {
                val firstConfig = MmkvManager.decodeServerList().firstOrNull()
                if (firstConfig != null) {
                    MmkvManager.setSelectServer(firstConfig)
                    Log.d(TAG, "Auto-selected server: $firstConfig")
                }
            }
        }

        return count
    }

    /**
     * Сохраняем токен и данные пользователя
     */
    private fun saveAuthToken(token: String?, user: UserInfo?) {
        // The token and user data go to SharedPreferences, not MMKV. apply() writes
        // asynchronously. When user is null, previously stored user fields are left as they were.
        getSharedPreferences("subscription_prefs", MODE_PRIVATE)
            .edit()
            .apply {
                putString("auth_token", token)
                user?.let {
                    putInt("user_id", it.id)
                    putString("user_email", it.email)
                    putString("user_name", it.name)
                }
                apply()
            }
    }

    /**
     * Проверяем есть ли уже сохранённые конфиги
     */
    private fun hasVpnConfigs(): Boolean {
        // Any stored server counts, whatever subscription it came from. When this is true,
        // authentication is skipped entirely.
        return MmkvManager.decodeServerList().isNotEmpty()
    }

    /**
     * Переходим на главный экран с задержкой
     */
    private fun navigateToMainAfterDelay() {
        // The 1500 ms delay only applies on paths that skip network setup. It keeps the splash
        // layout visible for that long. The wait ends with the activity, so a user who left
        // is not taken to the main screen.
        lifecycleScope.launch {
            delay(SPLASH_DELAY)
            navigateToMain()
        }
    }

    /**
     * Переходим на экран подключения
     */
    private fun navigateToMain() {
        isSetupComplete = true

        val intent = Intent(this, SimpleConnectActivity::class.java)
        startActivity(intent)
        // Finishing removes the splash from the back stack, so Back from the main screen leaves
        // the app.
        finish()
    }
}
