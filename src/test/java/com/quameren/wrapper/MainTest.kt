/*
 * Checks Main, the activity that hosts the site in a WebView. Tests cover which URL it loads, from
 * the locale, intent extras or connectivity, how it recovers from failed loads, how it reacts to a
 * locale change on resume, and how it passes upgrade links to billing. Each launch builds a fresh
 * activity through a Robolectric controller, and lastUrl reads the address the shadow WebView last
 * loaded. server is the site root built from the appServer property.
 */
package com.quameren.wrapper

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.webkit.WebViewClient
import com.quameren.wrapper.singaporelovelinks.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = "https://" + MainApplication.appProperties.getProperty("appServer")

    @Before
    fun setUp() = Locale.setDefault(Locale.ENGLISH)

    private fun launch(intent: Intent = Intent(app, Main::class.java)) =
        Robolectric.buildActivity(Main::class.java, intent).setup()

    private fun lastUrl(main: Main): String? = shadowOf(main.webView).lastLoadedUrl

    @Test
    fun loadsTheSiteInTheDeviceLanguageWhenTheSiteHasIt() {
        assertEquals("$server/", lastUrl(launch().get()))
        Locale.setDefault(Locale.FRENCH)
        // French gets a language path while Finnish falls back to the root, so only some languages
        // get a path of their own.
        assertEquals("$server/fr", lastUrl(launch().get()))
        Locale.setDefault(Locale("fi"))
        assertEquals("$server/", lastUrl(launch().get()))
    }

    @Test
    fun failedLoadShowsRetryAndRetryLoadsAgain() {
        val main = launch().get()
        @Suppress("DEPRECATION")
        shadowOf(main.webView).webViewClient.onReceivedError(main.webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", "$server/")
        val retry = main.findViewById<View>(R.id.main_retry)
        assertEquals("error", main.webView.loadStatus)
        assertEquals(View.VISIBLE, retry.visibility)
        retry.performClick()
        assertEquals(View.GONE, retry.visibility)
        assertEquals("ok", main.webView.loadStatus)
        // Retry reloads the page once instead of loading a new URL.
        assertEquals(1, shadowOf(main.webView).reloadInvocations)
    }

    @Test
    fun offlineStartWaitsForConnectivity() {
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Installs an active Wi-Fi network in the given state.
        fun network(state: NetworkInfo.State) = connectivity.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state))
        network(NetworkInfo.State.DISCONNECTED)
        val main = launch().get()
        val offline = main.findViewById<View>(R.id.main_offline)
        assertEquals("offline", main.getConnectionState().status)
        assertEquals(View.VISIBLE, offline.visibility)
        // An offline start shows the offline view and loads nothing.
        assertNull(lastUrl(main))

        // Tapping while still offline keeps the view and still loads nothing.
        offline.performClick()
        assertEquals(View.VISIBLE, offline.visibility)
        assertNull(lastUrl(main))

        // Once connected, the same tap hides the view and loads the site root.
        network(NetworkInfo.State.CONNECTED)
        offline.performClick()
        assertEquals(View.GONE, offline.visibility)
        assertEquals("$server/", lastUrl(main))
    }

    @Test
    fun changedLocaleOffersToReloadOnResume() {
        val controller = launch()
        fun resumeAndAnswer(button: Int) {
            // Clears earlier dialogs so getLatestAlertDialog returns only the one this resume
            // shows; the idle runs work posted by the button.
            ShadowAlertDialog.reset()
            controller.pause().resume()
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        Locale.setDefault(Locale.GERMAN)
        // Declining keeps the page already loaded.
        resumeAndAnswer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("$server/", lastUrl(controller.get()))
        Locale.setDefault(Locale.FRENCH)
        // Accepting reloads the site in the new locale.
        resumeAndAnswer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("$server/fr", lastUrl(controller.get()))
        ShadowAlertDialog.reset()
        // The loaded language now matches the locale, so resuming asks nothing.
        controller.pause().resume()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun opensThePageThatTheIntentNames() {
        // A payment return path is appended to the site root, while a notification's URL is loaded
        // as given.
        val payment = Intent(app, Main::class.java).putExtra("com.quameren.paymentreturnurl", "/en/upgrade/thanks")
        assertEquals("$server/en/upgrade/thanks", lastUrl(launch(payment).get()))
        val notification = Intent(app, Main::class.java).putExtra("com.quameren.url", "$server/fr/mail")
        assertEquals("$server/fr/mail", lastUrl(launch(notification).get()))
    }

    @Test
    fun upgradeLinkOpensBillingForTheMember() {
        val main = launch().get()
        val client = shadowOf(main.webView).webViewClient
        val upgrade = server + MainApplication.appProperties.getProperty("upgradePath")
        @Suppress("DEPRECATION")
        assert(!client.shouldOverrideUrlLoading(main.webView, "$server/en/profile?memberId=12"))
        @Suppress("DEPRECATION")
        assert(client.shouldOverrideUrlLoading(main.webView, "$upgrade?memberId=12"))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(BillingActivity::class.java.name, intent.component?.className)
        assertEquals(12, intent.getIntExtra(BillingActivity.EXTRA_MEMBER_ID, 0))
        assertEquals("en", intent.getStringExtra(BillingActivity.EXTRA_LANG))
    }
}
