/*
 * Stand-in for the Airship SDK (com.urbanairship, a hosted push service that no registry here
 * serves): only the members this app calls. Delivering a push, the push service's part, is
 * PushManager.deliverPush.
 */
package com.urbanairship.push;

import android.os.Bundle;

/**
 * A received push, over its Bundle.
 */
public class PushMessage {
    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    public Bundle getPushBundle() {
        return pushBundle;
    }
}
