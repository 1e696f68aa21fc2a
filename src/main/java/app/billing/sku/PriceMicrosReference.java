/*
 * Kotlin property reference that reads priceMicros from an AugmentedSkuDetails; SkuAdapter uses
 * its single shared instance when finding the lowest price.
 */
package app.billing.sku;

import kotlin.jvm.internal.PropertyReference1Impl;

import app.billing.repository.localdb.AugmentedSkuDetails;

// Property reference to AugmentedSkuDetails.priceMicros
public final class PriceMicrosReference extends PropertyReference1Impl {
    public static final PriceMicrosReference instance = new PriceMicrosReference();

    @Override
    public Object get(Object obj) {
        // Any argument other than an AugmentedSkuDetails throws ClassCastException; a null price
        // is returned as null.
        return ((AugmentedSkuDetails) obj).priceMicros;
    }

    public PriceMicrosReference() {
        super(AugmentedSkuDetails.class, "priceMicros", "getPriceMicros()Ljava/lang/Long;", 0);
    }
}
