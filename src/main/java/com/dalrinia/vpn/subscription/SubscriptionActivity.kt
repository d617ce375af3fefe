/*
 * Android activity that calls finish as soon as onCreate has run its base-class setup.
 */
package com.dalrinia.vpn.subscription

import android.os.Bundle
import com.dalrinia.vpn.ui.BaseActivity

class SubscriptionActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
