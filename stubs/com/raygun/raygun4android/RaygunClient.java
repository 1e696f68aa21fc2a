/*
 * Stand-in for Raygun4Android's crash reporter (a hosted service): a report, with its message,
 * tags and custom data, is written to the Android log under the tag "Raygun".
 */
package com.raygun.raygun4android;

import android.util.Log;

import java.util.List;
import java.util.Map;

public final class RaygunClient {
    private RaygunClient() {
    }

    public static void send(Throwable throwable, List<String> tags, Map<String, String> customData) {
        Log.i("Raygun", "send " + throwable.getMessage() + " tags=" + tags + " customData=" + customData);
    }
}
