/*
 * Stand-in for the Play Billing client 3.x (com.android.billingclient:billing), which no registry
 * here serves: only the members this app calls. See PlayStore for the store behind it.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
