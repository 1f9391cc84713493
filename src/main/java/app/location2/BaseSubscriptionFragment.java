/*
 * Adds a lifecycle-bound subscription to the base fragment. Each new view binds a SwitchObserver
 * with code 11 to the activity, replacing any earlier binding, and onDestroy unbinds it.
 * Subclasses must implement handleLocationData.
 */
package app.location2;

import android.os.Bundle;
import android.view.View;

import app.journal.SwitchObserver;
import app.events.DialogResult;
import app.viewer.MediaCodecAdapter;

public abstract class BaseSubscriptionFragment extends BaseFragment {
    public MediaCodecAdapter locationSubscription;

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        MediaCodecAdapter.unbindLifecycle(this.locationSubscription);
        this.locationSubscription = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The previous binding is released first, so a recreated view does not leave two live
        // bindings.
        if (this.locationSubscription != null) {
            MediaCodecAdapter.unbindLifecycle(this.locationSubscription);
        }
        this.locationSubscription = MediaCodecAdapter.bindLifecycle(new SwitchObserver(this, 11), getActivity());
    }

    public abstract void handleLocationData(DialogResult data);
}
