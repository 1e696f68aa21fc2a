package core.push

import com.urbanairship.push.PushMessage

/**
 * Hears each push that the push manager receives.
 */
interface PushMessageListener {
    /**
     * @param notificationPosted Whether Airship posted a notification for the push itself
     */
    fun onPushMessageReceived(message: PushMessage, notificationPosted: Boolean)
}
