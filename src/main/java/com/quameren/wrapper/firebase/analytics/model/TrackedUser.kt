package com.quameren.wrapper.firebase.analytics.model

/** The user properties that the page may set. */
enum class TrackedUser(val fieldName: String) {
    GENDER("gender"),
    AGE("age"),
    LANG("lang"),
    POTENTIAL_PAYING_CUSTOMER("potentialPayingCustomer"),
    MEMBERGRADE("membergrade")
}
