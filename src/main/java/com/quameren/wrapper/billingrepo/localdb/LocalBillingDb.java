/*
 * Declares the Room database file purchase_db, which holds four tables: SKU details, cached
 * purchases, and the gold and platinum entitlements. It hands out one DAO for each area. Room
 * stores the Purchase column through PurchaseConverter, which writes and reads it as a JSON array.
 */
package com.quameren.wrapper.billingrepo.localdb;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import com.android.billingclient.api.Purchase;

import org.json.JSONArray;
import org.json.JSONException;

import app.billing.repository.localdb.AugmentedSkuDetails;
import app.billing.repository.localdb.CachedPurchase;
import app.billing.repository.localdb.GoldStatus;
import app.billing.repository.localdb.PlatinumStatus;

/**
 * The local cache of SKU details, purchases and entitlements.
 */
@Database(
        entities = {AugmentedSkuDetails.class, CachedPurchase.class, GoldStatus.class, PlatinumStatus.class},
        version = 1,
        exportSchema = false)
@TypeConverters(LocalBillingDb.PurchaseConverter.class)
public abstract class LocalBillingDb extends RoomDatabase {
    private static final String DATABASE_NAME = "purchase_db";

    public abstract SkuDetailsDao skuDetailsDao();

    public abstract PurchaseDao purchaseDao();

    public abstract EntitlementsDao entitlementsDao();

    public static LocalBillingDb create(Context context) {
        // Using the application context keeps the database from holding on to an activity. Each
        // call builds a new database object over the same file.
        return Room.databaseBuilder(context.getApplicationContext(), LocalBillingDb.class, DATABASE_NAME).build();
    }

    /**
     * A purchase is stored as Play's JSON and its signature, from which Play's class is rebuilt.
     */
    public static class PurchaseConverter {
        @TypeConverter
        public static String toString(Purchase purchase) {
            // Stored as a two-element JSON array of the original JSON and then the signature, so
            // the JSON text itself ends up as an escaped string inside the array.
            return new JSONArray().put(purchase.getOriginalJson()).put(purchase.getSignature()).toString();
        }

        @TypeConverter
        public static Purchase toPurchase(String data) {
            try {
                JSONArray parts = new JSONArray(data);
                // Element 0 is the JSON and element 1 the signature, matching the order that
                // toString writes. Purchase's constructor parses that JSON and throws
                // JSONException if it is malformed.
                return new Purchase(parts.getString(0), parts.getString(1));
            } catch (JSONException e) {
                // Rethrown as an unchecked exception because a type converter cannot declare
                // JSONException. A corrupt row makes the query that reads it fail.
                throw new IllegalStateException("Unreadable cached purchase", e);
            }
        }
    }
}
