/*
 * Connects the app to Google Play Billing for six subscription SKUs, caches SKU details and
 * purchases in a local database, and sends each newly bought subscription to the app's server for
 * verification. startDataSourceConnections must run first, because it sets the lateinit clients
 * that every other path uses. A successful onBillingSetupFinished queries SKU details and
 * purchases; purchases from those queries or from onPurchasesUpdated go to processPurchases, which
 * keeps only purchases missing from the cache, acknowledges and verifies one of them, and syncs
 * them all. Outcomes reach the UI through two LiveData fields that carry the singleton
 * BillingStatus and PaymentState objects, which are changed in place before each post.
 */
package app.billing.repository

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.billing.repository.localdb.AugmentedSkuDetails
import app.billing.repository.localdb.Entitlement
import app.billing.repository.localdb.GoldStatus
import app.billing.repository.localdb.PlatinumStatus

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.quameren.wrapper.billing.model.VerificationRequestCustomPayload
import com.quameren.wrapper.billing.model.VerificationRequestPayload
import com.quameren.wrapper.billing.model.VerificationResponsePayload
import com.quameren.wrapper.MainApplication
import com.quameren.wrapper.billingrepo.localdb.LocalBillingDb
import com.quameren.wrapper.singaporelovelinks.BuildConfig
import com.quameren.wrapper.singaporelovelinks.R
import com.google.gson.Gson
import com.raygun.raygun4android.RaygunClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import java.io.IOException
import java.util.Arrays
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Singleton listener for Play purchase updates, connection state, SKU detail results and server
 * verification outcomes. memberId and memberLang go into the verification request and URLs.
 * getInstance keeps the first instance and ignores later arguments, so these vars are the only way
 * to change the values afterwards.
 */
