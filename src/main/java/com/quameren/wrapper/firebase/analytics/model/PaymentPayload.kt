package com.quameren.wrapper.firebase.analytics.model

/** A purchase of a membership. */
class PaymentPayload(
    val currency: String?,
    val value: Double,
    val grade: MembershipGrade?,
    val length: MembershipLength?,
    val method: Method?
) : FirebasePayload()
