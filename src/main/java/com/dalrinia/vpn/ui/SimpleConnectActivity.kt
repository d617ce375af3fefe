/*
 * Hosts the four tabs in one container and swaps fragments on bottom navigation taps. Every tap
 * builds a new fragment, so tab state is not kept across switches. Home is added only on a fresh
 * start; after recreation the fragment manager restores whatever fragment was showing.
 */
package com.dalrinia.vpn.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dalrinia.vpn.R
import com.dalrinia.vpn.databinding.ActivitySimpleConnectBinding

/**
 * Main screen: bottom navigation between Home, VPN, Statistics and Settings in `container`.
 */
class SimpleConnectActivity : BaseActivity() {

    private val binding by lazy {
        ActivitySimpleConnectBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.bottomNav.setOnItemSelectedListener { item ->
            showFragment(
                when (item.itemId) {
                    // Any id not matched here, the Home item included, falls through to
                    // HomeFragment.
                    R.id.nav_vpn -> VpnFragment()
                    R.id.nav_statistics -> StatisticsFragment()
                    R.id.nav_settings -> SettingsFragment()
                    else -> HomeFragment()
                }
            )
            // Returning true marks the tapped item as selected in the bar.
            true
        }
        // After a configuration change the fragment manager has already restored the last
        // fragment. Adding Home again would replace it.
        if (savedInstanceState == null) {
            showFragment(HomeFragment())
        }
    }

    private fun showFragment(fragment: Fragment) {
        // replace removes whatever fragment is in the container. No back stack entry is added, so
        // Back leaves the activity instead of going to the previous tab.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
