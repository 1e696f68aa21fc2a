/*
 * Robolectric tests of the JavaScript bridge that Main registers on its WebView. They check it
 * through the lines it logs under the FirebaseAnalytics tag and the reports under the Raygun tag.
 * Each test starts a fresh Main, takes the bridge from the shadow WebView, then clears the log so
 * that only its own calls are seen.
 */
package app.billing.firebase.analytics.bridge

import app.billing.tracking.UserTracker
import com.quameren.wrapper.Main
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FirebaseAnalyticsBridgeTest {
    private lateinit var bridge: FirebaseAnalyticsBridge

    @Before
    fun setUp() {
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        bridge = shadowOf(main.webView).getJavascriptInterface("FirebaseAnalyticsBridge") as FirebaseAnalyticsBridge
        ShadowLog.clear()
    }

    private fun sent() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
    private fun reported() = ShadowLog.getLogsForTag("Raygun").map { it.msg }

    @Test
    fun purchaseNeedsAValidCurrencyAndAPositiveValue() {
        assertTrue(bridge.logEvent("purchase", """{"currency":"SGD","value":29.9,"grade":"gold","length":3}"""))
        assertEquals(listOf("logEvent purchase {currency=SGD, grade=gold, length=3, value=29.9}"), sent())

        // An unknown currency code, a zero value and unparseable JSON are each refused. Each sends
        // nothing and is reported once, with the event type and the raw payload.
        for (payload in listOf("""{"currency":"XXQ","value":29.9}""", """{"currency":"SGD","value":0}""", "{oops")) {
            ShadowLog.clear()
            assertFalse(bridge.logEvent("purchase", payload))
            assertEquals(emptyList<String>(), sent())
            assertTrue(reported().single().contains("type=purchase"))
            assertTrue(reported().single().contains("payload=$payload"))
        }
    }

    @Test
    fun otherEventsAreCheckedByTheirType() {
        assertTrue(bridge.logEvent("sign_up", """{"method":"email"}"""))
        // The sign-up payload's optional currency is still checked whenever it is present.
        assertFalse(bridge.logEvent("sign_up", """{"method":"email","currency":"ABC"}"""))
        assertTrue(bridge.logEvent("unlock_achievement", """{"achievement_id":"photo_uploaded"}"""))
        assertEquals(listOf("logEvent sign_up {method=email}", "logEvent unlock_achievement {achievement_id=photo_uploaded}"), sent())

        ShadowLog.clear()
        // An event type with no payload class behind it is refused and reported.
        assertFalse(bridge.logEvent("level_up", """{"level":2}"""))
        assertTrue(reported().single().contains("type=level_up"))
    }

    @Test
    fun userPropertiesAreKeptAndSentUnderTheirFirebaseNames() {
        assertTrue(bridge.setUserProperty("age", "31"))
        assertEquals(31, UserTracker.getInstance().age)
        // A non-numeric age is still accepted and sent as is, but it leaves the tracked age at 31.
        assertTrue(bridge.setUserProperty("age", "x"))
        assertEquals(31, UserTracker.getInstance().age)
        // Fields are sent under their Firebase names, so age goes out as user_age.
        assertEquals(listOf("setUserProperty user_age=31", "setUserProperty user_age=x"), sent())

        // A field name outside the known user properties is refused and reported by name.
        assertFalse(bridge.setUserProperty("nickname", "x"))
        assertTrue(reported().single().contains("field=nickname"))

        // An empty user id is sent as null.
        bridge.setUserId("")
        assertEquals("setUserId null", sent().last())
    }
}
