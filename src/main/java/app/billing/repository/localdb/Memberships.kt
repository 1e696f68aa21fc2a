package app.billing.repository.localdb

/** A level's membership is that level's entitlement row. */
typealias GoldMembership = GoldStatus
typealias PlatinumMembership = PlatinumStatus
