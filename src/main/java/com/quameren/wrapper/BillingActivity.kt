/*
 * Opens the upgrade screen. It builds the billing view model from the member id and language in
 * the Intent, inflates the layout and keeps its three panels. It then hands the view model's
 * billing status and payment state to observers bound to this activity. A missing member id
 * becomes 0 and a missing language becomes "en".
 */
package com.quameren.wrapper

import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.billing.FinishOnClickListener
import app.billing.NextActionObserver
import app.billing.StateViewObserver
import app.billing.viewmodel.BillingViewModel
import com.quameren.wrapper.singaporelovelinks.R
import java.util.Properties

/**
 * The gold and platinum upgrade screen for the member and language that the Intent names.
 */
class BillingActivity : FragmentActivity() {
    companion object {
        const val EXTRA_MEMBER_ID = "com.quameren.memberid"
        const val EXTRA_LANG = "com.quameren.lang"
    }

    lateinit var props: Properties
    lateinit var loadingLayout: ViewGroup
    lateinit var contentLayout: ViewGroup
    lateinit var messageLayout: ViewGroup

    /**
     * Lets the view model take the member and language as constructor arguments. The unchecked
     * cast holds because only BillingViewModel is requested from this factory.
     */
    private class BillingViewModelFactory(
        private val application: Application,
        private val memberId: Int,
        private val memberLang: String
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            BillingViewModel(application, memberId, memberLang) as T
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Filled by MainApplication.onCreate, which runs before any activity is created.
        props = MainApplication.appProperties
        // Created before the layout's fragments ask ViewModelProvider(activity) for it.
        val billingViewModel = ViewModelProvider(this, BillingViewModelFactory(application,
            intent.getIntExtra(EXTRA_MEMBER_ID, 0), intent.getStringExtra(EXTRA_LANG) ?: "en"))
            .get(BillingViewModel::class.java)
        // The views exist only after the layout is set, so the lookups below must follow this
        // line.
        setContentView(R.layout.activity_billing)
        loadingLayout = findViewById(R.id.activity_billing_loading)
        contentLayout = findViewById(R.id.activity_billing_content)
        messageLayout = findViewById(R.id.activity_billing_message)
        findViewById<View>(R.id.activity_billing_btn_close).setOnClickListener(FinishOnClickListener(this))
        // With this activity as owner, LiveData delivers only while the activity is started and
        // drops the observers once it is destroyed.
        billingViewModel.billingStatusLiveData.observe(this, StateViewObserver(this))
        billingViewModel.paymentStateLiveData.observe(this, NextActionObserver(this))
    }
}
