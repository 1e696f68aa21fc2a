package com.quameren.wrapper.singaporelovelinks;

/**
 * The build's settings; this build is the debug one.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";

    private BuildConfig() {
    }
}
