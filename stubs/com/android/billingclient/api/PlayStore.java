/*
 * Part of the stand-in for the Play Billing client 3.x: the store behind it. Its catalogue is
 * catalogue.json beside this file. The account owns nothing and pays for nothing; only a test's own
 * call to buy() makes it own a subscription, and only a test sets the setup response.
 */
package com.android.billingclient.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlayStore {
    /** What billing setup answers. */
    public static volatile int setupResponseCode = BillingClient.BillingResponseCode.OK;
    /** The account's purchases. */
    public static final List<Purchase> purchases = new CopyOnWriteArrayList<>();
    public static final Set<String> acknowledgedTokens = ConcurrentHashMap.newKeySet();
    /** The SKU and account id of the last purchase screen shown. */
    public static volatile String launchedSku;
    public static volatile String launchedAccountId;

    private static List<SkuDetails> catalogue;

    private PlayStore() {
    }

    static synchronized List<SkuDetails> catalogue() {
        if (catalogue == null) {
            try (InputStream in = PlayStore.class.getResourceAsStream("catalogue.json")) {
                JSONArray products = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                List<SkuDetails> details = new ArrayList<>();
                for (int i = 0; i < products.length(); i++) {
                    details.add(new SkuDetails(products.getJSONObject(i).toString()));
                }
                catalogue = details;
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Unreadable catalogue", e);
            }
        }
        return catalogue;
    }

    static String skuType(String sku) {
        for (SkuDetails details : catalogue()) {
            if (details.getSku().equals(sku)) {
                return details.getType();
            }
        }
        return null;
    }

    /**
     * Completes the purchase of a catalogue SKU for the account, as a paying user would, and
     * returns it.
     */
    public static Purchase buy(Context context, String sku) throws JSONException {
        if (skuType(sku) == null) {
            throw new IllegalArgumentException("Not in the catalogue: " + sku);
        }
        String json = new JSONObject()
                .put("orderId", "GPA." + UUID.randomUUID())
                .put("packageName", context.getPackageName())
                .put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", UUID.randomUUID().toString())
                .put("autoRenewing", true)
                .put("acknowledged", false)
                .toString();
        Purchase purchase = new Purchase(json, "");
        purchases.add(purchase);
        return purchase;
    }
}
