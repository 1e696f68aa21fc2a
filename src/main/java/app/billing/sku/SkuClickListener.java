/*
 * Click handler for an offer row: it maps the holder's adapter position to an item and hands it to
 * the adapter's onItemClick, doing nothing when getItem returns null.
 */
package app.billing.sku;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import app.billing.repository.localdb.AugmentedSkuDetails;

public final class SkuClickListener implements View.OnClickListener {
    public final SkuAdapter adapter;
    public final SkuAdapter.SkuViewHolder holder;

    public SkuClickListener(SkuAdapter skuAdapter, SkuAdapter.SkuViewHolder skuViewHolder) {
        this.adapter = skuAdapter;
        this.holder = skuViewHolder;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(this.adapter, "this$0");
        Intrinsics.checkNotNullParameter(this.holder, "this$1");
        // Reading the position on each click keeps it correct after rows are rebound or moved.
        AugmentedSkuDetails item = this.adapter.getItem(this.holder.getAdapterPosition());
        if (item != null) {
            this.adapter.onItemClick(item);
        }
    }
}
