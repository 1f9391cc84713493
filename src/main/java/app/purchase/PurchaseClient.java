package app.purchase;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.velbevik.billing.InAppBilling;

/**
 * Registers a screen with its activity's purchase manager and hands the store's purchase outcomes
 * on to it.
 */
public final class PurchaseClient implements InAppBilling.PurchaseListener {

    public final PurchaseManager manager;

    public PurchaseClient(PurchaseManager manager) {
        this.manager = manager;
    }

    /** The observer hears each purchase outcome while owner is started. */
    public void register(LifecycleOwner owner, Observer observer) {
        manager.liveData.observe(owner, observer);
    }

    @Override
    public void onPurchaseResult(String sku, boolean purchased) {
        manager.post(purchased);
    }
}
