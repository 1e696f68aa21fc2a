package app.ui.upgrade

import androidx.lifecycle.Observer
import app.billing.repository.localdb.AugmentedSkuDetails
import app.billing.sku.SkuAdapter

/** Hands the gold SKUs to the gold list. */
class GoldSkuListObserver(private val adapter: SkuAdapter) : Observer<List<AugmentedSkuDetails>> {
    override fun onChanged(value: List<AugmentedSkuDetails>) = adapter.setItems(value)
}
