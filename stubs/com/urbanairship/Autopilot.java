/*
 * Stand-in for the Airship SDK (com.urbanairship, a hosted push service that no registry here
 * serves): only the members this app calls. Delivering a push, the push service's part, is
 * PushManager.deliverPush.
 */
package com.urbanairship;

import android.content.Context;

/**
 * The app's hook into Airship's take-off: the manifest names the app's subclass under
 * "com.urbanairship.autopilot".
 */
public abstract class Autopilot {
    public abstract AirshipConfigOptions createAirshipConfigOptions(Context context);

    public abstract void onAirshipReady(UAirship airship);
}
