/*
 * Exercises BillingActivity as users reach it: Main's WebViewClient intercepts the upgrade link
 * and starts the billing screen with the intent it builds. Each test begins from resetBilling and
 * an English locale, so labels and messages match the fixed strings asserted. cards lays a product
 * list out at a fixed 1080x1920 size until its three cards exist. Tests then read texts, colours
 * and visibility from the cards, or post BillingStatus and PaymentState through the repository's
 * LiveData and check what the activity shows or starts.
 */
package com.quameren.wrapper

import android.content.Intent
import android.view.View
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.billing.repository.BillingRepository
import app.billing.viewmodel.BillingViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PlayStore
import com.quameren.wrapper.singaporelovelinks.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class BillingActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        resetBilling()
        // Fixes the locale so resource strings resolve to the English texts asserted below.
        Locale.setDefault(Locale.ENGLISH)
    }

    /** Starts the billing screen as Main does when the site links to the upgrade page for member 12. */
    private fun launch(): BillingActivity {
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        @Suppress("DEPRECATION")
        shadowOf(main.webView).webViewClient.shouldOverrideUrlLoading(main.webView,
            "https://localhost" + MainApplication.appProperties.getProperty("upgradePath") + "?memberId=12")
        // Pops the intent that Main started, so it can launch the billing activity for real.
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(BillingActivity::class.java, intent).setup().get()
    }

    private fun cards(activity: BillingActivity, list: Int): List<View> {
        val recyclerView = activity.findViewById<RecyclerView>(list)
        // Measure and layout are repeated on every pass because the list only gets its children
        // from a layout that runs after the SKU data has arrived.
        waitUntil {
            recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            recyclerView.layout(0, 0, 1080, 1920)
            // Each list holds three plans: 1, 3 and 12 months.
            recyclerView.childCount == 3
        }
        return (0 until 3).map { recyclerView.getChildAt(it) }
    }

    private fun text(card: View, id: Int) = card.findViewById<TextView>(id)

    @Test
    fun showsGoldAndPlatinumCardsAfterSetup() {
        val activity = launch()
        waitUntil { activity.contentLayout.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.loadingLayout.visibility)
        assertEquals(View.GONE, activity.messageLayout.visibility)

        // Each row is destructured from a List of Any, hence the casts below.
        for ((list, prices, savings, level) in listOf(
            listOf(R.id.gold_productlist, listOf("$19.99", "$44.99", "$119.99"), "Save 25%", R.color.bg_gold),
            listOf(R.id.platinum_productlist, listOf("$29.99", "$74.99", "$179.99"), "Save 17%", R.color.bg_platinum))) {
            val cards = cards(activity, list as Int)
            // zip pairs each duration with its price, e.g. "1 month / $19.99".
            assertEquals(listOf("1 month", "3 months", "12 months").zip(prices as List<*>) { t, p -> "$t / $p" },
                cards.map { text(it, R.id.sku_title_and_price).text.toString() })
            assertEquals(View.GONE, text(cards[0], R.id.sku_savings).visibility)
            // The expected figures agree with the saving over paying monthly: gold 44.99 against 3
            // × 19.99 = 59.97 is about 25%, platinum 74.99 against 89.97 about 17%, and both
            // yearly prices about 50%.
            assertEquals(savings, text(cards[1], R.id.sku_savings).text.toString())
            assertEquals("Save 50%", text(cards[2], R.id.sku_savings).text.toString())
            // Only the yearly card takes the tier's colour; the 3-month card uses the non-featured
            // one.
            assertEquals(app.getColor(level as Int), (cards[2] as CardView).cardBackgroundColor.defaultColor)
            assertEquals(app.getColor(R.color.bg_nonfeatured), (cards[1] as CardView).cardBackgroundColor.defaultColor)
            // The monthly card's holder, rebound to the yearly plan as when recycled, shows its savings again.
            val recyclerView = activity.findViewById<RecyclerView>(list)
            // Binding position 2 into the first card's holder proves that binding shows the
            // savings again, not only hides it.
            recyclerView.adapter!!.onBindViewHolder(recyclerView.getChildViewHolder(cards[0]), 2)
            assertEquals(View.VISIBLE, text(cards[0], R.id.sku_savings).visibility)
        }
    }

    @Test
    fun tappingACardLaunchesItsPurchaseFlowForTheMember() {
        val activity = launch()
        waitUntil { activity.contentLayout.visibility == View.VISIBLE }
        // Tapping the yearly gold card must start its purchase flow.
        cards(activity, R.id.gold_productlist)[2].performClick()
        // launchBillingFlow records the SKU and account id, and the wait covers any work before
        // the click reaches it.
        waitUntil { PlayStore.launchedSku != null }
        assertEquals("gold_12m_1", PlayStore.launchedSku)
        assertEquals("\n=ITM", PlayStore.launchedAccountId)
    }

    @Test
    fun billingStatusSwitchesBetweenMessageAndLoading() {
        // Setup fails, so the activity must show its message layout instead of the products.
        PlayStore.setupResponseCode = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
        val activity = launch()
        waitUntil { activity.messageLayout.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.billing_notAvailable),
            activity.findViewById<TextView>(R.id.activity_billing_txt_genericmessage).text.toString())
        assertEquals(View.GONE, activity.loadingLayout.visibility)

        // Gets the activity-scoped view model, so values posted on its repository reach the
        // activity's observers.
        val viewModel = ViewModelProvider(activity).get(BillingViewModel::class.java)
        // Status 1 switches to the loading layout with the message as its text.
        BillingRepository.BillingStatus.status = 1
        BillingRepository.BillingStatus.message = "Verifying"
        viewModel.repository.getBillingStatus().postValue(BillingRepository.BillingStatus)
        waitUntil { activity.loadingLayout.visibility == View.VISIBLE }
        assertEquals("Verifying", activity.findViewById<TextView>(R.id.activity_billing_txt_loading).text.toString())
        assertEquals(View.GONE, activity.messageLayout.visibility)

        activity.findViewById<View>(R.id.activity_billing_btn_close).performClick()
        // The close button finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun paymentStateStartsMainWithTheReturnPath() {
        val activity = launch()
        val repository = ViewModelProvider(activity).get(BillingViewModel::class.java).repository
        // Posts a payment state, waits for the activity to start Main, and pops that intent so the
        // next call waits for a new one.
        fun returnUrl(status: Int): String? {
            BillingRepository.PaymentState.status = status
            repository.getPaymentState().postValue(BillingRepository.PaymentState)
            waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
            val intent: Intent = shadowOf(activity).nextStartedActivity
            assertEquals(Main::class.java.name, intent.component?.className)
            return intent.getStringExtra("com.quameren.paymentreturnurl")
        }
        BillingRepository.PaymentState.paymentExtra = "/en/upgrade/thanks"
        // State 3 passes paymentExtra through unchanged as the return path.
        assertEquals("/en/upgrade/thanks", returnUrl(3))
        BillingRepository.PaymentState.memberLang = "en"
        BillingRepository.PaymentState.pendingOrderIdQS = "?orderid=GPA.1"
        // States 1 and 2 build the error path from the member's language, the iabErrorUrlFallback
        // property and the pending order query.
        val error = "/en" + MainApplication.appProperties.getProperty("iabErrorUrlFallback") + "?orderid=GPA.1"
        assertEquals(error, returnUrl(1))
        assertEquals(error, returnUrl(2))
    }
}
