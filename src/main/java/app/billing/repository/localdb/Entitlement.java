package app.billing.repository.localdb;

import androidx.room.PrimaryKey;

/**
 * A membership level's entitlement. Each level keeps one row, so its id is fixed.
 */
public abstract class Entitlement {
    @PrimaryKey
    public int id = 1;
    public boolean isActive;

    Entitlement(boolean isActive) {
        this.isActive = isActive;
    }
}
