/*
 * Dialog fragment that inflates a settings layout, checks that four required child views are
 * present before building its binding, and ties a presenter to its lifecycle. The binding is built
 * in onCreateView, the presenter is bound in onViewCreated, and both are cleared in onDestroy, so
 * each field is set only between those calls. Dismiss and button callbacks are passed straight to
 * the hosting activity.
 */
package app.expense2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.component.police.TextViewStyleBase;

import app.databinding.SettingsBinding;
import app.dialogs.DialogFragmentBase;
import app.location.worker.TravelHelper;
import app.observer.TypedObserver;
import app.viewer.MediaCodecAdapter;

public class SettingsHolder extends DialogFragmentBase{
    public SettingsBinding binding;
    public MediaCodecAdapter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.guide_container_settings_activity, container, false);
        // i always holds the ID being checked, so the exception below names the first view not
        // found; for example, if generalSettingsFragment is absent, i still holds that ID when the
        // checks stop.
        int i = R.id.backBtnFragment;
        if (((FragmentContainerView) TravelHelper.findViewInChildren(inflate, i)) != null) {
            i = R.id.generalSettingsFragment;
            if (((FragmentContainerView) TravelHelper.findViewInChildren(inflate, i)) != null) {
                i = R.id.titleDescriptionTV;
                TextViewStyleBase textViewStyleBase = (TextViewStyleBase) TravelHelper.findViewInChildren(inflate, i);
                if (textViewStyleBase != null) {
                    i = R.id.topBannerLL;
                    if (((FrameLayout) TravelHelper.findViewInChildren(inflate, i)) != null) {
                        // Only the root layout and the title text view go into the binding; the
                        // other three views are checked for presence only.
                        SettingsBinding settingsBinding = new SettingsBinding((LinearLayout) inflate, textViewStyleBase);
                        this.binding = settingsBinding;
                        return (LinearLayout) inflate;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding uses the current presenter reference, so it has to run before the field is set
        // to null.
        MediaCodecAdapter.unbindLifecycle(this.presenter);
        this.presenter = null;
        this.binding = null;
    }

    @Override
    public void onDialogDismiss(int i) {
        ((BaseActivity) getActivity()).onDialogDismiss(i);
    }

    @Override
    public void onNegativeBtnClick(int i, String str, Object obj) {
        ((BaseActivity) getActivity()).onNegativeBtnClick(i, str, obj);
    }

    @Override
    public void onPositiveBtnClick(int i, String str, Object obj) {
        ((BaseActivity) getActivity()).onPositiveBtnClick(i, str, obj);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.presenter = MediaCodecAdapter.bindLifecycle(new TypedObserver(this, 29), getActivity());
    }
}
