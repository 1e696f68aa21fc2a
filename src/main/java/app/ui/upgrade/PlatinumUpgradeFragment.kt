/*
 * Shows the platinum upgrade screen and mirrors the gold one, differing only in layout, pitch
 * string, list id and the LiveData it watches. The list adapter is created first and then
 * connected to the shared BillingViewModel. Its platinum SKU LiveData feeds the list through
 * PlatinumSkuListObserver for as long as the view lives. A row tap starts the billing flow for
 * that SKU from the host activity.
 */
package app.ui.upgrade

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quameren.wrapper.singaporelovelinks.R

import app.billing.sku.SkuAdapter
import app.billing.repository.localdb.AugmentedSkuDetails
import app.billing.viewmodel.BillingViewModel

class PlatinumUpgradeFragment : Fragment() {
    private val logTag: String = "CM-Plat-UgradeFragment"
    private lateinit var billingViewModel: BillingViewModel

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.platinumupgrade_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.upgradeArrowPitchText).text =
            getString(
                R.string.upgradeArrowPitchTextPlatinum,
                getString(R.string.app_name)
        )

        // Set recyclerview listFocus property based on OS API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  // Android O
            // The focusable(int) setter and View.NOT_FOCUSABLE need API 26, hence the version
            // check.
            view.findViewById<RecyclerView>(R.id.platinum_productlist).focusable = View.NOT_FOCUSABLE
        }

        val skuListAdapter = object : SkuAdapter() {
            override fun onItemClick(item: AugmentedSkuDetails) {
                // The cast happens at click time, when the fragment is attached; the lateinit view
                // model has been set later in onViewCreated before any click can occur.
                billingViewModel.launchBillingFlow(this@PlatinumUpgradeFragment.activity as Activity, item)
            }
        }

        // Setup a recyclerView for possible purchase options
        view.findViewById<RecyclerView>(R.id.platinum_productlist).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = skuListAdapter
        }

        // We will have one activity-scoped BillingViewModel shared by the upgrade fragments
        billingViewModel = activity?.let {
            // Scoping to the activity returns the same instance the gold fragment gets; with no
            // activity, setup fails here instead of observing nothing.
            ViewModelProvider(it).get(BillingViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        // Observe the view model and pass new data on to the adapter.
        billingViewModel.platinumSkuDetailsLiveData
            .observe(viewLifecycleOwner, PlatinumSkuListObserver(skuListAdapter))
    }


}
