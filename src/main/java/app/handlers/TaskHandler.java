package app.handlers;


import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.camera.core.impl.s0;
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
import app.messages.MessageStore;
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

import androidx.media3.common.util.Util;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.FlacStreamMetadata;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;


import locationlisteners.LastLocationListener;


import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.util.PriorityMapping;


import org.apache.commons.io.function.IOSupplier;
import org.json.JSONObject;

import eventstore.EventStore;


import androidx.activity.result.ActivityResultCallback;

import scheduling.ContextInitializer;
import scheduling.MetricsUploader;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;


import androidx.work.ListenableWorker;

/**
 * Shared callback object; {@code kind} selects which body runs against the captured {@code target}.
 */
public final class TaskHandler implements OnSuccessListener, FormProvider, OnFailureListener, RunningState, CallbackToFutureAdapter.Resolver, SynchronizationGuard.CriticalSection, Refreshable, SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback, ActionCallback, OnApplyWindowInsetsListener, TabLayoutMediator.TabConfigurationStrategy, BinarySearchSeeker.SeekTimestampConverter, Branch.BranchReferralInitListener, IOSupplier {

    /**
     * Chooses the branch in execute, attachCompleter, isRunning and onSuccess. Other methods
     * ignore it and assume a single target type.
     */
    public final int kind;
    /**
     * Each method casts this to its own expected type, so a mismatched kind and target fails with
     * ClassCastException.
     */
    public final Object target;

