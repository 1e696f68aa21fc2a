/*
 * Stand-in for the Airship SDK (com.urbanairship, a hosted push service that no registry here
 * serves): only the members this app calls. Delivering a push, the push service's part, is
 * PushManager.deliverPush.
 */
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.push.PushManager;

public class UAirship {
    private static Context applicationContext;

    private final AirshipConfigOptions configOptions;
    private final PushManager pushManager = new PushManager();

    private UAirship(AirshipConfigOptions configOptions) {
        this.configOptions = configOptions;
    }

    /**
     * Starts Airship for the application with the given config; the host does this.
     */
    public static UAirship takeOff(Application application, AirshipConfigOptions configOptions) {
        applicationContext = application.getApplicationContext();
        return new UAirship(configOptions);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return configOptions;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
