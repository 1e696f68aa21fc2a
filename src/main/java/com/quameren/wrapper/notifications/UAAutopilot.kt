/*
 * Configures the Airship push library when the app starts and posts the app's own notifications
 * for incoming pushes. onAirshipReady turns user notifications on, clears the library's
 * notification provider and registers a PushAutopilotListener to receive pushes. NotificationTask
 * is the display path: doInBackground downloads a member thumbnail into a field, then
 * onPostExecute reads the push extras, builds a notification with a link back to Main and posts
 * it.
 */
package com.quameren.wrapper.notifications

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.core.app.NotificationCompat

import com.quameren.wrapper.Main
import com.quameren.wrapper.singaporelovelinks.R
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.Autopilot
import com.urbanairship.UAirship

import app.push.autopilot.PushAutopilotListener
import app.wrapper.core.settings.NotificationSettings

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/*
Extended Autopilot class for Urban Airship notification support
*/
class UAAutopilot : Autopilot() {
    /**
     * Enables user notifications, turns off the default notification provider
     * and registers our own push listener.
     */
    @SuppressLint("LogNotTimber")
    override fun onAirshipReady(airship: UAirship) {
        val context = UAirship.getApplicationContext()

        /* Override the USER_NOTIFICATIONS_ENABLED value. */
        val pushManager = airship.pushManager
        pushManager.userNotificationsEnabled = true
        // With no provider, the library has no builder for its own notifications; pushes are
        // handled by the listener registered next.
        pushManager.notificationProvider = null

        // Make sure our class is added as a push listener
        pushManager.addPushListener(PushAutopilotListener(context))
    }

    /**
     * Builds the Airship config from the default properties.
     */
    override fun createAirshipConfigOptions(context: Context): AirshipConfigOptions {
        // applyDefaultProperties loads the library's default properties first, and
        // setInProduction(true) runs after it so it overrides any production flag that file set.
        return AirshipConfigOptions.Builder().run {
            applyDefaultProperties(context)
            setInProduction(true)
            build()
        }
    }


    /**
     * AsyncTask that loads the member's photo thumbnail and then shows the notification.
     */
    class NotificationTask(private val context: Context, private val extras: Bundle
    ) : AsyncTask<String?, Void?, Bitmap?>() {
        /**
         * The downloaded bitmap is passed to onPostExecute through this field, not through the
         * task's return value, so onPostExecute ignores its result parameter.
         */
        var thumbnail: Bitmap? = null

        /**
         * params are never read. A present memberThumbLink key wins even when its value is null;
         * only when the key is absent is fallbackThumbLink used.
         */
        override fun doInBackground( vararg params: String?): Bitmap? {
            val fallbackLink = extras.get("fallbackThumbLink") as String?
            val memberPhotoURL = if (extras.containsKey("memberThumbLink")) {
                extras.get("memberThumbLink") as String?
            } else {
                fallbackLink
            }
            // Any IOException, including a malformed link, is logged and leaves thumbnail null.
            // The finally block disconnects even when decoding throws.
            try {
                val url = URL(memberPhotoURL)
                val conn = url.openConnection() as HttpURLConnection
                try {
                    conn.setDoInput(true)
                    conn.connect()
                    val inputStream: InputStream = conn.getInputStream()
                    thumbnail = inputStream.use { BitmapFactory.decodeStream(it) }
                } finally {
                    conn.disconnect()
                }
            } catch (e: IOException) {
                Log.e("UAAutopilot", "IOException, notification photo thumbnail can't be loaded at all.")
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            try {
                val title = extras.getString("heading")
                val message: String? = extras.getString("com.urbanairship.push.ALERT")
                // A missing gender key, or any value other than "male", selects the female
                // placeholder.
                if (thumbnail == null) {
                    // Still null after the download attempt. Use a gender-based default thumbnail.
                    val userSex: String? = extras.getString("gender", "female")
                    thumbnail = BitmapFactory.decodeResource(
                        context.resources,
                        if (userSex == "male") R.drawable.nophoto_male else R.drawable.nophoto_female
                    )
                }
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // The notification channel id is the message type (ie: mType=MAIL.SENT)
                val mType = extras.getString("mType")
                val mId = extras.getString("mId")

                // Build the notification
                val notificationBuilder: NotificationCompat.Builder
                // From Android 8, sound, vibration and priority come from the channel named by
                // mType, so only the older branch sets them on the builder.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Android 8+
                    notificationBuilder = NotificationCompat.Builder(context, mType!!)
                    notificationBuilder.setSmallIcon(R.drawable.ic_notification_transparent)
                    notificationBuilder.setContentTitle(title)
                    notificationBuilder.setContentText(message)
                    notificationBuilder.setLargeIcon(thumbnail)
                    notificationBuilder.setAutoCancel(true)
                } else {
                    // Android 7 and lower: apply the saved vibration and sound settings
                    val settings = NotificationSettings(context)
                    notificationBuilder = NotificationCompat.Builder(context, mType!!)
                    notificationBuilder.setSmallIcon(R.drawable.ic_notification_transparent)
                    notificationBuilder.setContentTitle(title)
                    notificationBuilder.setContentText(message)
                    notificationBuilder.setLargeIcon(thumbnail)
                    notificationBuilder.setAutoCancel(true)
                    notificationBuilder.setVibrate(settings.VIBRATIONPATTERN)
                    notificationBuilder.setSound(settings.SOUND)
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                }

                // Open Main, passing on the notification link if the bundle has one
                val uaMainIntent = Intent(context, Main::class.java)
                if (extras.containsKey("notificationLink")) {
                    uaMainIntent.putExtra("com.quameren.url", extras.get("notificationLink") as String?)
                }

                // The request code separates PendingIntents by type: MAIL.SENT uses 1,
                // INTEREST.SENT uses 2 and every other type shares 0. With FLAG_UPDATE_CURRENT, a
                // second MAIL.SENT push reuses code 1 and replaces the stored link.
                val finalIntentRequestCode = when (mType) {
                    "MAIL.SENT" -> 1
                    "INTEREST.SENT" -> 2
                    else -> 0
                }
                notificationBuilder.setContentIntent(PendingIntent.getActivity(context,
                    finalIntentRequestCode, uaMainIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                // mType as tag plus mId as id identify the notification, so a later push with
                // mType "MAIL.SENT" and mId "42" replaces the one shown. A missing mType or mId,
                // or a non-numeric mId, throws, and the catch below drops the notification.
                notificationManager.notify(mType, mId!!.toInt(), notificationBuilder.build())
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

}
