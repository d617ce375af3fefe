/*
 * Shows one legal document (privacy policy, terms of service or license agreement), chosen by an
 * intent extra, inside a WebView. loadDocument first reads a 24-hour SharedPreferences cache. On a
 * hit, it shows the cached text and quietly refreshes the cache. On a miss, it fetches all
 * documents from ApiService, caches them and shows the requested one, or shows an error panel with
 * a retry button. showLoading, showError and displayContent each decide which one of the progress
 * bar, WebView and error container is visible. documentType must be set before setupUI and
 * loadDocument run, because both read it.
 */
package com.dalrinia.vpn.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import com.dalrinia.vpn.R
import com.dalrinia.vpn.databinding.ActivityLegalBinding
import com.dalrinia.vpn.subscription.ApiService
import com.dalrinia.vpn.subscription.LegalDocumentsResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LegalActivity : BaseActivity() {

    companion object {
        private const val PREFS_NAME = "legal_docs_cache"
        private const val KEY_PRIVACY_POLICY = "cached_privacy_policy"
        private const val KEY_TERMS_OF_SERVICE = "cached_terms_of_service"
        private const val KEY_LICENSE_AGREEMENT = "cached_license_agreement"
        private const val KEY_CACHE_TIMESTAMP = "cache_timestamp"
        private const val CACHE_DURATION_MS = 24 * 60 * 60 * 1000L // 24 hours

        const val TYPE_PRIVACY_POLICY = "privacy_policy"
        const val TYPE_TERMS_OF_SERVICE = "terms_of_service"
        const val TYPE_LICENSE_AGREEMENT = "license_agreement"

        const val EXTRA_DOCUMENT_TYPE = "document_type"

        /**
         * Callers should pass one of the TYPE_ constants. Any other value gets the generic title,
         * finds no cache entry and no matching response field, and so ends on the error panel.
         */
        fun start(context: Context, documentType: String) {
            val intent = Intent(context, LegalActivity::class.java).apply {
                putExtra(EXTRA_DOCUMENT_TYPE, documentType)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    private val binding: ActivityLegalBinding by lazy {
        ActivityLegalBinding.inflate(layoutInflater)
    }

    private lateinit var documentType: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // A missing extra falls back to the privacy policy. This assignment has to come before
        // setupUI and loadDocument, which read the lateinit field.
        documentType = intent.getStringExtra(EXTRA_DOCUMENT_TYPE) ?: TYPE_PRIVACY_POLICY

        setupUI()
        loadDocument()
    }

    private fun setupUI() {
        // Set title based on document type
        val titleRes = when (documentType) {
            TYPE_PRIVACY_POLICY -> R.string.privacy_policy
            TYPE_TERMS_OF_SERVICE -> R.string.terms_of_service
            TYPE_LICENSE_AGREEMENT -> R.string.license_agreement
            else -> R.string.legal_document
        }
        binding.tvTitle.text = getString(titleRes)

        binding.btnBack.setOnClickListener {
            finish()
        }

        binding.btnClose.setOnClickListener {
            finish()
        }

        // Retry runs the whole loadDocument path again, so the cache is checked again before any
        // network call.
        binding.btnRetry.setOnClickListener {
            loadDocument()
        }

        // Setup WebView
        setupWebView()
    }

    private fun setupWebView() {
        binding.webView.apply {
            // A default WebViewClient makes links load inside this WebView instead of being handed
            // to another app.
            webViewClient = WebViewClient()

            settings.apply {
                javaScriptEnabled = false
                loadWithOverviewMode = true
                useWideViewPort = true
                builtInZoomControls = true
                displayZoomControls = false
                cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            }

            setBackgroundColor(resources.getColor(R.color.asmo_surface, theme))
        }
    }

    private fun loadDocument() {
        showLoading()

        // Try to load from cache first
        val cached = getCachedContent()
        // The background refresh updates only the stored preferences, never the page on screen, so
        // newer text shows up the next time this screen opens.
        if (cached != null) {
            displayContent(cached)
            // Refresh in background
            refreshFromApi()
        } else {
            // Load from API
            loadFromApi()
        }
    }

    private fun loadFromApi() {
        // The body runs on Main so the view updates after withContext are on the UI thread.
        // Tied to the activity, so a request still running when the screen is closed is dropped.
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    ApiService.getLegalDocuments()
                }

                // A successful response still counts as a failure when the field for this document
                // type is null or empty.
                if (response.success) {
                    val content = when (documentType) {
                        TYPE_PRIVACY_POLICY -> response.privacyPolicy
                        TYPE_TERMS_OF_SERVICE -> response.termsOfService
                        TYPE_LICENSE_AGREEMENT -> response.licenseAgreement
                        else -> null
                    }

                    if (!content.isNullOrEmpty()) {
                        // Cache all documents
                        cacheContent(response)
                        displayContent(content)
                    } else {
                        showError()
                    }
                } else {
                    showError()
                }
            } catch (e: Exception) {
                // Any exception, such as a network or parse failure, ends on the error panel,
                // where retry is offered.
                e.printStackTrace()
                showError()
            }
        }
    }

    private fun refreshFromApi() {
        // This scope is not tied to the activity, so the request can finish after the screen
        // closes. It only writes preferences and never touches views.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = ApiService.getLegalDocuments()

                if (response.success) {
                    cacheContent(response)
                }
            } catch (e: Exception) {
                // Silent fail - cached content is already displayed
            }
        }
    }

    /**
     * htmlContent is inserted into the body unchanged. The wrapper provides only the page
     * structure and the dark colour scheme.
     */
    private fun displayContent(htmlContent: String) {
        // Wrap content in proper HTML structure with styling
        val styledHtml = """
            <!DOCTYPE html>
            <html>
            <head>
                <meta charset="UTF-8">
                <meta name="viewport" content="width=device-width, initial-scale=1.0">
                <style>
                    body {
                        font-family: -apple-system, BlinkMacSystemFont, 'Segoe UI', Roboto, sans-serif;
                        font-size: 14px;
                        line-height: 1.6;
                        color: #e0e0e0;
                        background-color: #1e1e2e;
                        padding: 16px;
                        margin: 0;
                    }
                    h1, h2, h3, h4, h5, h6 {
                        color: #ffffff;
                        margin-top: 24px;
                        margin-bottom: 12px;
                    }
                    h1 { font-size: 24px; }
                    h2 { font-size: 20px; }
                    h3 { font-size: 18px; }
                    p { margin-bottom: 12px; }
                    ul, ol {
                        padding-left: 24px;
                        margin-bottom: 12px;
                    }
                    li { margin-bottom: 6px; }
                    a { color: #4fc3f7; }
                    strong, b { color: #ffffff; }
                </style>
            </head>
            <body>
                $htmlContent
            </body>
            </html>
        """.trimIndent()

        // With a null base URL the page is loaded as about:blank, so relative links in the content
        // have no base to resolve against.
        binding.webView.loadDataWithBaseURL(null, styledHtml, "text/html", "UTF-8", null)
        binding.progressBar.visibility = View.GONE
        binding.errorContainer.visibility = View.GONE
        binding.webView.visibility = View.VISIBLE
    }

    private fun showLoading() {
        binding.progressBar.visibility = View.VISIBLE
        binding.webView.visibility = View.GONE
        binding.errorContainer.visibility = View.GONE
    }

    private fun showError() {
        binding.progressBar.visibility = View.GONE
        binding.webView.visibility = View.GONE
        binding.errorContainer.visibility = View.VISIBLE
    }

    private fun getCachedContent(): String? {
        val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        // When nothing has been cached yet, the timestamp reads as 0. The elapsed time is then far
        // above the limit, so a first visit always goes to the API.
        val timestamp = prefs.getLong(KEY_CACHE_TIMESTAMP, 0)

        // Example: content saved 25 hours ago gives an elapsed time of 90,000,000 ms. That exceeds
        // 86,400,000 ms, so the method returns null and loadFromApi runs.
        if (System.currentTimeMillis() - timestamp > CACHE_DURATION_MS) {
            return null
        }

        return when (documentType) {
            TYPE_PRIVACY_POLICY -> prefs.getString(KEY_PRIVACY_POLICY, null)
            TYPE_TERMS_OF_SERVICE -> prefs.getString(KEY_TERMS_OF_SERVICE, null)
            TYPE_LICENSE_AGREEMENT -> prefs.getString(KEY_LICENSE_AGREEMENT, null)
            else -> null
        }
    }

    private fun cacheContent(response: LegalDocumentsResponse) {
        // The edits are committed with apply(), which writes asynchronously and reports no success
        // or failure back to this code.
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().apply {
            // A null field writes nothing, so an earlier cached value under that key stays in
            // place.
            response.privacyPolicy?.let { putString(KEY_PRIVACY_POLICY, it) }
            response.termsOfService?.let { putString(KEY_TERMS_OF_SERVICE, it) }
            response.licenseAgreement?.let { putString(KEY_LICENSE_AGREEMENT, it) }
            // One timestamp covers all three keys. Each save restarts the 24-hour window for every
            // stored document, including any older values kept from before.
            putLong(KEY_CACHE_TIMESTAMP, System.currentTimeMillis())
            apply()
        }
    }
}
