/*
 * Stand-in for Firebase Analytics KTX (com.google.firebase:firebase-analytics-ktx), which no
 * registry here serves: Firebase.analytics is the app's one FirebaseAnalytics.
 */
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

private val instance = FirebaseAnalytics()

val Firebase.analytics: FirebaseAnalytics
    get() = instance
