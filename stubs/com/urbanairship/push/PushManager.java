/*
 * Stand-in for the Airship SDK (com.urbanairship, a hosted push service that no registry here
 * serves): only the members this app calls. Delivering a push, the push service's part, is
 * PushManager.deliverPush.
 */
package com.urbanairship.push;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import core.push.PushMessageListener;

public class PushManager {
    private final List<PushMessageListener> pushListeners = new CopyOnWriteArrayList<>();
    private volatile boolean userNotificationsEnabled;
    private volatile Object notificationProvider = new Object();

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    /** What posts Airship's own notification for a push; null posts none. */
    public Object getNotificationProvider() {
        return notificationProvider;
    }

    public void setNotificationProvider(Object provider) {
        notificationProvider = provider;
    }

    public void addPushListener(PushMessageListener listener) {
        pushListeners.add(listener);
    }

    public List<PushMessageListener> getPushListeners() {
        return pushListeners;
    }

    /**
     * Hands a received push to every listener, telling whether Airship posted a notification for
     * it itself.
     */
    public void deliverPush(PushMessage message) {
        boolean notificationPosted = userNotificationsEnabled && notificationProvider != null;
        for (PushMessageListener listener : pushListeners) {
            listener.onPushMessageReceived(message, notificationPosted);
        }
    }
}
