/*
 * The gold level's entitlement row, which Room keeps in its own table.
 */
package app.billing.repository.localdb;

import androidx.room.Entity;

@Entity
public class GoldStatus extends Entitlement {
    public GoldStatus(boolean isActive) {
        super(isActive);
    }
}
