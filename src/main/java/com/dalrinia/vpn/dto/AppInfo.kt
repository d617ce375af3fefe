package com.dalrinia.vpn.dto

import android.graphics.drawable.Drawable

/**
 * Data Transfer Object for application information.
 * Holds details about an installed application, including its name, package name, icon,
 * system app status, and selection status.
 *
 * @property appName The display name of the app.
 * @property packageName The unique package name (e.g., com.example.app).
 * @property appIcon The app's icon as a Drawable.
 * @property isSystemApp True if the app is a system application.
 * @property isSelected The selection state of the app.
 */
data class AppInfo(
        val appName: String,
        val packageName: String,
        val appIcon: Drawable,
        val isSystemApp: Boolean,
        var isSelected: Int,
)
