package com.velbevik.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.database.DatabaseHelper2;
import app.dialogs.GuideInAppDialog;
import app.journal.ActionTask;
import app.media.ExecutorHub;
import app.poi2.GuideDao;
import app.shape.AppInfo;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.billing.InAppBilling;

import java.util.Locale;

/**
 * Base of the screens that sell guides through the app store: starts a purchase, shows a product's price
 * and tells the screen when a product's state changes. A guide that is not bought is a preview.
 */
public abstract class BaseInAppActivity extends AppCompatActivity {

    /**
     * True while the selected guide is a preview: a guide is selected and the store does not report it as
     * bought.
     */
    public static boolean isPreview(Context context) {
        String sku = GuideDao.getSelectedSku(DatabaseHelper2.getInstance(context));
        return !AppUtils.isBlank(sku) && !GuideDao.isGhostGuide(sku) && !InAppBilling.isPurchased(sku);
    }

    /**
     * Asks to buy the selected guide: its SKU is read off the main thread, then requestPurchase runs on the
     * activity (ActionTask kind 7).
     */
    public static void onRequestBuy(BaseActivity activity) {
        ExecutorHub.postOnCallbackThread(new ActionTask(activity, 7));
    }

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

    /**
     * Shows the store's price of the product itemCode on the purchase dialog that asked for it, and ends its
     * wait. A product the store does not know keeps the buy button's own label.
     */
    public void onPriceChange(String itemCode, AppInfo info) {
        String price = InAppBilling.getPrice(itemCode);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GuideInAppDialog) {
                GuideInAppDialog dialog = (GuideInAppDialog) fragment;
                if (dialog.buyButton != null && price != null) {
                    dialog.buyButton.setText(price);
                }
                if (dialog.progressBar != null) {
                    dialog.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