class BillingRepository private constructor(
    val application: Application,
    var memberId: Int,
    var memberLang: String
) : PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, VerificationCallback {
    /**
     * Reading this or the next two fields before startDataSourceConnections throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playStoreBillingClient: BillingClient
    lateinit var secureServerBillingClient: SecureServerBillingClient
    lateinit var localCacheBillingClient: LocalBillingDb
    /**
     * Set only when a new purchase is verified, just before the request is sent. The verification
     * failure and error callbacks read it to build the order query string.
     */
    lateinit var pendingOrderId: String
    private val billingStatusLiveData: MutableLiveData<BillingStatus> = MutableLiveData()
    private val paymentStateLiveData: MutableLiveData<PaymentState> = MutableLiveData()
    /**
     * Lazily aliases the same object as billingStatusLiveData, so posts through getBillingStatus
     * reach observers of either field.
     */
    private val billingStatusData: MutableLiveData<BillingStatus> by lazy { billingStatusLiveData }
    private val paymentStateData: MutableLiveData<PaymentState> by lazy { paymentStateLiveData }
    /** The gold SKUs and the platinum SKUs, as the local cache holds them. */
    val goldSkuDetails: LiveData<List<AugmentedSkuDetails>>
        get() = localCacheBillingClient.skuDetailsDao().getSkuDetails(ProductSkus.goldSkus)
    /**
     * Each read of these getters calls the DAO again rather than keeping one result.
     */
    val platinumSkuDetails: LiveData<List<AugmentedSkuDetails>>
        get() = localCacheBillingClient.skuDetailsDao().getSkuDetails(ProductSkus.platinumSkus)

    companion object {
        @Volatile
        private var instance: BillingRepository? = null

        // Get-or-create runs under the lock, and @Volatile makes the stored instance visible to
        // other threads.
        @Synchronized
        fun getInstance(
            application: Application,
            memberId: Int,
            memberLang: String
        ): BillingRepository {
            return instance ?: BillingRepository(application, memberId, memberLang)
                .also { instance = it }
        }
    }

    object ProductSkus {
        val goldSkus = listOf("gold_1m_1","gold_3m_1","gold_12m_1")
        val platinumSkus = listOf("platinum_1m_1","platinum_3m_1","platinum_12m_1")
        /**
         * Gold ids first, then platinum: six ids. These are used for the SKU detail query and for
         * resetting purchasability in clearLocalCache.
         */
        val allSkus = goldSkus + platinumSkus
    }

    object RetryPolicies {
        /**
         * Set back to 1 when billing setup succeeds.
         */
        val retryCounter = AtomicInteger(1)
        const val baseRetryDelayMillis: Int = 500
        /**
         * Wait after starting a reconnect before the task runs.
         */
        const val retryDelayMillis: Long = 2000

        private class RetryTask(
            private val billingClient: BillingClient,
            private val listener: BillingRepository,
            private val task: () -> Unit
        ) {
            suspend fun invokeSuspend() {
                // Reconnect first if needed, then give the connection time before running the task
                if (!billingClient.isReady) {
                    billingClient.startConnection(listener)
                    delay(retryDelayMillis)
                }
                task()
            }
        }

        fun taskExecutionRetryPolicy(
            billingClient: BillingClient,
            listener: BillingRepository,
            task: () -> Unit
        ) {
            // Each call gets its own scope on the Main dispatcher, so the task runs on the main
            // thread and nothing shown here cancels it.
            CoroutineScope(Job() + Dispatchers.Main).launch {
                RetryTask(billingClient, listener, task).invokeSuspend()
            }
        }
    }

    /**
     * Shared status posted to getBillingStatus. The status values set here are 1 while a purchase
     * is being verified, 2 after a successful setup, and 3 for setup errors or an already-owned
     * subscription.
     */
    object BillingStatus {
        @JvmField
        var status: Int = 1
        @JvmField
        var message: String = String()
    }

    /**
     * Shared outcome posted to getPaymentState. Status is 1 on a server error, 2 on a network
     * failure, 3 when verified and 4 when not verified. onVerificationSuccess sets only status and
     * paymentExtra, so memberLang and pendingOrderIdQS keep the values from any earlier failure.
     */
    object PaymentState {
        @JvmField
        var status: Int = 0
        @JvmField
        var paymentExtra: String = String()
        @JvmField
        var pendingOrderIdQS: String = String()
        @JvmField
        var memberLang: String = String()
    }

    /**
     * Collects the account's subscription purchases only, and only when the device supports
     * subscriptions. If support is missing, the set stays empty and processPurchases clears the
     * local cache.
     */
    inner class QueryPurchasesBlock(private val checkAlreadyOwned: Boolean, private val verifyNewPurchase: Boolean) {
        operator fun invoke() {
            val purchases = HashSet<Purchase>()
            val subscriptionResult = playStoreBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
            if (subscriptionResult.responseCode != BillingClient.BillingResponseCode.OK) {
                Log.w("CM-BillingRepository", "isSubscriptionSupported() got an error response: ${subscriptionResult.responseCode}")
            }
            if (subscriptionResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Synchronous read of Play's purchase list. It runs on the main thread because it
                // is called through taskExecutionRetryPolicy.
                val subscriptionPurchaseList = playStoreBillingClient.queryPurchases(BillingClient.SkuType.SUBS).purchasesList
                if (subscriptionPurchaseList != null) {
                    purchases.addAll(subscriptionPurchaseList)
                }
            }
            // With checkAlreadyOwned set, any subscription on the account posts status 3 with the
            // already-owns message and skips processing completely.
            if (checkAlreadyOwned && purchases.isNotEmpty()) {
                BillingStatus.message = application.getString(R.string.billing_alreadyOwnsSubscriptionInGooglePlayMessage)
                BillingStatus.status = 3
                getBillingStatus().postValue(BillingStatus)
            } else {
                processPurchases(purchases, verifyNewPurchase)
            }
        }
    }

    /*function called when user interacts with the billing*/
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        // Used only in the error-report data below; the branch choice reads billingResult again.
        val responseCode: Int = billingResult.responseCode
        val raygunTags = Arrays.asList("billing", "outcome")
        val raygunCustomData: MutableMap<String, String> = HashMap()
        // Every non-null list is reported, even on error codes. Keys are suffixed with the index,
        // for example orderId_0 and orderId_1 for two purchases.
        if (list != null) {
            list.withIndex().forEach { (i, p) ->
                raygunCustomData["responseCode_$i"] = responseCode.toString()
                raygunCustomData["orderId_$i"] = p.orderId
                raygunCustomData["originalJSON_$i"] = p.originalJson
            }
            RaygunClient.send(Exception("A user has come through onPurchasesUpdated"), raygunTags, raygunCustomData)
        }
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // toSet drops duplicates by Purchase equality. Purchases arriving here are treated
                // as new buys, so processing verifies them with the server.
                list?.let { processPurchases(it.toSet(), true) }
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // Re-reads purchases from Play without server verification or the already-owned
                // check, so an owned purchase missing from the cache is still synced. Any other
                // response code, such as a user cancel, takes no action.
                querySubscriptions(false, false)
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                Log.e("CM-BillingRepository","Your app's configuration is incorrect. Review in the Google PlayConsole. Possible causes of this error include: APK is not signed with release key; SKU productId mismatch.")
            }
        }
    }

    /**
     * Opens the local cache, readies the verification client on the app's settings and connects
     * to the Play Store.
     */
    fun startDataSourceConnections() {
        // The cache and the verification client are created before connecting, because the
        // connection callbacks use both.
        localCacheBillingClient = LocalBillingDb.create(application)
        secureServerBillingClient = SecureServerBillingClient(MainApplication.appProperties)
        // setListener routes purchase results to onPurchasesUpdated. The billing library requires
        // enablePendingPurchases before build.
        playStoreBillingClient = BillingClient.newBuilder(application)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        playStoreBillingClient.startConnection(this)
    }

    fun endConnection() {
        // Only the Play client is closed. A later startDataSourceConnections replaces all three
        // clients.
        playStoreBillingClient.endConnection()
    }

    override fun onBillingServiceDisconnected() {
        // Each disconnect launches the reconnect loop in a new main-thread scope.
        CoroutineScope(Job() + Dispatchers.Main).launch {
            connectionRetryCoroutine { reconnectBillingClient() }
        }
    }

    /**
     * Returns true when a reconnect was started and false when the client was already ready.
     */
    fun reconnectBillingClient(): Boolean {
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            return true
        }

        return false
    }

    fun getBillingStatus() = billingStatusData
    fun getPaymentState() = paymentStateData

    override fun onSkuDetailsResponse(billingResult: BillingResult, list: MutableList<SkuDetails>?) {
        // A failed query is only logged. A non-null list is still cached, and purchases are still
        // queried.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w("CM-BillingRepository","SkuDetails query failed with response: ${billingResult.responseCode}")
        }

        // orEmpty covers a null list.
        if (!list.orEmpty().isEmpty()) {
            CoroutineScope(Job() + Dispatchers.IO).launch { SkuDetailsTask(list, this@BillingRepository).invokeSuspend() }
        }

        // Runs after every SKU details response. Together with the query in
        // onBillingSetupFinished, purchases are read twice after setup, and this call processes
        // them without the already-owned check.
        querySubscriptions(false, false)
    }

    override fun onVerificationSuccess(verificationResponse: VerificationResponsePayload) {
        val raygunTags = Arrays.asList("billing", "breadcrump")
        val raygunCustomData: MutableMap<String, String> = HashMap()
        // Only a verified value of exactly 1 counts as success (status 3); every other value gives
        // status 4.
        if (verificationResponse.customPayload.verified == 1) {
            PaymentState.status = 3
        } else {
            PaymentState.status = 4
        }

        // For example, memberLang "en" and nextURL "/done" give "/en/done".
        PaymentState.paymentExtra = "/$memberLang${verificationResponse.customPayload.nextURL}"

        raygunCustomData["verified"] = "${verificationResponse.customPayload.verified}"
        raygunCustomData["memberLang"] = "${PaymentState.memberLang}"
        raygunCustomData["pendingOrderIdQS"] = "${PaymentState.pendingOrderIdQS}"
        raygunCustomData["actionTaken"] = "${PaymentState.status}"
        raygunCustomData["paymentExtra"] = "${PaymentState.paymentExtra}"
        raygunCustomData["nextURL"] = "${verificationResponse.customPayload.nextURL}"

        RaygunClient.send(Exception("A user is in onVerificationSuccess"), raygunTags, raygunCustomData)
        // postValue can be called from OkHttp's callback thread. If several posts happen before
        // the main thread dispatches, observers get only the last one.
        getPaymentState().postValue(PaymentState)
    }

    /**
     * Network-level failure: the request never got a response.
     */
    override fun onVerificationFailure(call: Call, exception: IOException) {
        val raygunTags = Arrays.asList("billing", "breadcrump")
        val raygunCustomData: MutableMap<String, String> = HashMap()
        PaymentState.status = 2

        // For example, order id A1 gives "?orderid=A1", and an empty order id gives "".
        PaymentState.pendingOrderIdQS = if (pendingOrderId.isNotEmpty()) {
            "?orderid=$pendingOrderId"
        } else {
            ""
        }

        PaymentState.memberLang = memberLang
        raygunCustomData["verified"] = "0"
        raygunCustomData["memberLang"] = "${PaymentState.memberLang}"
        raygunCustomData["pendingOrderIdQS"] = "${PaymentState.pendingOrderIdQS}"
        raygunCustomData["actionTaken"] = "${PaymentState.status}"
        raygunCustomData["paymentExtra"] = "${PaymentState.paymentExtra}"

        raygunCustomData["originalException"] = "${Log.getStackTraceString(exception)}"
        raygunCustomData["originalExceptionMessage"] = exception.message.toString()

        RaygunClient.send(Exception("A user is in onVerificationFailure"), raygunTags, raygunCustomData)
        getPaymentState().postValue(PaymentState)
    }

    /**
     * The server answered, but the answer was not treated as a success. e may be null, so the
     * exception data is added only when present.
     */
    override fun onVerificationError(call: Call, response: Response, e: Exception?) {
        val raygunTags = Arrays.asList("billing", "breadcrump")
        val raygunCustomData: MutableMap<String, String> = HashMap()

        PaymentState.status = 1
        PaymentState.pendingOrderIdQS = if (pendingOrderId.isNotEmpty()) {
            "?orderid=$pendingOrderId"
        } else {
            ""
        }

        PaymentState.memberLang = memberLang
        raygunCustomData["verified"] = "0"
        raygunCustomData["memberLang"] = "${PaymentState.memberLang}"
        raygunCustomData["pendingOrderIdQS"] = "${PaymentState.pendingOrderIdQS}"
        raygunCustomData["actionTaken"] = "${PaymentState.status}"
        raygunCustomData["paymentExtra"] = "${PaymentState.paymentExtra}"

        if (e != null) {
            raygunCustomData["originalException"] = "${Log.getStackTraceString(e)}"
            raygunCustomData["originalExceptionMessage"] = e.message.toString()
        }

        RaygunClient.send(Exception("A user is in onVerificationError"), raygunTags, raygunCustomData)
        getPaymentState().postValue(PaymentState)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            // Any setup failure sets status 3. BILLING_UNAVAILABLE has its own message, and other
            // codes show the numeric code in the message.
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                    BillingStatus.message = application.getString(R.string.billing_notAvailable)
                    BillingStatus.status = 3
                }
                else -> {
                    BillingStatus.message = application.getString(R.string.billing_errorWithCode, billingResult.responseCode)
                    BillingStatus.status = 3
                }
            }
        } else {
            //Reset the amount of retries for the connection to google services
            RetryPolicies.retryCounter.set(1)

            // Built outside the task but finished inside it, so the SKU list is fixed when setup
            // completes.
            val params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(ProductSkus.allSkus)
            RetryPolicies.taskExecutionRetryPolicy(playStoreBillingClient, this) {
                // Inside this lambda, this is the repository, so results arrive at
                // onSkuDetailsResponse.
                playStoreBillingClient.querySkuDetailsAsync(params.build(), this)
            }
            // Checks for an already-owned subscription. Because it runs later in a launched
            // coroutine, status 2 posted below can be followed by status 3 from this check.
            querySubscriptions(false, true)
            BillingStatus.status = 2
        }
        getBillingStatus().postValue(BillingStatus)
    }

    /**
     * Runs on Dispatchers.IO and writes each returned SKU to the cache one at a time.
     */
    private class SkuDetailsTask(private val list: List<SkuDetails>?, private val repository: BillingRepository) {
        suspend fun invokeSuspend() {
            list?.iterator()?.forEach { sku ->
                repository.localCacheBillingClient.skuDetailsDao().insertOrUpdate(sku)
            }
        }
    }

    private inner class SyncPurchasesTask(private val purchases: Set<Purchase>) {
        suspend fun invokeSuspend() {
            // Records each purchase's membership, then caches the purchases.
            saveToLocalDatabaseCoroutine(purchases)
        }
    }

    private inner class DeleteTask(private val entitlement: Entitlement) {
        suspend fun invokeSuspend() {
            // Only PlatinumStatus and GoldStatus are handled; any other Entitlement is ignored.
            if (entitlement is PlatinumStatus) {
                localCacheBillingClient.entitlementsDao().deletePlatinumStatus(entitlement)
            } else if (entitlement is GoldStatus) {
                localCacheBillingClient.entitlementsDao().deleteGoldStatus(entitlement)
            }
        }
    }

    /**
     * The parameter order here is the reverse of QueryPurchasesBlock's constructor. The call below
     * passes each flag to its matching constructor parameter.
     */
    fun querySubscriptions(verifyNewPurchase: Boolean, checkAlreadyOwned: Boolean) {
        RetryPolicies.taskExecutionRetryPolicy(playStoreBillingClient, this) {
            QueryPurchasesBlock(checkAlreadyOwned, verifyNewPurchase)()
        }
    }

    /**
     * Runs when Play reports no subscriptions. It removes both membership entries and marks all
     * six SKUs purchasable again.
     */
    suspend fun clearLocalCache() {
        delete(GoldStatus(true))
        delete(PlatinumStatus(true))
        ProductSkus.allSkus.forEach { sku ->
            localCacheBillingClient.skuDetailsDao().updateCanPurchase(sku, true)
        }
    }

    suspend fun insert(entitlement: Entitlement) {
        withContext(Dispatchers.IO) {
            localCacheBillingClient.entitlementsDao().insert(entitlement)
        }
    }

    suspend fun saveMembership(membership: Entitlement) = insert(membership)

    suspend fun delete(entitlement: Entitlement) {
        withContext(Dispatchers.IO) {
            DeleteTask(entitlement).invokeSuspend()
        }
    }

    /**
     * Each call starts a new IO scope. The returned Job lets the caller wait for processing or
     * cancel it.
     */
    fun processPurchases(purchases: Set<Purchase>, verifyNewPurchase: Boolean): Job =
        CoroutineScope(Job() + Dispatchers.IO).launch { ProcessPurchasesTask(purchases, verifyNewPurchase).invokeSuspend() }

    private inner class ProcessPurchasesTask(
        private val purchases: Set<Purchase>,
        private val verifyNewPurchase: Boolean
    ) {
        suspend fun invokeSuspend() {
            val localCacheList = localCacheBillingClient.purchaseDao().getPurchases()
            // Receives the purchases that are not yet cached, so only new purchases are
            // acknowledged and verified.
            val validPurchases = HashSet<Purchase>(purchases.size)

            when {
                purchases.isEmpty() -> {
                    clearLocalCache()
                }
                else -> {
                    purchases.forEach { purchase ->
                        val isValid = localCacheList.any { cacheList -> cacheList.data == purchase }

                        if (!isValid) {
                            validPurchases.add(purchase)
                        }
                    }

                    if (validPurchases.isNotEmpty()) {
                        /*acknowledge new purchase*/
                        if (verifyNewPurchase) {
                            // Only one element of the new set, the last in HashSet iteration
                            // order, is acknowledged and verified.
                            val lastPurchase = validPurchases.last()
                            // Stored before the request so that the failure and error callbacks
                            // can build "?orderid=…".
                            pendingOrderId = lastPurchase.orderId
                            val params = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(lastPurchase.purchaseToken)
                                .build()

                            // Acknowledgement is asynchronous and a failure is only logged.
                            // Verification below goes ahead either way.
                            playStoreBillingClient.acknowledgePurchase(params) { result ->
                                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                                    Log.w("CM-BillingRepository", "Acknowledgement of new purchase failed. Response code: ${result.responseCode}")
                                }
                            }

                            secureServerBillingClient.let {
                                // Routes the OkHttp result back to the onVerification callbacks.
                                // The same object is passed to enqueue as the OkHttp callback.
                                it.callback = this@BillingRepository
                                // A new client with 20-second connect, write and read timeouts is
                                // built for each verification.
                                val okHttpClient = OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
                                    .writeTimeout(20, TimeUnit.SECONDS)
                                    .readTimeout(20, TimeUnit.SECONDS)
                                    .build()
                                val verificationCustomJson = VerificationRequestPayload(
                                    lastPurchase.orderId,
                                    lastPurchase.packageName,
                                    lastPurchase.sku,
                                    lastPurchase.isAutoRenewing,
                                    lastPurchase.purchaseTime,
                                    lastPurchase.purchaseToken,
                                    VerificationRequestCustomPayload(memberId, true)
                                )

                                val gson = Gson()
                                val verificationJSON = gson.toJson(verificationCustomJson)
                                val verificationRequestBody = verificationJSON.toRequestBody(it.mediaType)
                                // Debug builds with debugInAppBilling set to "1" use
                                // iabVerificationURL unchanged as the full URL. Otherwise, with
                                // memberLang "en" and iabVerificationURL "/verify", the request
                                // goes over HTTPS to the appServer host at path "/en/verify".
                                val verificationRequestUrl = if (BuildConfig.BUILD_TYPE == "debug"
                                    && it.globalProps.getProperty("debugInAppBilling") == "1") {
                                    it.globalProps.getProperty("iabVerificationURL")
                                } else {
                                    "https://${it.globalProps.getProperty("appServer")}/$memberLang${it.globalProps.getProperty("iabVerificationURL")}"
                                }

                                val request = Request.Builder()
                                    .url(verificationRequestUrl)
                                    .post(verificationRequestBody)
                                    .build()

                                // Asynchronous call; the outcome arrives later on an OkHttp
                                // thread.
                                okHttpClient.newCall(request).enqueue(it)

                                // Status 1 is posted at once, while verification is still pending.
                                BillingStatus.message = application.getString(R.string.billing_verifyingAndProcessingPaymentMessage)
                                BillingStatus.status = 1
                                getBillingStatus().postValue(BillingStatus)
                            }
                        }

                        // All new purchases are synced to the cache, whether or not they were
                        // verified and whatever the server answers.
                        CoroutineScope(Dispatchers.IO).launch{
                            SyncPurchasesTask(validPurchases).invokeSuspend()
                        }

                    } else {
                        // Reached when every purchase is already cached.
                        val preferences = application.getSharedPreferences("BillingRepository.Throttle", Context.MODE_PRIVATE)
                        val lastInvocationTime = preferences.getLong("lastInvocationTime", 0)
                        // 60 * 120 * 1000 = 7,200,000 ms, that is 2 hours. The timestamp is
                        // rewritten only when the stored one is older than that; 0 on first run
                        // always qualifies.
                        if (lastInvocationTime + (60 * 120 * 1000) < Date().time) {
                            val editor = preferences.edit()
                            editor.putLong("lastInvocationTime", (Date().time))
                            editor.apply()
                        }
                    }
                }
            }
        }
    }
}
