/*
 * Stand-in for the app store's billing service (in-app purchases), which can't be had here. Every
 * purchase answers unpaid and nothing is stored; an item counts as bought only after a test has
 * called setPurchasedForTest.
 */
package com.valritro.nnews.stubs;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class BillingStandIn {
    private static final Set<String> purchased = new HashSet<>();

    public static boolean isPurchased(String sku) {
        return purchased.contains(sku);
    }

    /**
     * Always answers unpaid (false).
     */
    public static boolean purchase(Activity activity, String sku) {
        return false;
    }

    public static void setPurchasedForTest(String sku, boolean isPurchased) {
        if (isPurchased) {
            purchased.add(sku);
        } else {
            purchased.remove(sku);
        }
    }
}
