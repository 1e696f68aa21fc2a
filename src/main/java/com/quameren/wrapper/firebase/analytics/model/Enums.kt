package com.quameren.wrapper.firebase.analytics.model

import com.google.gson.annotations.SerializedName

/** Each enum is read from, and sent as, the page's lower-case string. */
enum class Achievement {
    @SerializedName("profile_completed") PROFILE_COMPLETED,
    @SerializedName("photo_uploaded") PHOTO_UPLOADED,
    @SerializedName("first_message_sent") FIRST_MESSAGE_SENT;

    override fun toString() = name.lowercase()
}

enum class MembershipGrade {
    @SerializedName("gold") GOLD,
    @SerializedName("platinum") PLATINUM;

    override fun toString() = name.lowercase()
}

enum class SignUpMethod {
    @SerializedName("email") EMAIL,
    @SerializedName("facebook") FACEBOOK,
    @SerializedName("google") GOOGLE;

    override fun toString() = name.lowercase()
}

/** How a membership was paid. */
enum class Method {
    @SerializedName("google_play") GOOGLE_PLAY,
    @SerializedName("credit_card") CREDIT_CARD,
    @SerializedName("paypal") PAYPAL;

    override fun toString() = name.lowercase()
}

/** A membership's length in months. */
enum class MembershipLength(val membershipLength: Int) {
    ONE_MONTH(1),
    THREE_MONTHS(3),
    TWELVE_MONTHS(12)
}
