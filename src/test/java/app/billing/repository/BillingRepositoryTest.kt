/*
 * Drives the billing repository through a BillingViewModel, with the PlayStore account feeding
 * BillingClient and a MockWebServer answering purchase verification. setUp drops the process-wide
 * repository and points the iabVerificationURL property at the server before any test connects.
 * connect records every posted billing status, payment state and SKU purchasability. Tests then
 * act on the repository and call waitUntil, which idles the main looper so queued BillingClient
 * callbacks and LiveData posts arrive, until the records settle. db and count read the local cache
 * on an IO thread.
 */
package app.billing.repository

import android.os.Looper
import app.billing.repository.localdb.AugmentedSkuDetails
import app.billing.repository.localdb.GoldStatus
import app.billing.viewmodel.BillingViewModel
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PlayStore
import com.quameren.wrapper.MainApplication
import com.quameren.wrapper.resetBilling
import com.quameren.wrapper.singaporelovelinks.R
import com.quameren.wrapper.waitUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BillingRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * Each pair is read from the shared BillingStatus object when the observer runs, so it holds
     * the fields current at delivery, not a copy of what was posted.
     */
    private val billingStatuses = mutableListOf<Pair<Int, String>>()
    private val paymentStates = mutableListOf<Int>()
    /**
     * SKU to canPurchase; gold and platinum lists both write here, and the latest post for a SKU
     * wins.
     */
    private val skus = mutableMapOf<String, Boolean>()
    private lateinit var repository: BillingRepository

    @Before
    fun setUp() {
        // The repository is a process-wide singleton, so without this a test would reuse the
        // previous test's instance, cache and static state.
        resetBilling()
        server.start()
        // Set before connect so the repository sends its verification requests to this server.
        MainApplication.appProperties.setProperty("iabVerificationURL", server.url("/iab/verify").toString())
    }

    @After
    fun tearDown() = server.shutdown()

    /** The repository as the app creates it, with what it posts recorded. */
    private fun connect(): BillingViewModel {
        // Member 12 shows up as customPayload.memberId in the verification request, and "en"
        // prefixes the returned path, as newPurchaseIsVerifiedWithTheServerAndRecorded checks.
        val viewModel = BillingViewModel(app, 12, "en")
        repository = viewModel.repository
        // observeForever needs no lifecycle owner, so these observers stay attached for the whole
        // test.
        viewModel.billingStatusLiveData.observeForever {
            billingStatuses += BillingRepository.BillingStatus.status to BillingRepository.BillingStatus.message
        }
        viewModel.paymentStateLiveData.observeForever { paymentStates += BillingRepository.PaymentState.status }
        val skuObserver = { list: List<AugmentedSkuDetails> -> list.forEach { skus[it.sku] = it.canPurchase } }
        viewModel.goldSkuDetailsLiveData.observeForever(skuObserver)
        viewModel.platinumSkuDetailsLiveData.observeForever(skuObserver)
        return viewModel
    }

    /**
     * Blocks the caller until the query has run on an IO thread, then returns its result.
     */
    private fun <T> db(query: (BillingRepository) -> T): T = runBlocking(Dispatchers.IO) { query(repository) }

    /**
     * COUNT(*) yields one row, so moveToFirst and column 0 give the count; use closes the cursor.
     */
    private fun count(table: String) = db { it.localCacheBillingClient.query("SELECT COUNT(*) FROM $table", null) }
        .use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun setupCachesTheCatalogueAndClearsEntitlementsWhenNothingIsOwned() {
        connect()
        // Seeds an entitlement so the wait below shows setup removing it when the account owns
        // nothing.
        db { it.localCacheBillingClient.entitlementsDao().insert(GoldStatus(true)) }
        // Six SKUs, three gold and three platinum plans, all still purchasable.
        waitUntil { skus.size == 6 && skus.values.all { it } && count("GoldStatus") == 0 }
        assertEquals(BillingRepository.ProductSkus.allSkus.toSet(), skus.keys)
        assertTrue(billingStatuses.any { it.first == 2 })
    }

    @Test
    fun setupReportsASubscriptionTheAccountOwns() {
        // Buying before connect puts the subscription in the account that setup's queryPurchases
        // reads.
        PlayStore.buy(app, "platinum_1m_1")
        connect()
        waitUntil { billingStatuses.any { it.first == 3 } }
        assertEquals(app.getString(R.string.billing_alreadyOwnsSubscriptionInGooglePlayMessage),
            billingStatuses.last { it.first == 3 }.second)
    }

    @Test
    fun setupErrorsPostTheirMessage() {
        // BillingClient.startConnection answers with this code and stays not ready.
        PlayStore.setupResponseCode = BillingResponseCode.BILLING_UNAVAILABLE
        connect()
        waitUntil { billingStatuses.isNotEmpty() }
        assertEquals(3 to app.getString(R.string.billing_notAvailable), billingStatuses.last())

        // resetBilling drops the repository, so the second connect runs setup again; code 2 has no
        // named constant and expects the generic message with the code filled in.
        resetBilling()
        billingStatuses.clear()
        PlayStore.setupResponseCode = 2
        connect()
        waitUntil { billingStatuses.isNotEmpty() }
        assertEquals(3 to app.getString(R.string.billing_errorWithCode, 2), billingStatuses.last())
    }

    /** Buys [sku] as a paying user, hands the purchase to the repository and waits for the verdict. */
    private fun purchase(sku: String, answer: MockResponse?): JSONObject {
        val purchase = PlayStore.buy(app, sku)
        // With no answer the server is shut down, so the verification request cannot connect.
        if (answer != null) server.enqueue(answer) else server.shutdown()
        // Snapshot of the count, so the wait ends on a state posted for this purchase and not an
        // earlier one.
        val before = paymentStates.size
        // The listener is called directly with OK because BillingClient.launchBillingFlow only
        // ever reports USER_CANCELED.
        repository.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(),
            mutableListOf(purchase))
        waitUntil { paymentStates.size > before }
        // The purchase is acknowledged whatever the server's verdict is.
        assertTrue(purchase.purchaseToken in PlayStore.acknowledgedTokens)
        return JSONObject(purchase.originalJson)
    }

    /**
     * Builds a verification reply with the given verified flag and a nextURL path.
     */
    private fun verdict(verified: Int) =
        MockResponse().setBody("""{"customPayload":{"verified":$verified,"nextURL":"/upgrade/thanks"}}""")

    @Test
    fun newPurchaseIsVerifiedWithTheServerAndRecorded() {
        connect()
        waitUntil { skus.size == 6 }
        val bought = purchase("gold_3m_1", verdict(1))
        // takeRequest blocks until the repository's request arrives; its JSON fields must match
        // the purchase's own JSON.
        val request = JSONObject(server.takeRequest().body.readUtf8())
        assertEquals(bought.getString("orderId"), request.getString("orderId"))
        assertEquals("gold_3m_1", request.getString("sku"))
        assertEquals(bought.getString("purchaseToken"), request.getString("purchaseToken"))
        assertEquals(12, request.getJSONObject("customPayload").getInt("memberId"))
        assertEquals(3, paymentStates.last())
        // Language and nextURL join: "en" and "/upgrade/thanks" give "/en/upgrade/thanks".
        assertEquals("/en/upgrade/thanks", BillingRepository.PaymentState.paymentExtra)

        // Once the purchase is cached, only the bought plan becomes unpurchasable; the other gold
        // plans and every platinum plan stay open.
        waitUntil { skus["gold_3m_1"] == false && db { it.localCacheBillingClient.purchaseDao().getPurchases() }.size == 1 }
        assertEquals(mapOf("gold_1m_1" to true, "gold_12m_1" to true), skus.filterKeys { it.startsWith("gold") && it != "gold_3m_1" })
        assertTrue(skus.filterKeys { it.startsWith("platinum") }.values.all { it })
        assertEquals(1, count("GoldStatus"))
        assertEquals(0, count("PlatinumStatus"))
        assertFalse(billingStatuses.any { it.first == 3 })
    }

    @Test
    fun verificationOutcomesSetThePaymentState() {
        connect()
        waitUntil { skus.size == 6 }
        // verified 0 leads to payment state 4.
        purchase("gold_1m_1", verdict(0))
        assertEquals(4, paymentStates.last())
        // An HTTP 500 and a body that is not JSON both end in state 1, with the order id kept as a
        // query string for the error page.
        for (answer in listOf(MockResponse().setResponseCode(500), MockResponse().setBody("not a payload"))) {
            val orderId = purchase("platinum_3m_1", answer).getString("orderId")
            assertEquals(1, paymentStates.last())
            assertEquals("?orderid=$orderId", BillingRepository.PaymentState.pendingOrderIdQS)
        }
        // An unreachable server ends in state 2 instead.
        purchase("platinum_12m_1", null)
        assertEquals(2, paymentStates.last())
    }

    @Test
    fun lostConnectionIsRetriedAfterABackoff() {
        connect()
        // isReady turns true once the posted setup callback has run with OK.
        waitUntil { repository.playStoreBillingClient.isReady }
        // Drops readiness, then reports the disconnect as Play would.
        repository.playStoreBillingClient.endConnection()
        repository.onBillingServiceDisconnected()
        // At 500 ms no reconnect has happened yet and the retry counter has gone from 1 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(repository.playStoreBillingClient.isReady)
        assertEquals(2, BillingRepository.RetryPolicies.retryCounter.get())
        // By 1100 ms the backoff has passed, the client is ready again and the counter is back at
        // 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(repository.playStoreBillingClient.isReady)
        assertEquals(1, BillingRepository.RetryPolicies.retryCounter.get())
    }
}
