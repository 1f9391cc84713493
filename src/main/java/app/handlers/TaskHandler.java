/*
 * Serves as one callback object for many Android, Jetpack, Play services, Branch and Commons IO
 * listener interfaces, so a single final class can be registered wherever any of them is expected.
 * Every callback method first casts the captured target to the type it needs, then works on that
 * object's fields or views. An instance therefore works only for the interfaces that match what it
 * was built with, and a call whose cast does not match throws ClassCastException. Both fields are
 * set once in a constructor and never change. In attachCompleter and isRunning, kind picks which
 * target type is assumed, and any unlisted kind falls through to the default branch.
 */
package app.handlers;


import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.cruise.dialog.CruiseRouteDialog;
import app.cruise.dialog.DepartureTimeTask;
import app.guide.util.GuideDataUtils;
import app.guides.GuidesLoadTask;
import app.itinerary4.ItineraryLoadTask;
import app.journal3.ActionTask;
import app.journal3.DeleteTripDialog;
import app.journal4.JournalMainResultListener;
import app.journal4.Refreshable;
import app.location4.LocationCheckStrategy;
import app.login.LuxeLoginFragment;
import app.media.ExecutorHub;
import app.nav.ActionCallback;
import app.nav.NavigationHelper;
import app.reminder.LocateTravelerDialog;
import app.reminder.LocationCheckTask;
import app.support2.TripQueries;
import app.tasks2.DispatchTask;
import app.trip.tabs.TripPagerAdapter;
import app.ui.util.ClickDispatcher;
import app.userinfo.dialog.RecyclerDialogWithTitle;
import app.util.AppUtils;

import binding.RunningState;

import branch.BranchValidator;

import provider.FormProvider;

import camerasurface.PendingSurface;
import camerasurface.SurfaceOutputEntry;

import com.ceag.app.R;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.velbevik.ar.BaseAugmentedActivity;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import session.SessionModel;
import com.velbevik.view.SplashLinkCallback;
import com.velbevik.view.container.GuidesActivity;
import com.velbevik.view.itinerary.ItineraryFragment;
import com.velbevik.view.itinerary.MyItineraryFragment;
import com.velbevik.view.journal.main.JournalMainFragment;
import com.velbevik.view.travel.trip.fragment.TripFragment;
import com.velbevik.workers.app.SyncJournalPictureWorker;
import com.velbevik.workers.app.SyncJournalWorker;
import com.velbevik.workers.location.BaseLocationWorker;

import deeplinks.DeepLinkEntryPoint;
import deeplinks.DeepLinkHandler;


import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.io.IOException;
import java.net.URL;

import kotlin.jvm.functions.Function1;


import locationlisteners.LastLocationListener;




import org.apache.commons.io.function.IOSupplier;
import org.json.JSONObject;



import androidx.activity.result.ActivityResultCallback;



import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;


import androidx.work.ListenableWorker;

/**
 * Shared callback object; {@code kind} selects which body runs against the captured {@code target}.
 */
public final class TaskHandler implements OnSuccessListener, FormProvider, OnFailureListener, RunningState, CallbackToFutureAdapter.Resolver, Refreshable, SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback, ActionCallback, OnApplyWindowInsetsListener, TabLayoutMediator.TabConfigurationStrategy, Branch.BranchReferralInitListener, IOSupplier {

    /**
     * Chooses the branch in attachCompleter, isRunning and onSuccess. Other methods
     * ignore it and assume a single target type.
     */
    public final int kind;
    /**
     * Holds the object the callbacks act on; its required runtime type depends on which interface
     * method is called, and for some methods also on kind.
     */
    public final Object target;

