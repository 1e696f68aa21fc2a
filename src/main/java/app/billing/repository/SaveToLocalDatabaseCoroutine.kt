package app.billing.repository

import app.billing.repository.localdb.GoldMembership
import app.billing.repository.localdb.PlatinumMembership
import com.android.billingclient.api.Purchase

/**
 * Saves the provided [purchases] into the local cache.
 * For a gold or platinum purchase a [GoldMembership] or [PlatinumMembership] is saved first and
 * the purchasability of the SKUs of that membership level is updated.
 *
 * @param purchases Set of the purchases provided by Google Play
 */
internal suspend inline fun BillingRepository.saveToLocalDatabaseCoroutine(
    purchases: Set<Purchase>
) {
    // Purchases with any other SKU skip the membership step but are still inserted below.
    purchases.forEach { purchase ->
        when (purchase.sku) {
            "gold_1m_1", "gold_3m_1", "gold_12m_1" -> {
                // The membership is saved before any SKU flags are changed.
                val myMembership = GoldMembership(true).also {
                    saveMembership(it)
                }

                // The bought SKU gets the inverse flag of the other SKUs of the same level.
                localCacheBillingClient.skuDetailsDao()
                    .insertOrUpdate(purchase.sku, !myMembership.isActive)

                // Other gold SKUs get the membership's active flag, while platinum SKUs are left
                // untouched.
                BillingRepository.ProductSkus.goldSkus.forEach { sku ->
                    if (sku != purchase.sku) {
                        localCacheBillingClient.skuDetailsDao()
                            .insertOrUpdate(sku, myMembership.isActive)
                    }
                }
            }

            "platinum_1m_1", "platinum_3m_1", "platinum_12m_1" -> {
                val myMembership = PlatinumMembership(true).also {
                    saveMembership(it)
                }

                localCacheBillingClient.skuDetailsDao()
                    .insertOrUpdate(purchase.sku, !myMembership.isActive)

                BillingRepository.ProductSkus.platinumSkus.forEach { sku ->
                    if (sku != purchase.sku) {
                        localCacheBillingClient.skuDetailsDao()
                            .insertOrUpdate(sku, myMembership.isActive)
                    }
                }
            }
        }
    }

    // All purchases are inserted in one call, whatever their SKU.
    localCacheBillingClient.purchaseDao()
        .insert(*purchases.toTypedArray())
}
