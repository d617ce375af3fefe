package com.dalrinia.vpn.ui

import androidx.appcompat.app.AppCompatActivity

/**
 * Common base of the app's screens.
 */
abstract class BaseActivity : AppCompatActivity()
