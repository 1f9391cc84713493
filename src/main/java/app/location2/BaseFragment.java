/*
 * Common base for the app's fragments. It resolves the host that owns it (a parent dialog, an
 * ancestor fragment or the activity) for dismissal and callbacks. It also holds the user
 * preferences and manages two activity-result launchers that send the user to the system wireless
 * settings from network and GPS dialogs. The launchers are registered in onViewCreated and
 * released in onDestroy together with the preferences. Location and dialog callbacks are empty
 * defaults for subclasses to override.
 */
package app.location2;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.dialogs.DialogResultListener;
import app.location.LocationCallbacks;
import app.guide.util.GuideDataUtils;
import handlers.ResultHandler;
import app.host.HostActions;
import androidx.activity.result.ActivityResultLauncher;
import app.tasks.FileProvider2;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.ContentHost;
import com.velbevik.view.search.SearchFragment;

public class BaseFragment extends Fragment implements DialogResultListener, LocationCallbacks {
    public ActivityResultLauncher gpsDialogListener;
    public ActivityResultLauncher networkDialogListener;
    public UserPreferences settings;

    /**
     * Closes the parent dialog when the fragment sits directly inside one. Otherwise it calls
     * backButton on the activity, which throws ClassCastException if the activity is not a
     * BaseActivity.
     */
    public void dismissOrGoBack()
    {
        if (getParentFragment() instanceof DialogFragment) {
            ((DialogFragment) getParentFragment()).dismiss();
        } else {
            ((BaseActivity) getActivity()).backButton();
        }
    }

    /**
     * Looks up to two levels for a DialogFragment, first the parent and then the grandparent. Only
     * when neither is a dialog does it fall back to the activity's back action.
     */
    public final void dismissWithParent()
    {
        Fragment parent = getParentFragment();
        if (parent instanceof DialogFragment) {
            ((DialogFragment) parent).dismiss();
        } else {
            if (parent != null) {
                Fragment owner = parent.getParentFragment();
                if (owner instanceof DialogFragment) {
                    ((DialogFragment) parent.getParentFragment()).dismiss();
                    return;
                }
            }
            ((BaseActivity) getActivity()).backButton();
        }
    }

    /**
     * Unlike dismissWithParent, it never goes back in the activity, and it checks the grandparent
     * only when the parent is a SearchFragment. With no parent, nothing happens.
     */
    public final void dismissIfParentDialog()
    {
        if (!GuideDataUtils.isFragmentGone(this)) {
            Fragment parent = getParentFragment();
            if (parent instanceof DialogFragment) {
                ((DialogFragment) parent).dismiss();
            } else if (parent instanceof SearchFragment) {
                Fragment owner = parent.getParentFragment();
                if (owner instanceof DialogFragment) {
                    ((DialogFragment) parent.getParentFragment()).dismiss();
                }
            }
        }
    }

    /**
     * Returns null while detached from an activity instead of throwing.
     */
    public final FragmentManager getFragmentManagerSafe()
    {
        FragmentActivity parent = getActivity();
        return parent == null ? null : parent.getSupportFragmentManager();
    }

    /**
     * The preference keys of the subject and the POI last opened in the screen, as the activities'
     * getSubjectKey and getPoiKey; a fragment that keeps none has null.
     */
    public String currentSubjectKey()
    {
        return null;
    }

    public String poiKey()
    {
        return null;
    }

    /** The same two keys under the names the place lists (BaseDravoLiaFragment) give them. */
    public String getCurrentSubjectKey()
    {
        return currentSubjectKey();
    }

    public String getPoiKeyOfBrKey()
    {
        return poiKey();
    }

    public final DatabaseHelper2 getPreferences()
    {
        return DatabaseHelper2.getInstance(getContext());
    }

    /**
     * The parent fragment wins over the activity; the result is null when neither implements
     * ContentHost.
     */
    public final ContentHost getHostCallback()
    {
        boolean isDoCallbacksWithParentCheck = getParentFragment() instanceof ContentHost;
        return isDoCallbacksWithParentCheck ? (ContentHost) getParentFragment() : (getActivity() instanceof ContentHost) ? (ContentHost) getActivity() : null;
    }

    /**
     * The search order is activity, then parent, then grandparent, the reverse of
     * getHostCallback's priority.
     */
    public final HostActions getHostActions()
    {
        if (getActivity() instanceof HostActions) {
            return (HostActions) getActivity();
        }
        Fragment parent = getParentFragment();
        if (parent != null) {
            if (parent instanceof HostActions) {
                return (HostActions) parent;
            }
            if (parent.getParentFragment() instanceof HostActions) {
                return (HostActions) parent.getParentFragment();
            }
        }
        return null;
    }

    public boolean isUnavailable()
    {
        return GuideDataUtils.isFragmentGone(this);
    }

    public final boolean isPreviewMode()
    {
        return BaseInAppActivity.isPreview(getContext());
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // settings is set only between onCreate and onDestroy; outside that window it is null.
        this.settings = UserPreferences.getInstance(getContext());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Each launcher is unregistered and then nulled, so the fragment keeps no reference to a
        // released launcher.
        GuideDataUtils.unregisterLauncher(this.networkDialogListener);
        this.networkDialogListener = null;
        GuideDataUtils.unregisterLauncher(this.gpsDialogListener);
        this.gpsDialogListener = null;
        this.settings = null;
    }

    @Override
    public void onDialogDismiss(int requestCode)
    {
    }

    @Override
    public void onLocationOutOfBound(int requestCode, Location bestLocation)
    {
    }

    @Override
    public void onLocationReceived(int requestCode, Location bestLocation)
    {
    }

    @Override
    public void onLocationWaitingEnd(int requestCode)
    {
    }

    @Override
    public void onLocationWaitingStart(int requestCode)
    {
    }

    @Override
    public void onNegativeBtnClick(int requestCode, String tag, Object extra)
    {
        // Code 56800 uses the network launcher and 58600 the GPS launcher. The negative button of
        // either dialog opens the wireless settings screen.
        if (requestCode == 56800) {
            GuideDataUtils.launchIntent(new Intent("android.settings.WIRELESS_SETTINGS"), this.networkDialogListener);
        }
        if (requestCode == 58600) {
            GuideDataUtils.launchIntent(new Intent("android.settings.WIRELESS_SETTINGS"), this.gpsDialogListener);
        }
    }

    @Override
    public void onNeutralBtnClick(int requestCode, String tag, Object extra)
    {
    }

    @Override
    public void onPositiveBtnClick(int requestCode, String tag, Object extra)
    {
        // Only the 56800 dialog's positive button triggers onRetryRequested; other codes do
        // nothing here.
        if (requestCode == 56800) {
            onRetryRequested();
        }
    }

    /**
     * Empty hook that subclasses override to act when the user retries.
     */
    public void onRetryRequested()
    {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Registered once per fragment, as onDestroy is the only place that releases them.
        if (networkDialogListener == null) registerDialogListeners();
    }

    /**
     * onViewCreated uses networkDialogListener as its guard against registering twice, so an
     * override must set it.
     */
    public void registerDialogListeners()
    {
        ActivityResultLauncher launcher = GuideDataUtils.registerIntentLauncher(new FileProvider2(this, 2), this);
        networkDialogListener = launcher;
        gpsDialogListener = GuideDataUtils.registerIntentLauncher(new ResultHandler(8), this);
    }
}
