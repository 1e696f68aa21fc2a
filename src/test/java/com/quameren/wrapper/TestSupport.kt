/*
 * Helpers shared by the Robolectric tests. waitUntil polls a condition while running queued
 * main-thread work, and resetBilling clears the billing state that lives for the whole process.
 */
package com.quameren.wrapper

import android.os.Looper
import app.billing.repository.BillingRepository
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PlayStore
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [condition] holds, while background work goes on. */
fun waitUntil(condition: () -> Boolean) {
    // Ten-second deadline; past it, check throws IllegalStateException "Timed out".
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out" }
        // Runs tasks posted to the main looper, such as BillingClient callbacks and LiveData
        // posts; the short sleep gives background threads time to move on.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** A fresh repository and Play Store account for each test: both are process-wide. */
fun resetBilling() {
    // Reflection reaches the private static singleton field; the old instance's local database is
    // closed before the field is cleared.
    val instance = BillingRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (instance.get(null) as BillingRepository?)?.localCacheBillingClient?.close()
    instance.set(null, null)
    BillingRepository.BillingStatus.status = 1
    BillingRepository.BillingStatus.message = ""
    BillingRepository.PaymentState.status = 0
    BillingRepository.PaymentState.paymentExtra = ""
    BillingRepository.PaymentState.pendingOrderIdQS = ""
    BillingRepository.PaymentState.memberLang = ""
    // The retry counter starts at 1, which lostConnectionIsRetriedAfterABackoff relies on.
    BillingRepository.RetryPolicies.retryCounter.set(1)
    PlayStore.setupResponseCode = BillingClient.BillingResponseCode.OK
    PlayStore.purchases.clear()
    PlayStore.acknowledgedTokens.clear()
    PlayStore.launchedSku = null
    PlayStore.launchedAccountId = null
}
