package com.quameren.wrapper.firebase.analytics.model

/** The app's own event names, beside Firebase's. */
object CustomEvents {
    const val SIGN_UP_MALE = "sign_up_male"
    const val SIGN_UP_FEMALE = "sign_up_female"
}