    /**
     * Stores target and kind as given with no check, so a mismatched target only shows up as a
     * ClassCastException when a callback later casts it.
     */
    public TaskHandler(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The context argument is neither stored nor read; only the completer is kept, as target with
     * kind 3, which is the shape onFailure expects when it resolves that completer.
     */
    public TaskHandler(final Context context, final CallbackToFutureAdapter.Completer completer) {
        this.kind = 3;
        this.target = completer;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat windowInsets) {
        final BaseAugmentedActivity baseAugmentedActivity = (BaseAugmentedActivity)this.target;
        // 128 selects the display cutout insets, 2 the navigation bar insets
        final int cutoutLeft = windowInsets.getInsets(128).left;
        // The bottom gap is the larger of the navigation bar height and the default margin: with a
        // 48px bar and a 16px margin it is 48, and with a bar reporting 0 it falls back to 16.
        final int bottomMargin = Math.max(windowInsets.getInsets(2).bottom, baseAugmentedActivity.getResources().getDimensionPixelSize(R.dimen.md_default_margin));
        final View descriptionView = baseAugmentedActivity.findViewById(R.id.arDescriptionLL);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)descriptionView.getLayoutParams();
        // Only the description row's left margin follows the cutout, pushing it clear of a cutout
        // on the left edge.
        layoutParams.leftMargin = cutoutLeft;
        descriptionView.setLayoutParams(layoutParams);
        final ConstraintLayout constraintLayout = baseAugmentedActivity.findViewById(R.id.arConstraintLayout);
        // The set is cloned from the live layout so the margin edits below keep every other
        // constraint; applyTo then writes the changed set back.
        final ConstraintSet set = new ConstraintSet();
        set.clone(constraintLayout);
        // Side 6 is ConstraintSet.START and side 4 is ConstraintSet.BOTTOM, so the exit button
        // takes the cutout as its start margin and both buttons sit above the computed bottom gap.
        set.setMargin(R.id.exitARTV, 6, cutoutLeft);
        set.setMargin(R.id.exitARTV, 4, bottomMargin);
        set.setMargin(R.id.settingsARTV, 4, bottomMargin);
        set.applyTo(constraintLayout);
        // The insets are handed on to the view's own default handling and that result is returned,
        // so this listener only moves margins and does not consume the insets itself.
        return ViewCompat.onApplyWindowInsets(view, windowInsets);
    }

    @Override
    public void onInitFinished(final JSONObject referringParams, final BranchError branchError) {
        final SplashLinkCallback splashLinkCallback = (SplashLinkCallback)this.target;
        // branchError is never read; which path runs depends only on whether the activity is
        // finishing and whether BranchValidator accepts referringParams.
        final GuideContainerSplashScreenActivity activity = splashLinkCallback.activity;
        // The branch login watches the opening link's parameters: a valid link's through the deep
        // link handler below, the others here.
        if (!activity.isFinishing() && !BranchValidator.isValid(referringParams)) {
            ((SessionModel) GuideDataUtils.getViewModelForActivity(SessionModel.class, activity)).post(referringParams);
        }
        // The two conditions are tested separately rather than as if/else, so isFinishing is read
        // again before the deep link is handled.
        if (!activity.isFinishing() && BranchValidator.isValid(referringParams)) {
            ((DeepLinkHandler)((DeepLinkEntryPoint)GuideDataUtils.getEntryPoint(DeepLinkEntryPoint.class, activity)).handler).handle(referringParams);
        }
    }

    @Override
    public void onActivityResult(final Object result) {
        // The result object is ignored; whatever the launched screen returned, only the trip
        // fragment's dates decide the next step.
        final MyItineraryFragment myItineraryFragment = (MyItineraryFragment)this.target;
        // Reopens the itinerary only when the trip has its dates.
        if (myItineraryFragment.tripFragmentRef.hasDates()) {
            NavigationHelper.openItinerary(myItineraryFragment.getActivity(), true);
        }
    }

    @Override
    public void setSearchText(final String searchText) {
        final LuxeLoginFragment luxeLoginFragment = (LuxeLoginFragment)this.target;
        // Nothing happens when the fragment is gone, the email field is null or the text is blank,
        // so an empty or whitespace value never overwrites what the user typed.
        if (!GuideDataUtils.isFragmentGone(luxeLoginFragment) && luxeLoginFragment.emailField != null && !AppUtils.isBlank(searchText)) {
            luxeLoginFragment.emailField.setText(searchText);
            // Focus is requested both ways so the field can take it even while the window is in
            // touch mode, before the keyboard is raised for the inner edit text.
            luxeLoginFragment.emailField.requestFocus();
            luxeLoginFragment.emailField.requestFocusFromTouch();
            AppUtils.showKeyboard(luxeLoginFragment.emailField.getEditText());
        }
    }

