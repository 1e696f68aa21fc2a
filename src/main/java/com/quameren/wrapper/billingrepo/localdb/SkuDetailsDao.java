package com.quameren.wrapper.billingrepo.localdb;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

import app.billing.repository.localdb.AugmentedSkuDetails;

@Dao
public abstract class SkuDetailsDao {
    /**
     * The given SKUs, cheapest first.
     */
    @Query("SELECT * FROM AugmentedSkuDetails WHERE sku IN (:skus) ORDER BY priceMicros")
    public abstract LiveData<List<AugmentedSkuDetails>> getSkuDetails(List<String> skus);

    @Query("SELECT * FROM AugmentedSkuDetails WHERE sku = :sku")
    abstract AugmentedSkuDetails getById(String sku);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract void insert(AugmentedSkuDetails augmentedSkuDetails);

    @Query("UPDATE AugmentedSkuDetails SET canPurchase = :canPurchase WHERE sku = :sku")
    public abstract void updateCanPurchase(String sku, boolean canPurchase);

    /**
     * Stores Play's details of a SKU. A SKU stored for the first time can be purchased; a
     * refreshed one keeps its flag.
     */
    @Transaction
    public void insertOrUpdate(SkuDetails skuDetails) {
        AugmentedSkuDetails stored = getById(skuDetails.getSku());
        AugmentedSkuDetails details = new AugmentedSkuDetails();
        details.sku = skuDetails.getSku();
        details.title = skuDetails.getTitle();
        details.price = skuDetails.getPrice();
        details.priceMicros = skuDetails.getPriceAmountMicros();
        details.subscriptionPeriod = skuDetails.getSubscriptionPeriod();
        details.canPurchase = stored == null || stored.canPurchase;
        details.originalJson = skuDetails.getOriginalJson();
        insert(details);
    }

    /**
     * Sets whether a SKU can be purchased, storing the SKU if Play's details have not come yet.
     */
    @Transaction
    public void insertOrUpdate(String sku, boolean canPurchase) {
        if (getById(sku) == null) {
            AugmentedSkuDetails details = new AugmentedSkuDetails();
            details.sku = sku;
            details.canPurchase = canPurchase;
            insert(details);
        } else {
            updateCanPurchase(sku, canPurchase);
        }
    }
}
