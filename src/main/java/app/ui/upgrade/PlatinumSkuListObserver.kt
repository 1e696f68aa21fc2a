package app.ui.upgrade

import androidx.lifecycle.Observer
import app.billing.repository.localdb.AugmentedSkuDetails
import app.billing.sku.SkuAdapter

/** Hands the platinum SKUs to the platinum list. */
class PlatinumSkuListObserver(private val adapter: SkuAdapter) : Observer<List<AugmentedSkuDetails>> {
    override fun onChanged(value: List<AugmentedSkuDetails>) = adapter.setItems(value)
}