    /**
     * SwipeRefreshLayout calls this on a pull gesture; the target must be the GuidesActivity that
     * owns the list.
     */
    @Override
    public void onRefresh() {
        ((GuidesActivity)this.target).refreshList(true);
    }

    @Override
    public void onCopied() {
        // The dialog's current activity is passed as the host of the Copied toast.
        TripQueries.showToastRes(R.string.Copied, ((RecyclerDialogWithTitle)this.target).getActivity(), 0);
    }

    @Override
    public Object get() throws IOException {
        // Each call opens a fresh stream from the URL's connection; an IOException propagates to
        // the caller, which owns the returned stream and must close it.
        return ((URL)this.target).openStream();
    }

    @Override
    public Object attachCompleter(final CallbackToFutureAdapter.Completer completer) {
        // The returned string is only the debug label CallbackToFutureAdapter attaches to its
        // future; the completer itself is resolved now or stored for later, depending on kind.
        switch (this.kind) {
            default: {
                // Default branch, also taken by any kind not listed below: the location worker
                // fails at once unless its strategy exists and does not ask it to stop.
                final BaseLocationWorker baseLocationWorker = (BaseLocationWorker)this.target;
                final LocationCheckStrategy locationProvider = baseLocationWorker.locationProvider;
                if (locationProvider != null && !locationProvider.shouldStop(baseLocationWorker.getApplicationContext())) {
                    // The provider field is read again instead of reusing the local, so a strategy
                    // cleared meanwhile is still caught; a blocked strategy also fails the work.
                    final LocationCheckStrategy locationProvider2 = baseLocationWorker.locationProvider;
                    if (locationProvider2 == null || locationProvider2.isBlocked(baseLocationWorker.getApplicationContext())) {
                        completer.set(ListenableWorker.Result.failure());
                    }
                    else {
                        // Otherwise the completer goes to a LastLocationListener registered on the
                        // fused provider's last-location task, and this method returns before that
                        // task completes.
                        LocationServices.getFusedLocationProviderClient(baseLocationWorker.getApplicationContext()).getLastLocation().addOnCompleteListener(new LastLocationListener(baseLocationWorker, completer, 0));
                    }
                }
                else {
                    completer.set(ListenableWorker.Result.failure());
                }
                // The label uses the runtime class, so a subclass worker shows its own simple name
                // after "startWork: ".
                return "startWork: ".concat(baseLocationWorker.getClass().getSimpleName());
            }
            // Here and in case 15 the completer is only stored on the target, which resolves the
            // future later; nothing is set now.
            case 16: {
                ((SurfaceOutputEntry)this.target).closeCompleter = completer;
                return "SurfaceOutputImpl close future complete";
            }
            case 15: {
                final PendingSurface pendingSurface = (PendingSurface)this.target;
                pendingSurface.completer = completer;
                // The label carries the pending surface's hash code so separate futures can be
                // told apart.
                return "SettableFuture hashCode: " + pendingSurface.hashCode();
            }
            case 14: {
                final SyncJournalWorker syncJournalWorker = (SyncJournalWorker)this.target;
                // The sync runs as a DispatchTask with selector 9 (8 for pictures below) submitted
                // through ExecutorHub; the task receives the completer, and its future is kept in
                // foregroundFuture.
                syncJournalWorker.foregroundFuture = ExecutorHub.submitRelease(new DispatchTask(syncJournalWorker, completer, 9));
                return "startWork: ".concat(syncJournalWorker.getClass().getSimpleName());
            }
            case 13: {
                final SyncJournalPictureWorker syncJournalPictureWorker = (SyncJournalPictureWorker)this.target;
                syncJournalPictureWorker.foregroundFuture = ExecutorHub.submitRelease(new DispatchTask(syncJournalPictureWorker, completer, 8));
                return "startWork: ".concat(syncJournalPictureWorker.getClass().getSimpleName());
            }
            case 6: {
                // Here target is a Class rather than a worker: the work fails immediately and the
                // class only supplies the label's name.
                completer.set(ListenableWorker.Result.failure());
                return "startWork: ".concat(((Class)this.target).getSimpleName());
            }
        }
    }

