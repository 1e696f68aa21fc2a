package app.billing.repository

import android.app.Activity
import com.android.billingclient.api.BillingFlowParams

/**
 * The task that launches the Play billing flow for [flowParams] over [activity].
 */
class PurchaseCallback(
    private val repository: BillingRepository,
    private val activity: Activity,
    private val flowParams: BillingFlowParams
) : () -> Unit {
    override fun invoke() {
        repository.playStoreBillingClient.launchBillingFlow(activity, flowParams)
    }
}
