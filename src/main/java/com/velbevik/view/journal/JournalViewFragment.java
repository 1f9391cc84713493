/*
 * Journal view that swaps a list fragment and a map fragment in one child container, under a
 * toolbar of back, settings, edit, map toggle and share buttons. The map-or-list choice is stored
 * in UserPreferences under a key built from GuideTripJournalActivity's class name; it is read on
 * view creation and rewritten on each toggle. Edit mode is never flipped here: a JournalEvent goes
 * through the shared EventChannelProvider queue, which typedObserver watches from onViewCreated
 * until onDestroy removes it. Value changes refresh the list and the waiting share button.
 */
package com.velbevik.view.journal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.location2.BaseFragment;
import app.journal.ValueChangeListener;
import app.media.ExecutorHub;

import app.dialogs.DialogFragmentBase;
import app.journal3.ActionTask;
import app.journal3.DispatchTask;
import app.task.ApiCallbackQueue;
import io.EventChannelProvider;
import io.JournalEvent;
import app.guide.util.GuideDataUtils;
import app.shape.AppInfo;
import app.journal.ui2.JournalFragment;
import map.MapFragmentAsync;
import map.MapFragmentBasic;
import map.MapFragmentLegacy;
import observers.ApiResult;
import app.account.UserPreferences;
import runnables.RunnableAdapter;
import app.journal.ui.JournalSettingsFragment;
import app.journal.ui.JournalShareLinkDialog;
import app.nortaria.SubjectSelectionListener;
import app.support2.TripQueries;
import app.ui.util.ClickDispatcher;
import app.util.AppSettings;
import util.AppUtils;
import app.observer.TypedObserver;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.browse.list.checkin.DravoLiaCheckInListActivity;
import com.velbevik.view.component.police.WaitingButton;

