/*
 * Wires the settings screen's cards to their targets and fills in the version line. Each legal
 * card opens LegalActivity with its own type constant. The subscription section is shown only when
 * DistributionConfig.hasBilling is true. The binding lives from onCreateView to onDestroyView, and
 * every view access here falls inside that window.
 */
package com.dalrinia.vpn.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalrinia.vpn.R
import com.dalrinia.vpn.config.DistributionConfig
import com.dalrinia.vpn.databinding.FragmentSettingsBinding
import com.dalrinia.vpn.subscription.SubscriptionActivity

/**
 * Settings: legal documents, version, Telegram channel, and the subscription section where the
 * distribution has billing.
 */
class SettingsFragment : Fragment() {

    private var _binding: FragmentSettingsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Captured once and used by the click listeners below. These listeners run only while the
        // view exists.
        val context = requireContext()

        binding.cardPrivacyPolicy.setOnClickListener {
            LegalActivity.start(context, LegalActivity.TYPE_PRIVACY_POLICY)
        }
        binding.cardTermsOfService.setOnClickListener {
            LegalActivity.start(context, LegalActivity.TYPE_TERMS_OF_SERVICE)
        }
        binding.cardLicenseAgreement.setOnClickListener {
            LegalActivity.start(context, LegalActivity.TYPE_LICENSE_AGREEMENT)
        }
        binding.cardTelegram.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/examplechannel")))
        }

        // Flags 0 ask for no extra package data; only versionName is read.
        val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        // The string resource takes the version first and the distribution's name suffix second.
        binding.tvVersion.text = getString(R.string.settings_version, versionName, DistributionConfig.appNameSuffix)

        // Only the section's visibility depends on billing. The button's listener is set either
        // way but cannot be tapped while the section is GONE.
        binding.sectionSubscription.visibility = if (DistributionConfig.hasBilling) View.VISIBLE else View.GONE
        binding.btnSubscription.setOnClickListener {
            startActivity(Intent(context, SubscriptionActivity::class.java))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment, which can outlive its view, from holding
        // the old view tree.
        _binding = null
    }
}