    @Override
    public void onConfigureTab(final TabLayout.Tab tab, final int position) {
        final TripFragment tripFragment = (TripFragment)this.target;
        // A missing adapter leaves the tab untouched.
        final TripPagerAdapter tripPagerAdapter = (TripPagerAdapter)((ViewPager2)tripFragment.binding.pager).getAdapter();
        if (tripPagerAdapter != null) {
            // The key is whatever AppUtils.getOrNull returns for this position; a key matching
            // none of the four constants, null included since equalsIgnoreCase(null) is false,
            // leaves the tab text unset.
            final String s = (String)AppUtils.getOrNull(position, tripPagerAdapter.tabs.getCurrentList());
            // The title view is inflated only when the tab has none and is not attached by the
            // inflater, so the approval click handler is added only at that first inflation.
            if (tab.getCustomView() == null) {
                tab.setCustomView(LayoutInflater.from(tab.view.getContext()).inflate(R.layout.tab_title_layout, tab.view, false));
                if ("APPROVAL_REQUEST".equalsIgnoreCase(s)) {
                    tab.getCustomView().setOnClickListener(new ClickDispatcher(tripFragment, 3));
                }
            }
            // Keys compare case-insensitively, e.g. a list ["COMING_TRIP", "past_trip"] at
            // position 1 yields the Past_trips title.
            if ("COMING_TRIP".equalsIgnoreCase(s)) {
                tab.setText(tripFragment.getString(R.string.Coming_trips));
            }
            else if ("PAST_TRIP".equalsIgnoreCase(s)) {
                tab.setText(tripFragment.getString(R.string.Past_trips));
            }
            else if ("APPROVER".equalsIgnoreCase(s)) {
                tab.setText(tripFragment.getContext().getString(R.string.My_Travelers));
            }
            else if ("APPROVAL_REQUEST".equalsIgnoreCase(s)) {
                tab.setText(tripFragment.getString(R.string.Approval_requests));
            }
        }
    }

    @Override
    public boolean isRunning() {
        // Each branch reports whether the screen owning the running task is still alive, reached
        // through the task's own field; kinds other than 27, 19, 12, 5 and 4 take the default and
        // are treated as guides loads.
        switch (this.kind) {
            default: {
                return !((GuidesLoadTask)this.target).activity.isFinishing();
            }
            case 27: {
                return !((GuidesLoadTask)this.target).activity.isFinishing();
            }
            case 19: {
                // The task's owner field is cast to ItineraryFragment; once that fragment is gone
                // the task reports it is no longer running.
                final ItineraryFragment itineraryFragment = (ItineraryFragment)((ItineraryLoadTask)this.target).owner;
                return !GuideDataUtils.isFragmentGone(itineraryFragment);
            }
            case 12: {
                final LocateTravelerDialog locateTravelerDialog = ((LocationCheckTask)this.target).dialog;
                return !GuideDataUtils.isFragmentGone(locateTravelerDialog);
            }
            case 5: {
                final DeleteTripDialog deleteTripDialog = (DeleteTripDialog)((ActionTask)this.target).target;
                return !GuideDataUtils.isFragmentGone(deleteTripDialog);
            }
            case 4: {
                final CruiseRouteDialog cruiseRouteDialog = ((DepartureTimeTask)this.target).dialog;
                return !GuideDataUtils.isFragmentGone(cruiseRouteDialog);
            }
        }
    }

    @Override
    public void refresh() {
        final JournalMainResultListener journalMainResultListener = (JournalMainResultListener)this.target;
        final JournalMainFragment journalMainFragment = journalMainResultListener.fragment;
        // Loading is stopped only while the journal fragment is still present, so a result
        // arriving after the fragment is gone does nothing.
        if (!GuideDataUtils.isFragmentGone(journalMainFragment)) {
            JournalMainFragment.stopLoading(journalMainFragment);
        }
    }

    /**
     * Expects the completer stored by the second constructor; the exception is dropped and the
     * work resolves as a plain failure.
     */
    @Override
    public void onFailure(final Exception ex) {
        ((CallbackToFutureAdapter.Completer)this.target).set(ListenableWorker.Result.failure());
    }

    @Override
    public void onSuccess(final Object o) {
        // Both branches pass the result to the stored function and discard what it returns, so
        // kind does not change the outcome here.
        switch (this.kind) {
            default: {
                ((Function1)this.target).invoke(o);
                return;
            }
            case 0: {
                ((Function1)this.target).invoke(o);
                return;
            }
        }
    }
}
