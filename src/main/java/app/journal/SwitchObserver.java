/*
 * Routes changes for many different screens through one androidx Observer type. The constructor
 * fixes a kind and a target, and onChanged switches on kind to cast both the delivered value and
 * the target to the types that branch expects. Most branches first ask
 * GuideDataUtils.isFragmentGone about the host and do nothing when it reports true. They then copy
 * the value into views, adapters or fields of the host, or call one of its methods.
 * JournalEditNoteDialog creates a kind 0 instance, and kinds without their own case, including 17,
 * 18 and 20, fall through to the default branch for AddTripItemFragment.
 */
package app.journal;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import account.AccountDialog;
import app.api.ApiRequest;
import com.velbevik.async.BackgroundTask;
import app.calendar.dialog.DateRangeViews;
import conversation.ConversationEvent;
import app.timing.Timestamps;
import datetime.DateTimeUtils;
import app.dialogs.BaseDataFragment;
import app.dialogs.BaseRecyclerFragment;
import app.dialogs.LifecycleRecyclerFragment;
import app.dialogs.TaskRunnable;
import app.dialogs.ViewModelListFragment;
import app.events.Analytics;
import app.events.DialogResult;
import app.flight.FlightSubmitTask;
import app.flight.SearchFlightResultDialog;
import app.guide.util.GuideDataUtils;
import app.solvovia.FlightAdapter;
import app.solvovia.InvitationDialogFragment;
import app.location2.BaseSubscriptionFragment;
import account2.LoginFragment;
import app.map.MapMode;
import app.daterange2.DateRangeRequest;
import app.map3.BaseMapFragment2;
import app.browse.MapBrowserViewModel;
import app.media.ExecutorHub;
import app.media.masking.ListState;
import alerts.NotificationMessage;
import app.messages.UpsellingData;
import app.model2.TripStop;
import app.morelist.MoreListViewHolder;
import app.feed.adapter.FeedItemAdapter;
import app.pricing.CategoryGroup;
import app.nav.NavigationHelper;
import app.observer.ObserverRegistry2;
import app.listeners.PoiDialog;
import diff.ListDiffCallback;
import app.poi2.Trip;
import app.account.UserPreferences;
import app.task.ApiCallbackQueue;
import app.recycler.BaseRecyclerAdapter;
import app.items.LifecycleHandle;
import runnables.RunnableAdapter;
import app.search.SearchEvent;
import app.state.ViewState;
import app.location.worker.SyncHelper;
import app.transport.TransportClassNames;
import app.trip.dates.TripDatesViewModelFactory;
import app.upselling.UpsellingView;
import app.util.AppUtils;
import androidx.work.WorkInfo;

import com.ceag.app.R;
import com.velbevik.view.BaseNotificationActivity;
import com.velbevik.view.browse.map.onmyway.DravoLiaMapOnMyWayActivity;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.calendar.AddAccommodationTowDateFragment;
import com.velbevik.view.component.calendar.CreateItineraryTowDateFragment;
import com.velbevik.view.component.calendar.ItineraryGeniusTowDateFragment;
import com.velbevik.view.component.calendar.TowDateFragment;
import com.velbevik.view.component.calendar.TowDateTransportFragment;
import com.velbevik.view.component.calendar.TowDateTripItemFragment;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.more.search.MoreSearchPoiListActivity;
import com.velbevik.view.poi.items.pager.PoiPagerFragment;
import com.velbevik.view.search.SearchFragment;
import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.view.travel.segment.item.AddTripItemFragment;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.search.SKSearchResult;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shared observer whose behaviour is selected by {@code kind}; {@code target} is the owner it updates.
 */
public final class SwitchObserver implements Observer {
    /**
     * Fixed at construction; picks the one branch of onChanged that runs for every change this
     * instance receives.
     */
    public final int kind;
    /**
     * Must be the type that kind's branch casts to, otherwise the first delivery throws
     * ClassCastException.
     */
    public final Object target;

