/*
 * Reads all cached purchases and appends new ones.
 */
package com.quameren.wrapper.billingrepo.localdb;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;

import com.android.billingclient.api.Purchase;

import java.util.List;

import app.billing.repository.localdb.CachedPurchase;

@Dao
public abstract class PurchaseDao {
    @Query("SELECT * FROM purchase_table")
    public abstract List<CachedPurchase> getPurchases();

    @Insert
    public abstract void insert(CachedPurchase purchase);

    /**
     * Runs as one transaction, so a batch is stored all together or not at all. Each purchase gets
     * a fresh generated id, so the same purchase inserted twice makes two rows.
     */
    @Transaction
    public void insert(Purchase... purchases) {
        for (Purchase purchase : purchases) {
            insert(new CachedPurchase(purchase));
        }
    }
}
