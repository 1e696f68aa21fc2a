/*
 * Stand-in for Firebase Analytics (Google's hosted service, not served here): what the app sends is
 * written to the Android log under the tag "FirebaseAnalytics", so a run can read it.
 */
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics internal constructor() {
    private val tag = "FirebaseAnalytics"

    fun logEvent(name: String, params: Bundle?) {
        val values = params?.keySet()?.sorted()?.joinToString { "$it=${params.get(it)}" }
        Log.i(tag, "logEvent $name {$values}")
    }

    fun setUserId(id: String?) {
        Log.i(tag, "setUserId $id")
    }

    fun setUserProperty(name: String, value: String?) {
        Log.i(tag, "setUserProperty $name=$value")
    }
}
