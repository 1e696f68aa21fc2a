/*
 * The platinum level's entitlement row, which Room keeps in its own table.
 */
package app.billing.repository.localdb;

import androidx.room.Entity;

@Entity
public class PlatinumStatus extends Entitlement {
    public PlatinumStatus(boolean isActive) {
        super(isActive);
    }
}
