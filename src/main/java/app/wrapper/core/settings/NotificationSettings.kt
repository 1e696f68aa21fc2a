package app.wrapper.core.settings

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri

/**
 * How the app's notifications vibrate and sound: the sound is the device's default notification
 * sound, whatever the user has set it to.
 */
class NotificationSettings(context: Context) {
    val VIBRATIONPATTERN: LongArray = longArrayOf(0, 300, 200, 300)
    val SOUND: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
}