    public TaskHandler(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The completer becomes the target with kind 3, and onFailure relies on that cast. The context
     * argument is not stored.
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
        // The bottom margin never drops below md_default_margin, even when the navigation bar
        // inset is zero.
        final int bottomMargin = Math.max(windowInsets.getInsets(2).bottom, baseAugmentedActivity.getResources().getDimensionPixelSize(R.dimen.md_default_margin));
        final View descriptionView = baseAugmentedActivity.findViewById(R.id.arDescriptionLL);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)descriptionView.getLayoutParams();
        // Shifts the description right by the cutout width so it clears the cutout on the left
        // edge.
        layoutParams.leftMargin = cutoutLeft;
        descriptionView.setLayoutParams(layoutParams);
        final ConstraintLayout constraintLayout = (ConstraintLayout)baseAugmentedActivity.findViewById(R.id.arConstraintLayout);
        final ConstraintSet set = new ConstraintSet();
        set.clone(constraintLayout);
        set.setMargin(R.id.exitARTV, 6, cutoutLeft);
        set.setMargin(R.id.exitARTV, 4, bottomMargin);
        set.setMargin(R.id.settingsARTV, 4, bottomMargin);
        set.applyTo(constraintLayout);
        // Insets are passed on unchanged after the margins are applied.
        return ViewCompat.onApplyWindowInsets(view, windowInsets);
    }

    @Override
    public void onInitFinished(final JSONObject referringParams, final BranchError branchError) {
        final SplashLinkCallback splashLinkCallback = (SplashLinkCallback)this.target;
        final GuideContainerSplashScreenActivity activity = splashLinkCallback.activity;
        // The branch login watches the opening link's parameters, valid or not.
        if (!activity.isFinishing()) {
            ((SessionModel) GuideDataUtils.getViewModelForActivity(SessionModel.class, activity)).post(referringParams);
        }
        // Deep links are ignored once the splash activity is finishing or the referring params are
        // not valid.
        if (!activity.isFinishing() && BranchValidator.isValid(referringParams)) {
            ((DeepLinkHandler)((DeepLinkEntryPoint)GuideDataUtils.getEntryPoint(DeepLinkEntryPoint.class, activity)).handler).handle(referringParams);
        }
    }

    @Override
    public void onActivityResult(final Object result) {
        final MyItineraryFragment myItineraryFragment = (MyItineraryFragment)this.target;
        // Reopens the itinerary only when the trip fragment asks for a refresh.
        if (myItineraryFragment.tripFragmentRef.shouldRefresh()) {
            NavigationHelper.openItinerary(myItineraryFragment.getActivity(), true);
        }
    }

    @Override
    public long timeUsToTargetTime(long timeUs) {
        final FlacStreamMetadata streamInfo = (FlacStreamMetadata)this.target;
        // Converts microseconds to a sample index and clamps it to [0, totalSamples - 1]. For
        // example, 2,000,000 us at 44,100 Hz gives 88,200. Multiplying before dividing keeps
        // sub-second precision, but timeUs * sampleRate must fit in a long.
        timeUs = Util.constrainValue(timeUs * streamInfo.sampleRate / 1000000L, 0L, streamInfo.totalSamples - 1L);
        return timeUs;
    }

    @Override
    public void setSearchText(final String searchText) {
        final LuxeLoginFragment luxeLoginFragment = (LuxeLoginFragment)this.target;
        // Text is filled in only while the fragment is alive, the view exists and the text is not
        // blank. Focus and the keyboard follow the text so the user can edit at once.
        if (!GuideDataUtils.isFragmentGone(luxeLoginFragment) && luxeLoginFragment.valueView != null && !AppUtils.isBlank(searchText)) {
            luxeLoginFragment.valueView.setText(searchText);
            luxeLoginFragment.inputLayout.requestFocus();
            luxeLoginFragment.inputLayout.requestFocusFromTouch();
            AppUtils.showKeyboard(luxeLoginFragment.inputLayout.getEditText());
        }
    }

    @Override
    public void onRefresh() {
        ((GuidesActivity)this.target).refreshList(true);
    }

    @Override
    public Object execute() {
        final Object o = this.target;
        // Kinds not listed here, including the default, expect a ContextInitializer target.
        switch (this.kind) {
            default: {
                final ContextInitializer initializer = (ContextInitializer)o;
                final SQLiteDatabase database = ((EventStore)initializer.eventStore).getDatabase();
                database.beginTransaction();
                ArrayList list;
                try {
                    // The join with events keeps only contexts that still have at least one stored
                    // event. DISTINCT schedules each such context once, however many events it
                    // has.
                    final Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                    try {
                        list = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            final TransportContext.Builder builder = TransportContext.builder();
                            builder.setBackendName(cursor.getString(1));
                            builder.setPriority(PriorityMapping.valueOf(cursor.getInt(2)));
                            final String extras = cursor.getString(3);
                            // A null extras column stays null rather than decoding to an empty
                            // array.
                            builder.setExtras(extras == null ? null : Base64.decode(extras, 0));
                            list.add(builder.build());
                        }
                    }
                    finally {
                        cursor.close();
                    }
                    database.setTransactionSuccessful();
                }
                finally {
                    database.endTransaction();
                }
                // Scheduling starts only after the transaction has ended and the cursor has
                // closed, so the scheduler never runs while the database transaction is open.
                for (final TransportContext deliveryContext : (ArrayList<TransportContext>)list) {
                    initializer.scheduler.schedule(deliveryContext, 1, false);
                }
                return null;
            }
            case 9: {
                final EventStore eventStore = (EventStore)o;
                // Events strictly older than now minus maxEventAge are dropped. For example, a
                // clock of 1,000,000 ms and a maxEventAge of 400,000 give a cutoff of 600,000, so
                // an event stamped exactly 600,000 is kept.
                final long cutoff = eventStore.clock.getTime() - eventStore.config.maxEventAge;
                final SQLiteDatabase database = eventStore.getDatabase();
                database.beginTransaction();
                final int delete;
                try {
                    final String[] array = { String.valueOf(cutoff) };
                    // Per-transport counts are recorded as MESSAGE_TOO_OLD drops before the
                    // delete, using the same cutoff array. Both run in one transaction, so the
                    // recorded counts match the deleted rows.
                    final Cursor rawQuery = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", array);
                    try {
                        while (rawQuery.moveToNext()) {
                            eventStore.recordLogEventDropped(rawQuery.getInt(0), LogEventDropped.Reason.MESSAGE_TOO_OLD, rawQuery.getString(1));
                        }
                    }
                    finally {
                        rawQuery.close();
                    }
                    delete = database.delete("events", "timestamp_ms < ?", array);
                    database.setTransactionSuccessful();
                }
                finally {
                    database.endTransaction();
                }
                // Returns the number of deleted event rows, which is 0 when nothing is older than
                // the cutoff.
                return delete;
            }
            case 8: {
                final EventStore eventStore = (EventStore)o;
                final MessageStore messageStore = new MessageStore();
                messageStore.timeWindow = null;
                messageStore.logSourceMetrics = new ArrayList<>();
                messageStore.globalMetrics = null;
                messageStore.appNamespace = "";
                final HashMap hashMap = new HashMap<>();
                final SQLiteDatabase database = eventStore.getDatabase();
                database.beginTransaction();
                final ClientMetrics report;
                try {
                    // The whole log_event_dropped table is read inside the transaction, so the
                    // report reflects one consistent snapshot.
                    report = (ClientMetrics)EventStore.tryWithCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new s0(eventStore, hashMap, messageStore, 10));
                    database.setTransactionSuccessful();
                }
                finally {
                    database.endTransaction();
                }
                return report;
            }
            case 7: {
                final EventStore eventStore = (EventStore)((MetricsUploader)o).metricsStore;
                final SQLiteDatabase sqLiteDatabase = eventStore.getDatabase();
                sqLiteDatabase.beginTransaction();
                try {
                    // Clearing the drop counts and stamping the upload time share one transaction,
                    // so either both take effect or neither does.
                    sqLiteDatabase.compileStatement("DELETE FROM log_event_dropped").execute();
                    sqLiteDatabase.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.clock.getTime()).execute();
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally {
                    sqLiteDatabase.endTransaction();
                }
                return null;
            }
        }
    }

    @Override
    public void onCopied() {
        TripQueries.showToastRes(R.string.Copied, ((RecyclerDialogWithTitle)this.target).getActivity(), 0);
    }

    @Override
    public Object get() throws IOException {
        // Each call opens a new stream from the URL, and the caller owns it and must close it.
        return ((URL)this.target).openStream();
    }

    @Override
    public Object attachCompleter(final CallbackToFutureAdapter.Completer completer) {
        switch (this.kind) {
            default: {
                final BaseLocationWorker baseLocationWorker = (BaseLocationWorker)this.target;
                final LocationCheckStrategy locationProvider = baseLocationWorker.locationProvider;
                // Fails immediately when there is no strategy or it says to stop, and also fails
                // when the strategy is blocked. Otherwise LastLocationListener completes the
                // future later.
                if (locationProvider != null && !locationProvider.shouldStop(baseLocationWorker.context)) {
                    final LocationCheckStrategy locationProvider2 = baseLocationWorker.locationProvider;
                    if (locationProvider2 == null || locationProvider2.isBlocked(baseLocationWorker.context)) {
                        completer.set(ListenableWorker.Result.failure());
                    }
                    else {
                        LocationServices.getFusedLocationProviderClient(baseLocationWorker.context).getLastLocation().addOnCompleteListener(new LastLocationListener(baseLocationWorker, completer, 0));
                    }
                }
                else {
                    completer.set(ListenableWorker.Result.failure());
                }
                // The returned string only labels the future; the work result always goes through
                // the completer.
                return "startWork: ".concat(baseLocationWorker.getClass().getSimpleName());
            }
            case 16: {
                ((SurfaceOutputEntry)this.target).closeCompleter = completer;
                return "SurfaceOutputImpl close future complete";
            }
            case 15: {
                final PendingSurface pendingSurface = (PendingSurface)this.target;
                pendingSurface.completer = completer;
                return "SettableFuture hashCode: " + pendingSurface.hashCode();
            }
            case 14: {
                final SyncJournalWorker syncJournalWorker = (SyncJournalWorker)this.target;
                // The submitted future is kept on the worker, while DispatchTask receives the
                // completer that finishes the work.
                syncJournalWorker.foregroundFuture = ExecutorHub.submitRelease(new DispatchTask(syncJournalWorker, completer, 9));
                return "startWork: ".concat(syncJournalWorker.getClass().getSimpleName());
            }
            case 13: {
                final SyncJournalPictureWorker syncJournalPictureWorker = (SyncJournalPictureWorker)this.target;
                syncJournalPictureWorker.foregroundFuture = ExecutorHub.submitRelease(new DispatchTask(syncJournalPictureWorker, completer, 8));
                return "startWork: ".concat(syncJournalPictureWorker.getClass().getSimpleName());
            }
            case 6: {
                // Fails at once without doing any work.
                completer.set(ListenableWorker.Result.failure());
                return "startWork: ".concat(((Class)this.target).getSimpleName());
            }
        }
    }

    @Override
    public void onConfigureTab(final TabLayout.Tab tab, final int position) {
        final TripFragment tripFragment = (TripFragment)this.target;
        final TripPagerAdapter tripPagerAdapter = (TripPagerAdapter)((ViewPager2)tripFragment.binding.pager).getAdapter();
        // When the pager has no adapter yet, the tab is left untouched.
        if (tripPagerAdapter != null) {
            // A position outside the adapter's items yields null. No case below matches null, so
            // the tab keeps whatever text it already had.
            final String s = (String)AppUtils.getOrNull(position, tripPagerAdapter.tabs.getCurrentList());
            // The custom view is inflated once per tab. The approval click listener is attached
            // only at that first inflation, so a tab that later becomes APPROVAL_REQUEST gets no
            // listener.
            if (tab.getCustomView() == null) {
                tab.setCustomView(LayoutInflater.from(tab.view.getContext()).inflate(R.layout.tab_title_layout, tab.view, false));
                if ("APPROVAL_REQUEST".equalsIgnoreCase(s)) {
                    tab.getCustomView().setOnClickListener(new ClickDispatcher(tripFragment, 3));
                }
            }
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
        switch (this.kind) {
            // Default and kind 27 share the same check. Each case reports false once its host
            // activity, fragment or dialog is gone, so late results are not delivered to it.
            default: {
                return !((GuidesLoadTask)this.target).activity.isFinishing();
            }
            case 27: {
                return !((GuidesLoadTask)this.target).activity.isFinishing();
            }
            case 19: {
                final ItineraryFragment itineraryFragment = (ItineraryFragment)((ItineraryLoadTask)this.target).fragment;
                return !GuideDataUtils.isFragmentGone(itineraryFragment);
            }
            case 12: {
                final LocateTravelerDialog locateTravelerDialog = ((LocationCheckTask)this.target).dialog;
                return !GuideDataUtils.isFragmentGone(locateTravelerDialog);
            }
            case 5: {
                final DeleteTripDialog deleteTripDialog = (DeleteTripDialog)((ActionTask)this.target).dialog;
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
        // Loading is stopped only on a fragment that is still attached.
        if (!GuideDataUtils.isFragmentGone(journalMainFragment)) {
            JournalMainFragment.stopLoading(journalMainFragment);
        }
    }

    @Override
    public void onFailure(final Exception ex) {
        ((CallbackToFutureAdapter.Completer)this.target).set(ListenableWorker.Result.failure());
    }

    @Override
    public void onSuccess(final Object o) {
        switch (this.kind) {
            default: {
                ((CityTaskFactory2)this.target).invoke(o);
                return;
            }
            case 0: {
                ((CityTaskFactory2)this.target).invoke(o);
                return;
            }
        }
    }
}
