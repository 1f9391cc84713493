/*
 * Abstract fragment that binds a subscription to the activity's lifecycle once its view is created
 * and releases it in onDestroy. Subclasses receive results through onDataReady.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import app.journal.SwitchObserver;
import app.events.DialogResult;
import app.viewer.MediaCodecAdapter;

public abstract class BaseDataFragment extends LocationAwareFragment {
    public MediaCodecAdapter subscription;

    public abstract void onDataReady(@NonNull DialogResult result);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The binding is unbound and then dropped, so the fragment keeps no reference to a
        // released binding.
        MediaCodecAdapter.unbindLifecycle(subscription);
        subscription = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscription = MediaCodecAdapter.bindLifecycle(new SwitchObserver(this, 25), getActivity());
    }
}
