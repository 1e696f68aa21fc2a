/*
 * Sets up process-wide state when the app starts. It loads the app.properties asset into
 * appProperties, which other code reads through the companion. It records whether the
 * AndroidJUnitRunner class can be loaded. On Android O and later it registers the notification
 * channels. The settings are loaded first, so activities created afterwards find them filled.
 */
package com.quameren.wrapper

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.media.AudioAttributes
import android.os.Build
import app.wrapper.core.settings.NotificationSettings
import com.quameren.wrapper.singaporelovelinks.R
import java.util.Properties

class MainApplication : Application() {
    companion object {
        /** The app's settings, from the app.properties asset. */
        @JvmField
        var appProperties: Properties = Properties()

        /** Whether an instrumentation test runner drives the app. */
        @JvmField
        var isInstrumentationTestRunner: Boolean = false
    }

    override fun onCreate() {
        super.onCreate()
        appProperties = Properties().apply { assets.open("app.properties").use { load(it) } }
        // The runner class is on the classpath only when the test library is packaged with the
        // app, so a failed lookup yields false.
        isInstrumentationTestRunner = try {
            Class.forName("androidx.test.runner.AndroidJUnitRunner")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
        createNotificationChannels()
    }

    /**
     * One channel per push type, named by the type that the notification's channel id is.
     */
    private fun createNotificationChannels() {
        // Notification channels exist only from Android O, so earlier versions skip the whole
        // setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val settings = NotificationSettings(this)
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        val notificationManager = getSystemService(NotificationManager::class.java)
        // Each id, such as MAIL.SENT, becomes a channel whose visible name comes from the string
        // resource. Creating an id that already exists keeps the user's settings for that channel.
        mapOf("MAIL.SENT" to R.string.channel_mailSent, "INTEREST.SENT" to R.string.channel_interestSent)
            .forEach { (id, name) ->
                notificationManager.createNotificationChannel(
                    NotificationChannel(id, getString(name), NotificationManager.IMPORTANCE_DEFAULT).apply {
                        setSound(settings.SOUND, audioAttributes)
                        enableVibration(true)
                        // The pattern alternates off and on times in milliseconds: wait 0, vibrate
                        // 300, pause 200, vibrate 300.
                        vibrationPattern = settings.VIBRATIONPATTERN
                    })
            }
    }
}
