package app.purchase;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import app.observer.ObserverRegistry2;

/**
 * The screen's hold on the app store's purchases: its live model carries each purchase outcome
 * (true when the product is now owned), so that lists showing paid content redraw. One per
 * activity; its client registers the screens that watch it.
 */
public final class PurchaseManager extends ObserverRegistry2 {

    public final Object client = new PurchaseClient(this);

    /** The activity's purchase manager, made on first use. */
    public static PurchaseManager from(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(PurchaseManager.class);
    }

    @Override
    public LiveData create() {
        return new MutableLiveData();
    }
}