    public SwitchObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        Object host = this.target;
        switch (this.kind) {
            // Kind 0: the loaded journal entry becomes the dialog's entry, even when it is null.
            // It is applied only while saveButton is still bound, so nothing is written once
            // onDestroy has cleared the views.
            case 0: {
                TripStop tripStop = (TripStop) value;
                JournalEditNoteDialog journalEditNoteDialog = (JournalEditNoteDialog) host;
                journalEditNoteDialog.getClass();
                if (!GuideDataUtils.isFragmentGone(journalEditNoteDialog) && journalEditNoteDialog.saveButton != null) {
                    journalEditNoteDialog.entry = tripStop;
                    // A null entry, or one that is not new, shows Save; only a new entry keeps
                    // Add.
                    if (tripStop == null || !tripStop.isNew()) {
                        journalEditNoteDialog.saveButton.setText(R.string.Save);
                    } else {
                        journalEditNoteDialog.saveButton.setText(R.string.Add);
                    }
                    if (tripStop != null) {
                        String note = tripStop.note;
                        // A null note leaves whatever the user has already typed.
                        if (note != null) {
                            journalEditNoteDialog.noteEditText.setText(note);
                        }
                    }
                    if (tripStop != null) {
                        OffsetDateTime offsetDateTime = tripStop.createdAt;
                        if (offsetDateTime != null) {
                            journalEditNoteDialog.updateDateTimeText(offsetDateTime);
                            return;
                        }
                    }
                    // Without a stored creation time the current moment is shown, but it is not
                    // written into the entry until a picker sets it.
                    journalEditNoteDialog.updateDateTimeText(OffsetDateTime.now());
                    return;
                }
                return;
            }
            // Kind 1: only result code 85 switches the account dialog to its logged-in state and
            // relabels the second button as Logout.
            case 1: {
                DialogResult dialogResult = (DialogResult) value;
                String deleteAccountTag = AccountDialog.deleteAccountTag;
                AccountDialog accountDialog = (AccountDialog) host;
                accountDialog.getClass();
                if (!GuideDataUtils.isFragmentGone(accountDialog) && DialogResult.hasCode(dialogResult, 85)) {
                    accountDialog.showLoggedInAs();
                    ((TextViewStyleBase) accountDialog.binding.second).setText(R.string.Logout);
                    accountDialog.refreshLoginState();
                    return;
                }
                return;
            }
            // Kind 2: on result code 818 the result data is shown in the class field through its
            // display name and kept unchanged as the field's tag.
            case 2: {
                DialogResult dialogResult = (DialogResult) value;
                SearchFlightResultDialog searchFlightResultDialog = (SearchFlightResultDialog) host;
                searchFlightResultDialog.getClass();
                if (!GuideDataUtils.isFragmentGone(searchFlightResultDialog) && dialogResult != null && DialogResult.hasCode(dialogResult, 818)) {
                    Object data = dialogResult.data;
                    EditTextFrameLayout editTextFrameLayout = searchFlightResultDialog.classField;
                    String objectToString = AppUtils.objectToString(data);
                    editTextFrameLayout.setText(TransportClassNames.getDisplayName(searchFlightResultDialog.getContext(), objectToString));
                    searchFlightResultDialog.classField.setTag(data);
                    return;
                }
                return;
            }
            // Kind 3: the target is a FlightSubmitTask, and its dialog is the one checked and
            // dismissed; event 811 is logged only when SyncHelper counts the work as done.
            case 3: {
                WorkInfo resultState = (WorkInfo) value;
                SearchFlightResultDialog searchFlightResultDialog = ((FlightSubmitTask) host).dialog;
                searchFlightResultDialog.getClass();
                if (!GuideDataUtils.isFragmentGone(searchFlightResultDialog) && SyncHelper.isWorkDone(resultState)) {
                    Analytics.logEvent(811, searchFlightResultDialog.getActivity());
                    searchFlightResultDialog.dismiss();
                    return;
                }
                return;
            }
            // Kind 4: the list goes straight to the activity with no lifecycle or null check.
            case 4: {
                ArrayList arrayList = (ArrayList) value;
                int defaultIndex = DravoLiaMapOnMyWayActivity.DEFAULT_INDEX4;
                ((DravoLiaMapOnMyWayActivity) host).submitItems(arrayList);
                return;
            }
            // Kind 5: the range is set only when both the start and end times exist; the created
            // and updated times are passed as they are, null or not.
            case 5: {
                Timestamps timestamps = (Timestamps) value;
                TowDateFragment towDateFragment = (AddAccommodationTowDateFragment) host;
                towDateFragment.getClass();
                if (!GuideDataUtils.isFragmentGone(towDateFragment) && timestamps != null) {
                    OffsetDateTime startTime = timestamps.startTime;
                    if (startTime != null) {
                        OffsetDateTime endTime = timestamps.endTime;
                        if (endTime != null) {
                            towDateFragment.calendarController.setRange(timestamps.createdTime, timestamps.updatedTime, startTime, endTime, true, Boolean.TRUE);
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            // Kind 6: a missing trip, or one without dates, gets a default span from the start of
            // today in UTC to the same instant two days later; otherwise the trip's own start and
            // end are used. There is no isFragmentGone check here.
            case 6: {
                Trip trip = (Trip) value;
                TowDateFragment towDateFragment = (CreateItineraryTowDateFragment) host;
                if (trip == null || !trip.hasDates()) {
                    OffsetDateTime startOfTodayUtc = app.time.TimeUtils.startOfTodayUtc();
                    towDateFragment.calendarController.setRange(null, null, startOfTodayUtc, startOfTodayUtc.plusDays(2L), true, Boolean.TRUE);
                } else {
                    towDateFragment.calendarController.setRange(null, null, trip.startDate, trip.endDate, true, Boolean.TRUE);
                }
                return;
            }
            // Kind 7: the delivered trip replaces the stored one only when Trip.sameTemplateKind
            // accepts the pair, and the rest of the branch works on the stored trip.
            case 7: {
                Trip trip = (Trip) value;
                ItineraryGeniusTowDateFragment itineraryGeniusTowDateFragment = (ItineraryGeniusTowDateFragment) host;
                if (Trip.sameTemplateKind(itineraryGeniusTowDateFragment.trip, trip)) {
                    itineraryGeniusTowDateFragment.trip = trip;
                }
                trip = itineraryGeniusTowDateFragment.trip;
                if (trip != null) {
                    if (trip.hasDates()) {
                        LocalDateTime localDateTime = trip.endDate.toLocalDateTime();
                        LocalDateTime now = LocalDateTime.now();
                        // When DateTimeUtils.durationBetween(trip end, now) spans at least one
                        // whole day, the range is pinned to the trip's own dates and passed with
                        // false and Boolean.FALSE.
                        if (localDateTime != null && DateTimeUtils.durationBetween(localDateTime, now).toDays() >= 1L) {
                            OffsetDateTime startDate = trip.startDate;
                            OffsetDateTime maxOffsetDateTime = app.util4.AppUtils.maxOffsetDateTime(startDate, trip.endDate);
                            itineraryGeniusTowDateFragment.calendarController.setRange(startDate, maxOffsetDateTime, startDate, maxOffsetDateTime, false, Boolean.FALSE);
                            return;
                        }
                    }
                    // Otherwise the range starts at maxOffsetDateTime of now and the trip start,
                    // and ends at maxOffsetDateTime of that start and the trip end.
                    OffsetDateTime rangeStart = app.util4.AppUtils.maxOffsetDateTime(OffsetDateTime.now(), trip.startDate);
                    OffsetDateTime rangeEnd = app.util4.AppUtils.maxOffsetDateTime(rangeStart, trip.endDate);
                    // An empty range is widened by two days: a start and end both at 10:00 become
                    // 10:00 to 10:00 two days later.
                    if (rangeStart != null && rangeStart.isEqual(rangeEnd)) {
                        rangeEnd = rangeStart.plusDays(2L);
                    }
                    itineraryGeniusTowDateFragment.calendarController.setRange(rangeStart, rangeEnd, rangeStart, rangeEnd, true, Boolean.TRUE);
                    return;
                }
                return;
            }
            // Kind 8: request kind 3 only toggles the date views, treating a null flag as false.
            // Every other kind applies the flag when it is present and then applies the from and
            // to dates.
            case 8: {
                DateRangeRequest dateRangeRequest = (DateRangeRequest) value;
                TowDateFragment towDateFragment = (TowDateFragment) host;
                if (!GuideDataUtils.isFragmentGone(towDateFragment)) {
                    int requestKind = dateRangeRequest.kind;
                    if (requestKind == 3) {
                        towDateFragment.setDateViewsEnabled(Boolean.TRUE.equals(dateRangeRequest.flagValue));
                        return;
                    }
                    // Kind 2 also stores the start and end dates in the date view holder before
                    // going on to the shared steps below.
                    if (requestKind == 2) {
                        OffsetDateTime startDate = dateRangeRequest.startDate;
                        OffsetDateTime endDate = dateRangeRequest.endDate;
                        DateRangeViews dateRangeViews = towDateFragment.dateViewHolder;
                        if (dateRangeViews != null) {
                            dateRangeViews.firstDate = startDate;
                            dateRangeViews.lastDate = endDate;
                        }
                    }
                    Boolean flagValue = dateRangeRequest.flagValue;
                    if (flagValue != null) {
                        towDateFragment.setDateViewsEnabled(flagValue);
                    }
                    towDateFragment.applyDates(dateRangeRequest.fromDate, dateRangeRequest.toDate, dateRangeRequest.flagged, towDateFragment.getContext());
                    return;
                }
                return;
            }
            // Kind 9: once the timestamps object is non-null, all four of its times go to the
            // calendar without further checks.
            case 9: {
                Timestamps timestamps = (Timestamps) value;
                TowDateFragment towDateFragment = (TowDateTransportFragment) host;
                towDateFragment.getClass();
                if (!GuideDataUtils.isFragmentGone(towDateFragment) && timestamps != null) {
                    towDateFragment.calendarController.setRange(timestamps.createdTime, timestamps.updatedTime, timestamps.startTime, timestamps.endTime, true, Boolean.TRUE);
                    return;
                }
                return;
            }
            // Kind 10: handled exactly like kind 9, but for a trip item fragment.
            case 10: {
                Timestamps timestamps = (Timestamps) value;
                TowDateFragment towDateFragment = (TowDateTripItemFragment) host;
                towDateFragment.getClass();
                if (!GuideDataUtils.isFragmentGone(towDateFragment) && timestamps != null) {
                    towDateFragment.calendarController.setRange(timestamps.createdTime, timestamps.updatedTime, timestamps.startTime, timestamps.endTime, true, Boolean.TRUE);
                    return;
                }
                return;
            }
            // Kind 11: a non-null result is forwarded to the subscription fragment's location
            // handler.
            case 11: {
                DialogResult dialogResult = (DialogResult) value;
                BaseSubscriptionFragment subscriptionFragment = (BaseSubscriptionFragment) host;
                if (!GuideDataUtils.isFragmentGone(subscriptionFragment) && dialogResult != null) {
                    subscriptionFragment.handleLocationData(dialogResult);
                    return;
                }
                return;
            }
            // Kind 12: event type 1 opens the POI dialog for the event's item; any other type is
            // handled as a map search result.
            case 12: {
                SearchEvent searchEvent = (SearchEvent) value;
                int requestCode = MoreSearchPoiListActivity.requestCode;
                MoreSearchPoiListActivity moreSearchPoiListActivity = (MoreSearchPoiListActivity) host;
                moreSearchPoiListActivity.getClass();
                if (searchEvent != null) {
                    if (searchEvent.type == 1) {
                        FragmentManager supportFragmentManager = moreSearchPoiListActivity.getSupportFragmentManager();
                        // The event's item id, enabled flag, position, subject, subject type and
                        // list name go into PoiDialog.createArgs, and the dialog is shown with the
                        // activity's support fragment manager.
                        PoiDialog.show4(PoiDialog.createArgs(9100, searchEvent.itemId, -1, -1, -1, -1, searchEvent.enabled, searchEvent.position, -500.0d, -500.0d, searchEvent.subjectId, searchEvent.subjectType, null, searchEvent.listName, -1, -1, -1, true, false, false), supportFragmentManager);
                        return;
                    }
                    SKSearchResult searchResult = searchEvent.extra;
                    SKCoordinate coordinate = searchResult.i;
                    // When the result has a coordinate, it is written to the start latitude and
                    // longitude preferences before the search state is saved.
                    if (coordinate != null) {
                        searchResult.a = 12111111L;
                        UserPreferences.setStartLat((float) coordinate.b, moreSearchPoiListActivity.getApplicationContext());
                        UserPreferences.setStartLon((float) coordinate.a, moreSearchPoiListActivity.getApplicationContext());
                    }
                    // The search state is saved from the result and the event name, and then the
                    // map opens in STREETS mode.
                    moreSearchPoiListActivity.saveSearchState((int) searchResult.a, searchEvent.name, true, false);
                    NavigationHelper.openMapMode(MapMode.STREETS, true, moreSearchPoiListActivity);
                    return;
                }
                return;
            }
            // Kind 13: forwards the work info to the notification activity without any checks.
            case 13:
                ((BaseNotificationActivity) host).onCancelWorkChanged((WorkInfo) value);
                return;
            // Kind 14: the upsell map is rebuilt from the delivered messages, keyed by document
            // snapshot id. Messages that yield no upsell are skipped, and for a repeated id the
            // later message wins.
            case 14: {
                List list = (List) value;
                UpsellingView upsellingView = (UpsellingView) host;
                upsellingView.getClass();
                if (!GuideDataUtils.isFragmentGone(upsellingView) && upsellingView.container != null) {
                    HashMap hashMap = upsellingView.upsellMap;
                    hashMap.clear();
                    for (NotificationMessage message : (List<NotificationMessage>) list) {
                        UpsellingData upsellingData = message.toUpsellingData();
                        if (upsellingData != null) {
                            hashMap.put(upsellingData.getDocumentSnapshotId(), upsellingData);
                        }
                    }
                    // With nothing selected, the default upsell is applied. Otherwise the
                    // selection is replaced only when its id is still present and the new contents
                    // differ, so an unchanged or vanished selection stays on screen.
                    UpsellingData selected = upsellingView.selected;
                    if (selected == null) {
                        upsellingView.applyUpsell(upsellingView.defaultUpsell());
                        return;
                    } else {
                        UpsellingData updated = (UpsellingData) hashMap.get(selected.getDocumentSnapshotId());
                        if (updated != null && !updated.areContentsTheSame(upsellingView.selected) && !updated.areContentsTheSame(upsellingView.selected)) {
                            upsellingView.applyUpsell(updated);
                        }
                        return;
                    }
                } else {
                    return;
                }
            }
            // Kind 15: the group's category goes into the adapter's timeFormatter field before the
            // group's items are submitted.
            case 15: {
                CategoryGroup categoryGroup = (CategoryGroup) value;
                FeedItemAdapter categoryAdapter = ((MoreListViewHolder) host).adapter;
                if (categoryAdapter != null) {
                    categoryAdapter.timeFormatter = categoryGroup.category;
                    categoryAdapter.submitList(categoryGroup.items, null);
                }
                return;
            }
            // Kind 16: the diff is computed against the adapter's current flights before that
            // field is replaced, because the callback compares the old list with the new one; the
            // updates are then dispatched to the adapter.
            case 16: {
                ArrayList arrayList = (ArrayList) value;
                InvitationDialogFragment invitationDialogFragment = (InvitationDialogFragment) host;
                if (!GuideDataUtils.isFragmentGone(invitationDialogFragment)) {
                    FlightAdapter flightAdapter = invitationDialogFragment.adapter;
                    if (flightAdapter != null) {
                        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ListDiffCallback(flightAdapter.flights, arrayList));
                        flightAdapter.flights = arrayList;
                        diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(flightAdapter));
                    }
                    View view = invitationDialogFragment.editButton;
                    if (view != null) {
                        // The edit button is hidden (GONE, 8) for a null or empty list and shown
                        // (VISIBLE, 0) otherwise.
                        view.setVisibility((arrayList == null || arrayList.size() <= 0) ? 8 : 0);
                        return;
                    }
                    return;
                }
                return;
            }
            // Kind 19: event types 1 to 4 show the login container, hand the thread and text to
            // handleLoginResult, show the forgot-password button, or hide it; other types and a
            // null event are ignored.
            case 19: {
                ConversationEvent conversationEvent = (ConversationEvent) value;
                LoginFragment loginFragment = (LoginFragment) host;
                if (!GuideDataUtils.isFragmentGone(loginFragment)) {
                    if (conversationEvent != null) {
                        int eventType = conversationEvent.type;
                        if (eventType == 1) {
                            loginFragment.showLoginContainer();
                            return;
                        } else if (eventType == 2) {
                            LoginFragment.handleLoginResult(loginFragment, conversationEvent.thread, conversationEvent.text);
                            return;
                        } else if (eventType == 3) {
                            loginFragment.forgotPasswordButton.setVisibility(View.VISIBLE);
                            return;
                        } else if (eventType == 4) {
                            loginFragment.forgotPasswordButton.setVisibility(View.GONE);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            // Kind 21: codes 83 and 84 both open TripEntryActivity with the same flags, and 826
            // refreshes the trip dates only when the controller exists.
            case 21: {
                DialogResult dialogResult = (DialogResult) value;
                PoiPagerFragment poiPagerFragment = (PoiPagerFragment) host;
                if (!GuideDataUtils.isFragmentGone(poiPagerFragment)) {
                    if (DialogResult.hasCode(dialogResult, 83)) {
                        TripEntryActivity.open(poiPagerFragment.getActivity(), false, false);
                        return;
                    } else if (DialogResult.hasCode(dialogResult, 84)) {
                        TripEntryActivity.open(poiPagerFragment.getActivity(), false, false);
                        return;
                    } else if (DialogResult.hasCode(dialogResult, 826)) {
                        TripDatesViewModelFactory tripDatesViewModelFactory = poiPagerFragment.transitionController;
                        if (tripDatesViewModelFactory != null) {
                            tripDatesViewModelFactory.refreshTripDates(false, poiPagerFragment.recentLocation, poiPagerFragment.getArguments());
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            // Kind 22: any non-null state makes the adapter rebind the page the pager currently
            // shows.
            case 22: {
                ViewState viewState = (ViewState) value;
                SearchFragment searchFragment = (SearchFragment) host;
                if (viewState != null && !GuideDataUtils.isFragmentGone(searchFragment)) {
                    ViewPager2 viewPager = searchFragment.viewPager;
                    if (viewPager != null) {
                        RecyclerView.Adapter adapter = viewPager.getAdapter();
                        ViewPager2 currentViewPager = searchFragment.viewPager;
                        if (adapter != null && currentViewPager != null) {
                            adapter.notifyItemChanged(currentViewPager.getCurrentItem());
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            // Kind 23: the list is submitted with a RunnableAdapter of kind 7, bound to the
            // handle, as its commit callback.
            case 23: {
                List list = (List) value;
                LifecycleHandle lifecycleHandle = (LifecycleHandle) host;
                BaseRecyclerAdapter baseRecyclerAdapter = (BaseRecyclerAdapter) lifecycleHandle.adapter;
                if (baseRecyclerAdapter != null) {
                    baseRecyclerAdapter.submitList(list, new RunnableAdapter(lifecycleHandle, 7));
                    return;
                }
                return;
            }
            // Kind 24: when hideWhenEmpty is set, the recycler view is GONE for an empty list and
            // VISIBLE otherwise. Either way, the list is submitted with the state's onCommit
            // runnable.
            case 24: {
                List list = (List) value;
                ListState listState = (ListState) host;
                if (listState.hideWhenEmpty) {
                    int visibility = AppUtils.isEmptyList(list) ? 8 : 0;
                    ((RecyclerView) listState.recyclerView).setVisibility(visibility);
                }
                Runnable runnable = (Runnable) listState.onCommit;
                if (listState.hideWhenEmpty) {
                    int visibility = !AppUtils.isEmptyList(list) ? 0 : 8;
                    ((RecyclerView) listState.recyclerView).setVisibility(visibility);
                }
                ((BaseRecyclerAdapter) listState.adapter).submitList(list, runnable);
                return;
            }
            // Kind 25: a non-null result is forwarded to onDataReady.
            case 25: {
                DialogResult dialogResult = (DialogResult) value;
                BaseDataFragment baseDataFragment = (BaseDataFragment) host;
                if (!GuideDataUtils.isFragmentGone(baseDataFragment) && dialogResult != null) {
                    baseDataFragment.onDataReady(dialogResult);
                    return;
                }
                return;
            }
            // Kind 26: in sectioned mode, a single-element list is handed to onDataChanged once,
            // and clearing enabled sends later deliveries to the adapter.
            case 26: {
                List list = (List) value;
                BaseRecyclerFragment baseRecyclerFragment = (BaseRecyclerFragment) host;
                if (!GuideDataUtils.isFragmentGone(baseRecyclerFragment) && baseRecyclerFragment.adapter != null) {
                    // Example: with enabled true and sectioned mode on, a first list of one
                    // element calls onDataChanged with that element, and the next one-element list
                    // is submitted normally.
                    if (baseRecyclerFragment.enabled && baseRecyclerFragment.isSectionedMode() && list.size() == 1) {
                        baseRecyclerFragment.enabled = false;
                        baseRecyclerFragment.onDataChanged(list.get(0));
                        return;
                    }
                    baseRecyclerFragment.adapter.submitList(list, new TaskRunnable(baseRecyclerFragment, 0));
                    return;
                }
                return;
            }
            // Kind 27: the list is submitted with a RunnableAdapter of kind 8, and only when the
            // adapter exists.
            case 27: {
                List list = (List) value;
                LifecycleRecyclerFragment lifecycleRecyclerFragment = (LifecycleRecyclerFragment) host;
                if (!GuideDataUtils.isFragmentGone(lifecycleRecyclerFragment)) {
                    BaseRecyclerAdapter adapter = lifecycleRecyclerFragment.adapter;
                    if (adapter != null) {
                        adapter.submitList(list, new RunnableAdapter(lifecycleRecyclerFragment, 8));
                    }
                    return;
                }
                return;
            }
            // Kind 28: passes the list to showItems with no checks.
            case 28:
                ((ViewModelListFragment) host).showItems((List) value);
                return;
            // Every kind without its own case lands here, including 17, 18 and 20; the request is
            // kept only when it is non-null and isDateKind accepts it.
            default: {
                DateRangeRequest dateRangeRequest = (DateRangeRequest) value;
                AddTripItemFragment addTripItemFragment = (AddTripItemFragment) host;
                addTripItemFragment.getClass();
                if (!GuideDataUtils.isFragmentGone(addTripItemFragment) && dateRangeRequest != null && dateRangeRequest.isDateKind()) {
                    addTripItemFragment.dateRange = dateRangeRequest;
                    return;
                }
                return;
            }
        }
    }
}
