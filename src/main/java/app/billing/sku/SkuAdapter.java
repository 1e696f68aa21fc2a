/*
 * RecyclerView adapter that shows subscription offers as cards. setItems stores the list, records
 * the lowest priceMicros and redraws; onBindViewHolder then fills each card with its title text,
 * price, a savings percentage measured against that lowest price, and colors chosen by
 * subscription period and sku name. Each holder gets a SkuClickListener that looks the item up
 * again at click time and passes it to onItemClick. The items list and minPriceMicros are the
 * state shared between binding and clicking.
 */
package app.billing.sku;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quameren.wrapper.singaporelovelinks.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.billing.repository.localdb.AugmentedSkuDetails;
import util.android.CommonHelpers;

public class SkuAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty so getItemCount is 0 and getItem returns null before the first setItems.
     */
    public List<AugmentedSkuDetails> items = CollectionsKt.emptyList();
    /**
     * Lowest priceMicros in the current list, or 0 when the list is empty; the savings formula
     * divides by it.
     */
    public long minPriceMicros;

    /**
     * Wires its click listener once at creation, so rebinding to another position needs no new
     * listener.
     */
    public final class SkuViewHolder extends RecyclerView.ViewHolder {

        public SkuViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            view.setOnClickListener(new SkuClickListener(SkuAdapter.this, this));
        }
    }

    /**
     * Returns null only for an empty list; with items present an out-of-range position, such as
     * -1, makes List.get throw IndexOutOfBoundsException.
     */
    public final AugmentedSkuDetails getItem(int position) {
        if (this.items.isEmpty()) {
            return null;
        }
        return this.items.get(position);
    }

    /**
     * throw null raises NullPointerException, so this base version fails on every click that
     * reaches it.
     */
    public void onItemClick(AugmentedSkuDetails augmentedSkuDetails) {
        throw null;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public final void setItems(List<AugmentedSkuDetails> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // When the list equals the current one, nothing is recomputed or redrawn.
        if (!Intrinsics.areEqual(list, this.items)) {
            this.items = list;
            PriceMicrosReference priceMicrosReference = PriceMicrosReference.instance;
            // Collects every priceMicros, then a linear scan keeps the smallest; e.g. 9990000,
            // 4990000, 59990000 gives 4990000.
            ArrayList arrayList = new ArrayList();
            for (Object obj : list) {
                Objects.requireNonNull(priceMicrosReference);
                arrayList.add(((AugmentedSkuDetails) obj).priceMicros);
            }
            Iterator it = arrayList.iterator();
            Comparable comparable = null;
            if (it.hasNext()) {
                comparable = (Comparable) it.next();
                while (it.hasNext()) {
                    Comparable comparable2 = (Comparable) it.next();
                    // Strictly greater only, so among equal prices the first stays; a null price
                    // makes compareTo throw NullPointerException.
                    if (comparable.compareTo(comparable2) > 0) {
                        comparable = comparable2;
                    }
                }
            }
            Long minPrice = (Long) comparable;
            // An empty list leaves the scan result null, which becomes 0.
            this.minPriceMicros = minPrice == null ? 0 : minPrice.longValue();
            // Every row is rebound, since no per-item change information is computed.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only SkuViewHolder instances from onCreateViewHolder reach here; anything else fails the
        // cast.
        SkuViewHolder skuViewHolder = (SkuViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(skuViewHolder, "holder");
        AugmentedSkuDetails item = getItem(position);
        if (item != null) {
            View view = skuViewHolder.itemView;
            TextView textView = (TextView) view.findViewById(R.id.sku_title_and_price);
            String str = item.title;
            // The pattern captures the first parenthesised text, e.g. "Plan (12 months)" gives
            // "12 months". A title without parentheses makes group(1) throw IllegalStateException.
            Matcher matcher = Pattern.compile("\\(([^)]+)\\)", Pattern.MULTILINE).matcher(str);
            matcher.find();
            String group = matcher.group(1);
            Intrinsics.checkNotNullExpressionValue(group, "matcher.group(1)");
            // Card text is the captured period and the store's formatted price, e.g. "12 months /
            // 59.99".
            textView.setText(group + " / " + item.price);
            TextView savingsView = (TextView) view.findViewById(R.id.sku_savings);
            Resources labelResources = view.getResources();
            Object[] formatArgs = new Object[1];
            Long priceMicros = item.priceMicros;
            long minPrice = this.minPriceMicros;
            String period = item.subscriptionPeriod;
            // Number of billing periods in one year
            int periodsPerYear;
            if ("P1M".equals(period)) {
                periodsPerYear = 12;
            } else if ("P1Y".equals(period)) {
                periodsPerYear = 1;
            } else if ("P3M".equals(period)) {
                periodsPerYear = 4;
            } else {
                periodsPerYear = 0;
            }
            Intrinsics.checkNotNull(priceMicros);
            long longValue = priceMicros;
            // Savings = round((1 − periodsPerYear × price / (minPriceMicros × 12)) × 100),
            // treating the lowest price times 12 as the yearly baseline. With minimum 10000000 and
            // a P1Y price 60000000: 1 − 60000000/120000000 = 0.5, shown as 50; a P1M at the
            // minimum gives 0. An unknown period makes the product 0 and shows 100. The division
            // is done in double, so minPriceMicros 0 does not throw.
            formatArgs[0] = (int) Math.rint((1.0 - (double) (periodsPerYear * longValue) / (minPrice * 12)) * 100);
            savingsView.setText(labelResources.getString(R.string.savePercentageLabel, formatArgs));
            // Enabled state follows canPurchase and is set on every bind, so a recycled view picks
            // up the new item's value.
            view.setEnabled(item.canPurchase);
            Resources resources = view.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "resources");
            // Yearly plans get white title text; the sku name then picks platinum or gold colors,
            // with a case-sensitive substring match checked for platinum first.
            if (Intrinsics.areEqual(item.subscriptionPeriod, "P1Y")) {
                TextView titleView = (TextView) ((CardView) skuViewHolder.itemView.findViewById(R.id.card_view)).findViewById(R.id.sku_title_and_price);
                CommonHelpers.setTextFromTheme(skuViewHolder.itemView, resources, R.color.white, titleView);
                if (StringsKt.contains(item.sku, "platinum", false)) {
                    ((CardView) skuViewHolder.itemView.findViewById(R.id.card_view)).setCardBackgroundColor(resources.getColor(R.color.bg_platinum, skuViewHolder.itemView.getContext().getTheme()));
                    CommonHelpers.setBackgroundFromTheme(skuViewHolder.itemView, resources, R.color.bg_platinum, (TextView) skuViewHolder.itemView.findViewById(R.id.sku_title_and_price));
                    CommonHelpers.setTextFromTheme(skuViewHolder.itemView, resources, R.color.bg_platinum, (TextView) skuViewHolder.itemView.findViewById(R.id.sku_savings));
                    CommonHelpers.setBackgroundFromTheme(skuViewHolder.itemView, resources, R.color.highlight_platinum, (TextView) skuViewHolder.itemView.findViewById(R.id.sku_savings));
                } else if (StringsKt.contains(item.sku, "gold", false)) {
                    ((CardView) skuViewHolder.itemView.findViewById(R.id.card_view)).setCardBackgroundColor(resources.getColor(R.color.bg_gold, skuViewHolder.itemView.getContext().getTheme()));
                    CommonHelpers.setBackgroundFromTheme(skuViewHolder.itemView, resources, R.color.bg_gold, (TextView) skuViewHolder.itemView.findViewById(R.id.sku_title_and_price));
                    CommonHelpers.setTextFromTheme(skuViewHolder.itemView, resources, R.color.saveText_gold, (TextView) skuViewHolder.itemView.findViewById(R.id.sku_savings));
                    CommonHelpers.setBackgroundFromTheme(skuViewHolder.itemView, resources, R.color.highlight_gold, (TextView) skuViewHolder.itemView.findViewById(R.id.sku_savings));
                }
            }
            Resources resources2 = view.getResources();
            Intrinsics.checkNotNullExpressionValue(resources2, "resources");
            // Quarterly and monthly plans share the non-featured card, black text and white
            // savings background; a P1Y sku naming neither platinum nor gold keeps the card
            // background the view already had.
            if (Intrinsics.areEqual(item.subscriptionPeriod, "P3M") || Intrinsics.areEqual(item.subscriptionPeriod, "P1M")) {
                ((CardView) skuViewHolder.itemView.findViewById(R.id.card_view)).setCardBackgroundColor(resources2.getColor(R.color.bg_nonfeatured, skuViewHolder.itemView.getContext().getTheme()));
                CommonHelpers.setTextFromTheme(skuViewHolder.itemView, resources2, R.color.black, (TextView) skuViewHolder.itemView.findViewById(R.id.sku_title_and_price));
                CommonHelpers.setBackgroundFromTheme(skuViewHolder.itemView, resources2, R.color.bg_nonfeatured, (TextView) skuViewHolder.itemView.findViewById(R.id.sku_title_and_price));
                CommonHelpers.setTextFromTheme(skuViewHolder.itemView, resources2, R.color.black, (TextView) skuViewHolder.itemView.findViewById(R.id.sku_savings));
                CommonHelpers.setBackgroundFromTheme(skuViewHolder.itemView, resources2, R.color.white, (TextView) skuViewHolder.itemView.findViewById(R.id.sku_savings));
            }
            // Monthly plans hide the savings line. Other plans show it again, as a recycled holder
            // may have hidden it.
            if (Intrinsics.areEqual(item.subscriptionPeriod, "P1M")) {
                ((TextView) view.findViewById(R.id.sku_savings)).setVisibility(View.GONE);
            } else {
                ((TextView) view.findViewById(R.id.sku_savings)).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates one sku_button row per holder without attaching it to the parent; viewType is not
     * used, so all rows share one layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sku_button, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "itemView");
        return new SkuViewHolder(inflate);
    }
}
