package tasks;

import android.content.Context;

import com.velbevik.billing.InAppBilling;

import java.util.ArrayList;

/**
 * Loads a guide's store products (the guide download's product step, the account's restore of
 * purchases). The store is the billing stand-in, which reports a product as owned only when a
 * test has recorded its purchase: an unpaid guide gives an empty list.
 */
public final class ProductLoader {
    private ProductLoader() {
    }

    /** The products of sku that the store reports as bought; the store is asked again each time. */
    public static ArrayList<String> loadProductList(Context context, String sku, boolean refresh) {
        ArrayList<String> owned = new ArrayList<>();
        if (InAppBilling.isPurchased(sku)) {
            owned.add(sku);
        }
        return owned;
    }
}
