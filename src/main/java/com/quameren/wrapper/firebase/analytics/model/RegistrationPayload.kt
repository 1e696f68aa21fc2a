package com.quameren.wrapper.firebase.analytics.model

/** A sign-up; currency and value are optional. */
class RegistrationPayload(
    val currency: String?,
    val value: Double?,
    val method: SignUpMethod?
) : FirebasePayload()
