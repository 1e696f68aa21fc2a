/*
 * Connects the UI to a billing repository: construction sets the member id and language on the
 * instance from getInstance, starts its data-source connections, then reads the SKU,
 * billing-status and payment-state LiveData from it. launchBillingFlow rebuilds SkuDetails from
 * the stored JSON and hands the repository's taskExecutionRetryPolicy a PurchaseCallback holding
 * the activity and flow parameters. onCleared ends the repository connection and cancels
 * viewModelScope.
 */
package app.billing.viewmodel

import android.app.Activity
import android.app.Application
import android.util.Base64
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.billing.repository.BillingRepository
import app.billing.repository.PurchaseCallback
import app.billing.repository.localdb.AugmentedSkuDetails
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import java.nio.charset.Charset

class BillingViewModel constructor(application: Application, _memberId: Int, memberLang: String) : AndroidViewModel(application) {

    val tag = "CM-BillingViewModel"

    /**
     * Scope with its own [Job] on [Dispatchers.Main]; its job is cancelled in [onCleared].
     */
    val viewModelScope = CoroutineScope(Job() + Dispatchers.Main)

    val repository: BillingRepository = BillingRepository
            .getInstance(application, _memberId, memberLang)

    val platinumSkuDetailsLiveData: LiveData<List<AugmentedSkuDetails>>
    val goldSkuDetailsLiveData: LiveData<List<AugmentedSkuDetails>>
    val billingStatusLiveData: LiveData<BillingRepository.BillingStatus>
    val paymentStateLiveData: LiveData<BillingRepository.PaymentState>

    init {
        // Both values are assigned again after getInstance, so the repository holds this view
        // model's member id and language whatever it was created with.
        repository.memberId = _memberId
        repository.memberLang = memberLang
        repository.startDataSourceConnections()

        // These four fields are only assigned here, after startDataSourceConnections, and keep
        // pointing at the repository's own streams.
        platinumSkuDetailsLiveData = repository.platinumSkuDetails
        goldSkuDetailsLiveData = repository.goldSkuDetails
        billingStatusLiveData = repository.getBillingStatus()
        paymentStateLiveData = repository.getPaymentState()
    }

    /**
     * The account id is built from the member id as a string: for 42 the bytes encode to NDI= plus
     * the line break Base64.DEFAULT appends, and reversing gives the break followed by =IDN.
     */
    fun launchBillingFlow(activity: Activity, augmentedSkuDetails: AugmentedSkuDetails) {
        // The SkuDetails constructor parses the JSON text and throws JSONException if it is not
        // valid.
        val skuDetails = SkuDetails(augmentedSkuDetails.originalJson.toString())
        // The obfuscated account id is the Base64 form of the member id, reversed
        val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(Base64.encodeToString(
                                        repository.memberId.toString().toByteArray(Charset.forName("UTF-8")), Base64.DEFAULT)
                                        .reversed())
                .build()
        // No flow is launched directly here; the client, repository and a callback holding the
        // activity and flowParams go to the retry policy together.
        BillingRepository.RetryPolicies
                .taskExecutionRetryPolicy(
                        repository.playStoreBillingClient,
                        repository,
                        PurchaseCallback(
                                repository,
                                activity,
                                flowParams))
    }

    public override fun onCleared() {
        repository.endConnection()
        viewModelScope.coroutineContext.cancel()
    }
}
