package app.billing.repository.localdb;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.android.billingclient.api.Purchase;

/**
 * A purchase already seen, kept whole so that a later query can tell it from a new one.
 */
@Entity(tableName = "purchase_table")
public class CachedPurchase {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public Purchase data;

    public CachedPurchase(Purchase data) {
        this.data = data;
    }
}
