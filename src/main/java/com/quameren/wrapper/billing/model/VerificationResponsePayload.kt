package com.quameren.wrapper.billing.model

/**
 * The server's answer: whether the purchase is verified (1) or not, and where the site goes next.
 */
data class VerificationResponsePayload(
    val customPayload: VerificationResponseCustomPayload
)

data class VerificationResponseCustomPayload(
    val verified: Int,
    val nextURL: String
)
