/*
 * Dialog fragment that inflates the more-settings layout and, once its view exists, subscribes a
 * TypedObserver built with this fragment and code 27, bound to the activity lifecycle. It also
 * logs an "App setting" screen view. The subscription handle is kept in a field so onDestroy can
 * unbind it.
 */
package app.expense2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.observer.TypedObserver;
import app.util.Analytics2;
import app.viewer.MediaCodecAdapter;

import app.dialogs.DialogFragmentBase;

import com.ceag.app.R;

public class MoreSettingsFragment extends DialogFragmentBase {

    /**
     * Set in onViewCreated and null after onDestroy.
     */
    public MediaCodecAdapter subscription;

    @Override
    public final View onCreateView( LayoutInflater inflater,  ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate( R.layout.more_settings_activity, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unbinding comes before the field is cleared, because the handle is needed for the unbind
        // call.
        MediaCodecAdapter.unbindLifecycle(subscription);
        subscription = null;
    }

    @Override
    public final void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState);
        subscription = MediaCodecAdapter.bindLifecycle(
            new TypedObserver( this, 27), getActivity()
        );
        Analytics2.logScreen( getContext(), "App setting");
    }
}
