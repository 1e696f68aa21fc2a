package com.quameren.wrapper.billing.model

/**
 * The JSON body sent to the app's server to verify a new purchase.
 */
data class VerificationRequestPayload(
    val orderId: String,
    val packageName: String,
    val sku: String,
    val autoRenewing: Boolean,
    val purchaseTime: Long,
    val purchaseToken: String,
    val customPayload: VerificationRequestCustomPayload
)

data class VerificationRequestCustomPayload(
    val memberId: Int,
    val subscription: Boolean
)
