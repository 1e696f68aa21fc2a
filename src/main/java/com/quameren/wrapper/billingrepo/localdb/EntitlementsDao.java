/*
 * Writes and deletes the gold and platinum entitlement rows through Room. The generic insert
 * routes an entitlement to its level's table by its class.
 */
package com.quameren.wrapper.billingrepo.localdb;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Transaction;

import app.billing.repository.localdb.Entitlement;
import app.billing.repository.localdb.GoldStatus;
import app.billing.repository.localdb.PlatinumStatus;

@Dao
public abstract class EntitlementsDao {
    /**
     * REPLACE overwrites the level's single row, because each entitlement starts with id 1.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract void insertGoldStatus(GoldStatus goldStatus);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract void insertPlatinumStatus(PlatinumStatus platinumStatus);

    @Delete
    public abstract void deleteGoldStatus(GoldStatus goldStatus);

    @Delete
    public abstract void deletePlatinumStatus(PlatinumStatus platinumStatus);

    /**
     * Stores the entitlement as its level's row.
     */
    @Transaction
    public void insert(Entitlement entitlement) {
        // Any other Entitlement subclass falls through both checks and is not stored, with no
        // error.
        if (entitlement instanceof GoldStatus) {
            insertGoldStatus((GoldStatus) entitlement);
        } else if (entitlement instanceof PlatinumStatus) {
            insertPlatinumStatus((PlatinumStatus) entitlement);
        }
    }
}
