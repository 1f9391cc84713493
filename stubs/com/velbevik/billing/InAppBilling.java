/*
 * Stand-in for the app store's billing service, which is not rebuilt here. It knows no product (so no
 * price) and answers every purchase as unpaid; only a test's own call to recordPurchaseForTest marks a
 * product as bought.
 */
package com.velbevik.billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class InAppBilling {
    /** Told the outcome of a purchase flow: the product and whether it is now owned. */
    public interface PurchaseListener {
        void onPurchaseResult(String sku, boolean purchased);
    }

    private static final Set<String> OWNED = new HashSet<>();

    private InAppBilling() {
    }

    /** True when the store reports the product as bought. */
    public static synchronized boolean isPurchased(String sku) {
        return sku != null && OWNED.contains(sku);
    }

    /** The store's price of the product, formatted for display, or null for a product it does not know. */
    public static String getPrice(String sku) {
        return null;
    }

    /** Starts the store's purchase flow for sku; the stand-in's store refuses it at once. */
    public static void launchPurchase(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseResult(sku, isPurchased(sku));
    }

    /** For tests only: the store reports sku as bought from now on. */
    public static synchronized void recordPurchaseForTest(String sku) {
        OWNED.add(sku);
    }
}
