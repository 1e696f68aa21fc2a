/*
 * Tests the app's Airship autopilot and the push listener it installs. setUp does the host's part:
 * it reads the autopilot class from manifest metadata, builds it by reflection, takes off with its
 * config and hands over the ready Airship. push delivers a mail push whose bundle can drop keys or
 * carry another thumbnail link, and the MockWebServer serves the thumbnail. largeIcon waits for
 * the notification tagged with the mType value and the mId number, then returns its large icon
 * bitmap.
 */
package com.quameren.wrapper.notifications

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import com.quameren.wrapper.Main
import com.quameren.wrapper.waitUntil
import com.urbanairship.Autopilot
import com.urbanairship.UAirship
import com.urbanairship.push.PushManager
import com.urbanairship.push.PushMessage
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class UAAutopilotTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private lateinit var pushManager: PushManager

    /** Does the host's part: Airship takes off with the autopilot that the manifest names. */
    @Before
    fun setUp() {
        server.start()
        val metaData = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
        // The class named in metadata must have a no-argument constructor.
        val autopilot = Class.forName(metaData.getString("com.urbanairship.autopilot")!!)
            .getDeclaredConstructor().newInstance() as Autopilot
        val airship = UAirship.takeOff(app, autopilot.createAirshipConfigOptions(app))
        // The autopilot's config must run in production mode.
        assertTrue(airship.airshipConfigOptions.inProduction)
        autopilot.onAirshipReady(airship)
        pushManager = airship.pushManager
    }

    @After
    fun tearDown() = server.shutdown()

    private fun push(vararg drop: String, thumbLink: String = server.url("/thumb.png").toString()) =
        pushManager.deliverPush(PushMessage(Bundle().apply {
            putString("com.urbanairship.push.ALERT", "Anna sent you a message")
            mapOf("gender" to "male", "notificationLinkText" to "Read", "mId" to "42", "mType" to "MAIL.SENT",
                "memberThumbLink" to thumbLink, "heading" to "New mail",
                "notificationLink" to "https://localhost/en/mail/42",
                "fallbackThumbLink" to server.url("/fallback.png").toString())
                .filterKeys { it !in drop }.forEach { (key, value) -> putString(key, value) }
        }))

    private fun largeIcon(): Bitmap {
        waitUntil { shadowOf(notifications).allNotifications.isNotEmpty() }
        val notification = shadowOf(notifications).getNotification("MAIL.SENT", 42)
        return (notification.getLargeIcon().loadDrawable(app) as BitmapDrawable).bitmap
    }

    @Test
    fun airshipReadyHandsPushesToTheAppsListener() {
        assertTrue(pushManager.userNotificationsEnabled)
        // No notification provider and one push listener, so posting is left to the app's own
        // listener.
        assertNull(pushManager.notificationProvider)
        assertEquals(1, pushManager.pushListeners.size)
    }

    @Test
    fun pushPostsTheMembersNotification() {
        // A 5x3 PNG, so a width of 5 proves the downloaded image became the large icon.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", it) }
        server.enqueue(MockResponse().setBody(Buffer().write(png.toByteArray())))
        push()
        assertEquals(5, largeIcon().width)
        val notification = shadowOf(notifications).getNotification("MAIL.SENT", 42)
        assertEquals("New mail", shadowOf(notification).contentTitle)
        assertEquals("Anna sent you a message", shadowOf(notification).contentText)
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Main::class.java.name, intent.component?.className)
        // Tapping the notification opens Main on the push's notificationLink.
        assertEquals("https://localhost/en/mail/42", intent.getStringExtra("com.quameren.url"))
    }

    @Test
    fun missingThumbnailFallsBackToTheGendersPlaceholder() {
        // The thumbnail request fails, so the icon comes from a placeholder, checked by its centre
        // pixel.
        server.enqueue(MockResponse().setResponseCode(404))
        push()
        val icon = largeIcon()
        assertEquals(0xFF427AC8.toInt(), icon.getPixel(icon.width / 2, icon.height / 2))
    }

    @Test
    fun incompletePushPostsNothing() {
        // One push lacks a heading and the other has an unusable thumbnail link.
        push("heading")
        push(thumbLink = "not a link")
        // The sleep and idle give any background work time to post something before checking.
        Thread.sleep(200)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(shadowOf(notifications).allNotifications.isNotEmpty())
        // No requests means both pushes are rejected before any thumbnail is fetched.
        assertEquals(0, server.requestCount)
    }
}
