package com.velbevik.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ceag.app.R;
import com.velbevik.billing.InAppBilling;

import java.util.Locale;

/**
 * Base of the screens that sell guides through the app store: starts a purchase and tells the screen when a
 * product's state changes.
 */
public abstract class BaseInAppActivity extends AppCompatActivity {

    /**
     * Applies the user's language to the application's resources and to the default locale, so that the
     * strings loaded from now on are in that language.
     */
    public static void updateConfiguration(Locale locale, Context context) {
        if (locale == null) {
            return;
        }
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Starts the store's purchase flow for the product sku. A bought product is handed to
     * onPurchaseStateChangedUI; a refused one leaves the screen as it is and says so.
     */
    public void requestPurchase(String sku) {
        InAppBilling.launchPurchase(this, sku, (product, purchased) -> {
            if (isFinishing()) {
                return;
            }
            if (purchased) {
                onPurchaseStateChangedUI(product);
            } else {
                Toast.makeText(getApplicationContext(), R.string.purchase_not_completed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called once the product iabSku is bought; screens that list products refresh them.
     */
    public void onPurchaseStateChangedUI(String iabSku) {
    }
}