public class JournalViewFragment
extends BaseFragment
implements SubjectSelectionListener,
ValueChangeListener,
View.OnClickListener {
    public ToggleButton mapToggle;
    public TextView editButtonText;
    /**
     * Never assigned in this class; it is read when showing the list, sizing the share button and
     * building edit events.
     */
    public boolean editMode;
    /**
     * Removed from the view model and then nulled in onDestroy.
     */
    public TypedObserver typedObserver = new TypedObserver(this, 21);
    public EventChannelProvider journalViewModel;
    public View feedbackView;
    public View shareJournalButton;
    public View backButtonView;
    public View settingsButton;
    public WaitingButton waitingShareButton;

    @Override
    public final void onValueChanged(String value, boolean added) {
        // A snackbar appears only for additions; removals still refresh the list and the share
        // button.
        if (added) {
            TripQueries.showSnackbarRes(this.feedbackView, R.string.Added_to_your_Journal);
        }
        this.refreshListFragment();
        this.refreshWaitingButton();
    }

    /**
     * Inside a dialog, the parent dialog is dismissed. Otherwise the host must be a BaseActivity,
     * or the cast throws ClassCastException, and its backButton runs.
     */
    public final void dismiss() {
        Fragment parentFragment = this.getParentFragment();
        if (parentFragment instanceof DialogFragment) {
            ((DialogFragment)parentFragment).dismiss();
        } else {
            ((BaseActivity)this.getActivity()).backButton();
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.settingsIV) {
            FragmentManager childFragmentManager = this.getChildFragmentManager();
            // The same tag is used to clear and then to show the dialog, so each open goes through
            // that clearing step first.
            DialogFragmentBase.dismissByTag(childFragmentManager, JournalSettingsFragment.class.toString());
            JournalSettingsFragment settingsFragment = new JournalSettingsFragment();
            // Style 0 is DialogFragment.STYLE_NORMAL, paired with a full-screen theme.
            settingsFragment.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
            settingsFragment.setArguments(new Bundle());
            settingsFragment.show(childFragmentManager, JournalSettingsFragment.class.toString());
        } else if (id == R.id.mapBtn) {
            // The toggle's new state is saved before the switch, so reopening the view restores
            // it.
            UserPreferences.getInstance(this.getContext()).putBooleanPref("IS_MAP_MODE".concat(GuideTripJournalActivity.class.getName()), this.mapToggle.isChecked());
            this.showMapOrList(this.mapToggle.isChecked());
            Context context = this.getContext();
            // This reads back the value just written, so it is true exactly when the toggle is
            // checked.
            if (UserPreferences.getInstance(context).getBooleanPref("IS_MAP_MODE".concat(GuideTripJournalActivity.class.getName()), false)) {
                Fragment mapFragment = this.getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
                if (mapFragment != null) {
                    // Without the setting and outside preview, only a MapFragmentLegacy gets a
                    // task, and any other map type gets none; otherwise the map is cast to
                    // MapFragmentAsync.
                    if (!AppSettings.isTkEnabled(context) && !this.isPreviewMode()) {
                        if (mapFragment instanceof MapFragmentLegacy) {
                            MapFragmentLegacy mapFragmentLegacy = (MapFragmentLegacy)mapFragment;
                            ExecutorHub.postOnMainThread(new DispatchTask(mapFragmentLegacy, 9));
                        }
                    } else {
                        MapFragmentAsync mapFragmentAsync = (MapFragmentAsync)mapFragment;
                        // One task is posted at once; a second runs on a Handler of the current
                        // thread's looper.
                        ExecutorHub.postOnMainThread(new DispatchTask(mapFragmentAsync, 8));
                        // 1000L is in milliseconds, so the second task runs about a second after
                        // this line.
                        new Handler().postDelayed(new RunnableAdapter(mapFragmentAsync, 23), 1000L);
                    }
                }
            }
        } else if (id == R.id.shareJournalBtn) {
            JournalShareLinkDialog.showJournalShareDialog(this.getChildFragmentManager());
        } else if (id == R.id.editBtnTV) {
            EventChannelProvider provider = this.journalViewModel;
            // The requested value, e.g. true when editMode is false, travels as a JournalEvent
            // through the shared queue instead of being set here.
            boolean newEditMode = !this.editMode;
            ApiCallbackQueue channel = (ApiCallbackQueue)provider.get(false);
            JournalEvent event = new JournalEvent(1);
            event.editMode = newEditMode;
            channel.enqueue(event);
        } else if (id == R.id.backBtn) {
            this.dismiss();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.journal_view_fragment, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        // Views are dropped first; the observer is then removed from the view model while both
        // references still exist, and only after that are they nulled.
        super.onDestroy();
        this.shareJournalButton = null;
        this.backButtonView = null;
        this.mapToggle = null;
        this.editButtonText = null;
        this.settingsButton = null;
        this.waitingShareButton = null;
        this.feedbackView = null;
        ApiResult.removeObserver(this.journalViewModel, this.typedObserver);
        this.journalViewModel = null;
        this.typedObserver = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        (this.backButtonView = view.findViewById(R.id.backBtn)).setOnClickListener(this);
        (this.settingsButton = view.findViewById(R.id.settingsIV)).setOnClickListener(this);
        (this.editButtonText = (TextView)view.findViewById(R.id.editBtnTV)).setOnClickListener(this);
        (this.mapToggle = (ToggleButton)view.findViewById(R.id.mapBtn)).setVisibility(View.VISIBLE);
        // Map toggle clicks save and apply the new state through onClick.
        this.mapToggle.setOnClickListener(this);
        (this.shareJournalButton = view.findViewById(R.id.shareJournalBtn)).setOnClickListener(this);
        (this.waitingShareButton = (WaitingButton)view.findViewById(R.id.waitingShareJournalBtn)).setVisibility(View.GONE);
        // The waiting share button starts hidden with its tag unset.
        this.waitingShareButton.setAutoEndLoading(false);
        this.feedbackView = view.findViewById(R.id.feedbackMessageCL);
        this.waitingShareButton.setOnClickListener(new ClickDispatcher(this, 9));
        // The tag is still unset here, so whether the task is posted depends on
        // parseIntOrDefaultObject's result for a null tag.
        this.refreshWaitingButton();
        // With no stored preference, the toggle starts unchecked and the list is shown; the toggle
        // is set first so that showMapOrList and later clicks start from one state.
        this.mapToggle.setChecked(UserPreferences.getInstance(this.getContext()).getBooleanPref("IS_MAP_MODE".concat(GuideTripJournalActivity.class.getName()), false));
        this.showMapOrList(this.mapToggle.isChecked());
        boolean currentEditMode = this.editMode;
        // The task receives the value editMode has at this moment.
        ExecutorHub.postOnMainThread(new ActionTask(2, this, currentEditMode));
        TypedObserver observer = this.typedObserver;
        FragmentActivity activity = this.getActivity();
        // The queue is observed with the activity as lifecycle owner, so the subscription is not
        // tied to this fragment's view, and onDestroy removes it explicitly.
        EventChannelProvider provider = (EventChannelProvider)GuideDataUtils.getViewModel(EventChannelProvider.class, activity);
        ((ApiCallbackQueue)provider.get(true)).observe(activity, observer);
        this.journalViewModel = provider;
    }

    @Override
    public final void onSubjectSelected(int subjectId) {
        // When the fragment is gone, nothing is stored and no activity is opened.
        if (GuideDataUtils.isFragmentGone(this)) {
            return;
        }
        UserPreferences preferences = UserPreferences.getInstance(this.getContext());
        String name = DravoLiaCheckInListActivity.class.getName();
        // The returned instance is discarded; only the static keySuffix is read below.
        AppInfo.getInstance(this.getContext());
        // The key has the shape
        // "KY_CURRENT_SUBJECT_com.velbevik.view.browse.list.checkin.DravoLiaCheckInListActivity_"
        // followed by AppInfo.keySuffix, so each id keeps its own subject.
        preferences.putIntPref(subjectId, "KY_CURRENT_SUBJECT_" + name + "_" + AppInfo.keySuffix);
        // The subject is written before the check-in list opens.
        DravoLiaCheckInListActivity.openCheckInList(this.getActivity());
    }

    public final void refreshListFragment() {
        if (GuideDataUtils.isFragmentGone(this)) {
            return;
        }
        // The cast relies on the list tag holding a JournalFragment, which is the only type
        // showMapOrList puts under it.
        JournalFragment journalFragment = (JournalFragment)this.getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_LIST");
        if (journalFragment != null) {
            // The state is refreshed synchronously, then an ActionTask for the same fragment is
            // posted to a later main-thread pass.
            journalFragment.refreshJournalState();
            ExecutorHub.postOnMainThread(new ActionTask(4, journalFragment, true));
        }
    }

    public final void refreshWaitingButton() {
        // The tag holds 0 once the share button has been made available
        if (AppUtils.parseIntOrDefaultObject(8, this.waitingShareButton.getTag()) == 0) {
            return;
        }
        // Reached only when the tag is not 0, which covers both a stored 8 and a tag that was
        // never set.
        ExecutorHub.postOnMainThread(new DispatchTask(this, 13));
    }

    /**
     * visible must be non-null, since unboxing null throws NullPointerException.
     */
    public final void setWaitingVisible(Boolean visible) {
        // 0 and 8 are the values of View.VISIBLE and View.GONE, so the tag records the last
        // requested state.
        this.waitingShareButton.setTag(Integer.valueOf(visible.booleanValue() ? 0 : 8));
        // In edit mode the button stays gone even for true: the tag records 0 but visibility is
        // GONE, and refreshWaitingButton will then not post again.
        this.waitingShareButton.setVisibility(!this.editMode && visible.booleanValue() ? View.VISIBLE : View.GONE);
    }

    /**
     * hideList picks which tagged fragment to hide: the list when showing the map, and the map
     * when showing the list. Both share map_fragment_container, and a fragment already added is
     * shown again rather than added twice. executePendingTransactions finishes the swap before
     * returning, so tag lookups right afterwards see it.
     */
    public final void showFragment(Fragment fragment, String tag, boolean hideList) {
        FragmentManager childFragmentManager = this.getChildFragmentManager();
        Fragment currentFragment;
        if (hideList) {
            currentFragment = childFragmentManager.findFragmentByTag("CURRENT_FRAGMENT_LIST");
        } else {
            currentFragment = childFragmentManager.findFragmentByTag("CURRENT_FRAGMENT_MAP");
        }
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // A fragment already hidden is not hidden again.
        if (currentFragment != null && !currentFragment.isHidden()) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.map_fragment_container, fragment, tag);
        }
        transaction.commit();
        childFragmentManager.executePendingTransactions();
    }

    public final void showMapOrList(boolean showMap) {
        // One empty bundle serves whichever branch runs; only the list branch adds isEditMode.
        Bundle bundle = new Bundle();
        FragmentManager childFragmentManager = this.getChildFragmentManager();
        if (showMap) {
            // The edit button is hidden with the map and shown with the list.
            this.editButtonText.setVisibility(View.GONE);
            Fragment mapFragment = childFragmentManager.findFragmentByTag("CURRENT_FRAGMENT_MAP");
            if (mapFragment == null) {
                // An existing tagged map is reused whatever its type; a new one is basic without
                // the setting and outside preview, and async otherwise.
                if (!AppSettings.isTkEnabled(this.getContext()) && !this.isPreviewMode()) {
                    mapFragment = new MapFragmentBasic();
                } else {
                    mapFragment = new MapFragmentAsync();
                }
            }
            // Arguments are replaced on reused fragments as well; setArguments throws
            // IllegalStateException once a fragment's state has been saved.
            mapFragment.setArguments(bundle);
            this.showFragment(mapFragment, "CURRENT_FRAGMENT_MAP", true);
        } else {
            this.editButtonText.setVisibility(View.VISIBLE);
            Fragment listFragment = childFragmentManager.findFragmentByTag("CURRENT_FRAGMENT_LIST");
            if (listFragment == null) {
                listFragment = new JournalFragment();
            }
            // The list receives the current editMode each time it is shown, e.g. false while the
            // field has never been set.
            bundle.putBoolean("isEditMode", this.editMode);
            listFragment.setArguments(bundle);
            this.showFragment(listFragment, "CURRENT_FRAGMENT_LIST", false);
        }
    }
}
