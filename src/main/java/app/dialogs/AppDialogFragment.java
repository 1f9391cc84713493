/*
 * Base dialog fragment that builds a cancelable dialog with no title and a transparent window
 * background. Once the view exists, it moves the fragment's view into an AppCompatDelegate
 * attached to that dialog, so the fragment's theme applies inside it. The delegate is created in
 * onViewCreated, receives configuration changes and stop events, and is destroyed and cleared in
 * onDismiss. Each use checks it for null because it exists only between those two points. show and
 * dismiss discard exceptions, so callers never see them throw. The button and dismiss-result
 * callbacks are empty hooks for subclasses.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.database.DatabaseHelper2;
import app.util.Analytics;

public class AppDialogFragment extends DialogFragment implements DialogResultListener, AppCompatCallback {
    /**
     * Delegate created in onViewCreated; null before that and again after onDismiss.
     */
    public AppCompatDelegate dialogHelper;

    @Override
    public final void dismiss() {
        // Any exception from the framework's dismissal is discarded, so this method never throws.
        try {
            super.dismiss();
        } catch (Exception ignore) {
        }
    }

    public final DatabaseHelper2 getAppState() {
        return DatabaseHelper2.getInstance(getContext());
    }

    public String getScreenName() {
        return Analytics.toScreenName(getClass().getSimpleName());
    }

    public final FragmentManager getFragmentManagerSafe() {
        FragmentActivity activity = getActivity();
        // Null when the fragment is not attached to an activity, so callers must check the result.
        return activity != null ? activity.getSupportFragmentManager() : null;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        AppCompatDelegate delegate = this.dialogHelper;
        if (delegate != null) {
            delegate.onConfigurationChanged(configuration);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        if (window != null) {
            // The no-title feature is requested here, before any content is set on the window,
            // because requestFeature must precede content.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Together with setCancelable(true) above, the dialog closes on back press and on a tap
        // outside it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onDialogDismiss(int reqCode) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The delegate is destroyed and then nulled, so later onStop or onConfigurationChanged
        // calls skip it instead of using a destroyed delegate.
        AppCompatDelegate delegate = this.dialogHelper;
        if (delegate != null) {
            delegate.onDestroy();
            this.dialogHelper = null;
        }
    }

    @Override
    public void onNegativeBtnClick(int pos, String str, Object data) {
    }

    @Override
    public void onNeutralBtnClick(int pos, String str, Object data) {
    }

    @Override
    public void onPositiveBtnClick(int pos, String str, Object data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        String screenName = getScreenName();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Analytics.logScreen(screenName, getClass().getSimpleName(), activity);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        AppCompatDelegate delegate = this.dialogHelper;
        if (delegate != null) {
            delegate.onStop();
            // After the delegate stops, show/hide animation is turned off on its support action
            // bar, if it has one.
            ActionBar actionbar = delegate.getSupportActionBar();
            if (actionbar != null) {
                actionbar.setShowHideAnimationEnabled(false);
            }
        }
    }

    @Override
    public final void onSupportActionModeFinished(ActionMode mode) {
    }

    @Override
    public final void onSupportActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // This fragment is the delegate's callback; it returns null from
        // onWindowStartingSupportActionMode and ignores action-mode events.
        AppCompatDelegate delegate = AppCompatDelegate.create(dialog, this);
        this.dialogHelper = delegate;
        delegate.installViewFactory();
        this.dialogHelper.onCreate(null);
        // The dialog already holds the view as its content; the helper takes it over.
        ((ViewGroup) view.getParent()).removeView(view);
        this.dialogHelper.setContentView(view);
        AppCompatDelegate delegate2 = this.dialogHelper;
        int theme = getTheme();
        // The fragment's dialog theme is applied to the delegate after the content is installed.
        delegate2.setTheme(theme);
    }

    @Override
    public final ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        // A null manager makes show a silent no-op; errors from the framework's show are also
        // discarded.
        if (manager == null) {
            return;
        }
        try {
            super.show(manager, tag);
        } catch (Exception ignore) {
        }
    }
}
