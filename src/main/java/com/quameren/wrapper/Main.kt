package com.quameren.wrapper

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import app.billing.ConnectivityRetryListener
import app.billing.LocaleDialogClickListener
import app.billing.RetryClickListener
import app.billing.firebase.analytics.bridge.FirebaseAnalyticsBridge
import app.wrapper.core.network.NetworkChecks
import com.quameren.wrapper.singaporelovelinks.R
import java.util.Locale
import java.util.Properties

/**
 * Shows the site, in the device's language when the site has it.
 */
class Main : Activity() {
    class LanguageResolver {
        fun resolveLanguage(locale: Locale, properties: Properties): String =
            siteLanguage(locale.language, properties)

        /** [language] when the settings list it among the site's languages, else "en". */
        fun siteLanguage(language: String?, properties: Properties): String =
            if (language != null && language in properties.getProperty("languages", "").split(',')) language else "en"
    }

    /** "ok", or "offline" while the site cannot be asked for. */
    class ConnectionState(var status: String)

    @JvmField
    val languageResolver = LanguageResolver()
    lateinit var webView: StatusWebView
    private val connectionState = ConnectionState("ok")
    /** The site's language for the device's locale, when this activity last looked. */
    private lateinit var deviceLanguage: String
    private lateinit var retryView: View
    private lateinit var offlineView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        webView = findViewById(R.id.main_webview)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(FirebaseAnalyticsBridge(this), "FirebaseAnalyticsBridge")
        webView.webViewClient = SiteClient()
        retryView = findViewById(R.id.main_retry)
        retryView.setOnClickListener(RetryClickListener(this))
        offlineView = findViewById(R.id.main_offline)
        offlineView.setOnClickListener(ConnectivityRetryListener(this))
        deviceLanguage = languageResolver.resolveLanguage(Locale.getDefault(), MainApplication.appProperties)
        if (NetworkChecks.isConnected(getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)) {
            webView.loadUrl(startUrl())
        } else {
            connectionState.status = "offline"
            offlineView.visibility = View.VISIBLE
        }
    }

    /**
     * Offers to reload the site when the device's language has changed since this activity last
     * looked.
     */
    override fun onResume() {
        super.onResume()
        val language = languageResolver.resolveLanguage(Locale.getDefault(), MainApplication.appProperties)
        if (language != deviceLanguage) {
            deviceLanguage = language
            AlertDialog.Builder(this)
                .setMessage(R.string.localeChangedMessage)
                .setPositiveButton(R.string.reload, LocaleDialogClickListener(true, this))
                .setNegativeButton(android.R.string.cancel, LocaleDialogClickListener(false, this))
                .show()
        }
    }

    fun getConnectionState() = connectionState

    fun retryLoad() {
        retryView.visibility = View.GONE
        webView.reload()
    }

    fun retryConnection() {
        if (connectionState.status == "ok") {
            offlineView.visibility = View.GONE
            webView.loadUrl(startUrl())
        }
    }

    /**
     * The page that the Intent asks for, else the site's home in the device's language ("en" is
     * the site's root).
     */
    private fun startUrl(): String {
        val properties = MainApplication.appProperties
        val server = "https://${properties.getProperty("appServer")}"
        intent.getStringExtra("com.quameren.url")?.let { return it }
        intent.getStringExtra("com.quameren.paymentreturnurl")?.let { return server + it }
        val language = languageResolver.resolveLanguage(Locale.getDefault(), properties)
        return "$server/" + if (language == "en") "" else language
    }

    /** A page's language is its first path segment when the site has that language, else "en". */
    private fun pageLanguage(url: String): String =
        languageResolver.siteLanguage(Uri.parse(url).pathSegments.firstOrNull(), MainApplication.appProperties)

    @Suppress("OVERRIDE_DEPRECATION")
    private inner class SiteClient : WebViewClient() {
        /** Called for main-frame loads only. */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
            webView.loadStatus = "error"
            retryView.visibility = View.VISIBLE
        }

        /** The site's upgrade link opens the billing screen for the member that it carries. */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val uri = Uri.parse(url)
            val memberId = uri.getQueryParameter("memberId")?.toIntOrNull()
            if (memberId == null || uri.path?.endsWith(MainApplication.appProperties.getProperty("upgradePath")) != true) {
                return false
            }
            startActivity(Intent(this@Main, BillingActivity::class.java)
                .putExtra(BillingActivity.EXTRA_MEMBER_ID, memberId)
                .putExtra(BillingActivity.EXTRA_LANG, pageLanguage(view.url ?: url)))
            return true
        }
    }
}
