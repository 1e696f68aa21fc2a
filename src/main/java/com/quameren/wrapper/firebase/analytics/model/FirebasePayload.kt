package com.quameren.wrapper.firebase.analytics.model

/**
 * A payload that the page sends with an analytics event. Its property names are the keys of the
 * event's bundle.
 */
abstract class FirebasePayload
