package app.billing.repository.localdb;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A subscription's details from Play, with whether the user may buy it now.
 */
@Entity
public class AugmentedSkuDetails {
    @PrimaryKey
    @NonNull
    public String sku = "";
    public String title;
    public String price;
    public Long priceMicros;
    public String subscriptionPeriod;
    public boolean canPurchase;
    /**
     * Play's JSON of the details, from which the purchase flow rebuilds them.
     */
    public String originalJson;
}
