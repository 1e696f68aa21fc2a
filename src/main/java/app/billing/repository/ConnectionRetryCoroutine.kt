package app.billing.repository

import kotlinx.coroutines.delay
import kotlin.math.pow

/**
 * Waits using an exponential backoff and then invokes [onRetry], as long as fewer than five retries were made
 *
 * @param onRetry Called when the retry can be executed
 */
internal suspend inline fun connectionRetryCoroutine(
    crossinline onRetry: () -> Unit
) {
    // The shared counter is read and incremented atomically, so concurrent callers each get a
    // distinct retry number.
    val currentRetry = BillingRepository.RetryPolicies.retryCounter.getAndIncrement()
    if (currentRetry < 5) {
        // Doubles per retry: retry 0 waits baseRetryDelayMillis ms, retry 4 waits 16 times that.
        val nextRetryInMillis: Long =
            (2.0.pow(currentRetry).toFloat() * BillingRepository.RetryPolicies.baseRetryDelayMillis).toLong()

        delay(nextRetryInMillis)

        onRetry()
    }
}
