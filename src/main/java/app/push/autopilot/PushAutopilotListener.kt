/*
 * Filters incoming pushes: a push is acted on only if its bundle holds all eight listed keys and
 * both thumbnail values parse as URLs. NotificationTask then runs with the context and the whole
 * bundle; any other push is dropped without notice.
 */
package app.push.autopilot

import android.content.Context
import com.quameren.wrapper.notifications.UAAutopilot
import com.urbanairship.push.PushMessage
import core.push.PushMessageListener
import java.net.MalformedURLException
import java.net.URL

class PushAutopilotListener constructor(val context: Context) : PushMessageListener {

    override fun onPushMessageReceived(message: PushMessage, notificationPosted: Boolean) {
        val extras = message.pushBundle

        // Only pushes that carry all of these extras and valid thumbnail URLs are handled
        val keys = arrayOf(
            "gender", "notificationLinkText", "mId", "mType",
            "memberThumbLink", "heading", "notificationLink", "fallbackThumbLink")

        var found = true
        var i = 0
        // The loop stops at the first missing key, so found ends false if any key is absent.
        while (found && i < keys.size) {
            found = extras.containsKey(keys[i])
            i++
        }

        if (found) {
            var isURL = true
            val imageUrl = arrayOf("memberThumbLink", "fallbackThumbLink")
            i = 0
            try {
                while (isURL && i < imageUrl.size) {
                    URL(extras.get(imageUrl[i]) as String)
                    i++
                }
            } catch (e: MalformedURLException) {
                isURL = false
            }

            if (isURL) {
                UAAutopilot.NotificationTask(context, extras).execute()
            }
        }
    }

}
