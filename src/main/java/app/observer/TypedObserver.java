/*
 * Delivers observed values to many different screens through one observer type, with the integer
 * chosen at construction deciding which branch of onChanged runs. Each branch casts both the
 * emitted value and the stored owner to the types it expects, so the owner passed in must match
 * the kind, or the first update throws ClassCastException. Most branches first ask
 * GuideDataUtils.isFragmentGone about the owner and skip all view work when it reports true.
 * Several branches hand follow-up work to ExecutorHub as task objects, so parts of an update run
 * later on the main or callback thread rather than inline. Kinds with no case of their own, such
 * as 12, 17 and 25, fall to the default branch, which treats the owner as a SettingsHolder.
 */
package app.observer;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.camera.core.impl.ScreenBinding;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;

import app.trips.base.ActionPresenter;
import adapters.AdapterHolder;
import app.trip.approver.ApproverFragment;
import app.tellavia.CoordinateBrowserFragment;
import app.tellavia.LocationBrowserFragment;
import androidx.core.content.ContextCompat;
import app.contacts.list.ContactsListDialog;
import app.contacts.list.ScrollToTopTask;
import content.ContentAdapter;
import app.daterange2.DateRangeRequest;
import app.tasks2.DispatchTask;
import app.doclist.DocumentState;
import app.document2.DocumentCreateDialog;
import app.events.Analytics;
import app.events.DialogResult;
import app.sync2.SyncJob;
import features.FeatureFlags;
import app.form.FormActionHandler;
import app.guide.util.GuideDataUtils;
import app.tasks.DialogHolder;
import io.JournalEvent;
import app.journal3.ActionTask;
import app.journal.ui.JournalSettingsFragment;
import app.tripmodel.ListState;
import mapview.MapPresenter;
import app.deeplink.ManageFlightInfo;
import app.poi2.Currency2;
import app.poi2.Poi;
import app.poi2.Trip;
import app.search.state.SearchState;
import app.poi3.PoiBaseFragment;
import app.account.UserPreferences;
import app.recycler.BaseRecyclerAdapter;
import app.visit.ReOrderDialog;
import androidx.work.WorkInfo;
import app.ui.runnable.RunnableTask;
import selection.PoiSelection;
import app.expense2.LocaleSettings;
import app.expense2.MoreSettingsFragment;
import app.expense2.SettingsHolder;
import app.dialogs.DialogFragmentBase;
import app.state.ViewState;
import app.search2.SearchStreetFragment;
import listeners.ListCallback;
import app.location.worker.SyncHelper;
import app.search.TripTask;
import viewmodel2.ApplicationInitializer;
import app.support2.TripQueries;
import app.util.AppUtils;
import app.util.FontUtils;
import app.media.ExecutorHub;

import com.ceag.app.R;
import com.google.android.gms.maps.model.SharedHelpers;
import com.velbevik.view.browse.map.checkin.DravoLiaMapCheckInActivity;
import com.velbevik.view.browse.map.fav.DravoLiaMapFavActivity;
import com.velbevik.view.component.police.ButtonBaseStyle;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.journal.JournalViewFragment;
import com.velbevik.view.map.navigation.NavigationMapFragment;
import com.velbevik.view.settings.app.GeneralSettingsFragment;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;
import com.velbevik.view.travel.menu.floating.TripMenuActivity;
import com.velbevik.view.travel.segment.item.AddTripItemFragment;
import com.velbevik.view.travel.segment.transport.AddTransportFragment;
import com.velbevik.view.travel.trip.activity.TripActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.text.WordUtils;
import app.presenter.PresenterBase;

/**
 * Observer shared by many screens; {@code kind} selects which owner handles the change.
 */
public final class TypedObserver implements Observer {
	/**
	 * Picks the branch in onChanged. It is final, so one instance always serves the same screen
	 * and value type for its whole life.
	 */
	public final int kind;
	/**
	 * Receiver of every update. No branch checks its type before casting, so it must be the class
	 * that the kind's branch names, or a holder such as FormActionHandler or DialogHolder that
	 * wraps it.
	 */
	public final Object owner;

	/**
	 * Stores both values without validation. A wrong pairing only shows up when the first value is
	 * emitted.
	 */
	public TypedObserver(Object owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}
	
	@Override
	public final void onChanged(Object dataParam) {
		final int kind = this.kind;
		final Object owner = this.owner;
		switch (kind) {
			// The owner is a FormActionHandler whose target is the AddTripItemFragment. While the
			// WorkInfo is not yet done nothing happens, so the form stays open until a later
			// emission reports completion. It then tracks event 819 when editing, else 820, and
			// closes.
			case 0: {
				final WorkInfo state = (WorkInfo) dataParam;
                final FormActionHandler formActionHandler = (FormActionHandler) owner;
                final AddTripItemFragment addTripItemFragment = (AddTripItemFragment) formActionHandler.target;
                if (!GuideDataUtils.isFragmentGone(addTripItemFragment)) {
                    if (SyncHelper.isWorkDone(state)) {
                        if (addTripItemFragment.editing) {
                            Analytics.track(819, addTripItemFragment.getActivity());
                        } else {
                            Analytics.track(820, addTripItemFragment.getActivity());
                        }
                        addTripItemFragment.close();
                    }
                }
				break;
			}
			
			case 1: {
				final DateRangeRequest state = (DateRangeRequest) dataParam;
                final AddTransportFragment addTransportFragment = (AddTransportFragment) owner;
                // Requests that are null or not of the date kind are dropped, so dateRange keeps
                // its previous value.
                if (!GuideDataUtils.isFragmentGone(addTransportFragment) && state != null && state.isDateKind()) {
                    addTransportFragment.dateRange = state;
                }
				break;
			}
			
			// Works like case 0 for the transport form, but tracks a single event, 815, whether or
			// not the form was editing.
			case 2: {
				final WorkInfo state = (WorkInfo) dataParam;
                final FormActionHandler formActionHandler = (FormActionHandler) owner;
                final AddTransportFragment addTransportFragment = (AddTransportFragment) formActionHandler.target;
                if (!GuideDataUtils.isFragmentGone(addTransportFragment) && SyncHelper.isWorkDone(state)) {
                    Analytics.track(815, addTransportFragment.getActivity());
                    addTransportFragment.close();
                }
				break;
			}
			
			case 3: {
				final ViewState state = (ViewState) dataParam;
                final PoiBaseFragment poiBaseFragment = (PoiBaseFragment) owner;
                // The screen acts only when the owner is not unavailable. A visible state closes
                // it. A state that is not enabled and whose index equals this fragment's number
                // either refreshes the POI (dirty) or moves to that page. Example: number 2, state
                // index 2, enabled false, dirty false gives showPage(2); index 3 changes nothing.
                if (!poiBaseFragment.isUnavailable()) {
                    if (state == null) {
                        return;
                    }
                    if (state.visible) {
                        poiBaseFragment.close();
                    } else if (!state.enabled && poiBaseFragment.number == state.index) {
                        if (state.dirty) {
                            poiBaseFragment.notifyPoiUpdated();
                        } else {
                            poiBaseFragment.showPage(state.index);
                        }
                    }
                }
				break;
			}
			
			// Values of this kind are received and ignored.
			case 4: {
				break;
			}
			
			case 5: {
				final ManageFlightInfo manageFlightInfo = (ManageFlightInfo) dataParam;
                final TripMenuActivity tripMenuActivity = (TripMenuActivity) owner;
                // Nothing happens until the content, header and footer views and the menu adapter
                // all exist and the activity is not finishing. This keeps binding off views that
                // are not yet created or are being torn down.
                if (tripMenuActivity.contentView != null && tripMenuActivity.footerView != null && tripMenuActivity.headerView != null) {
                    if (tripMenuActivity.menuAdapter != null && !tripMenuActivity.isFinishing()) {
                        // A null info or an empty menu list does not show an empty menu; it starts
                        // TripActivity with true instead.
                        if (manageFlightInfo != null && !AppUtils.isEmptyList(manageFlightInfo.menuItems)) {
                            tripMenuActivity.menuAdapter.submitList(manageFlightInfo.menuItems, null);
                            tripMenuActivity.headerView.bind(manageFlightInfo, tripMenuActivity.getApplicationContext());
                            tripMenuActivity.footerView.bindTrip(manageFlightInfo);
                        } else {
                            TripActivity.start(true, tripMenuActivity);
                        }
                    }
                }
				break;
			}
			
			case 6: {
				// The owner's e field keeps the last applied Trip and c is its ContentAdapter.
				final Trip trip = (Trip) dataParam;
                final ScreenBinding entry = (ScreenBinding) owner;
                // The adapter is updated only when Trip.isUpdateNeeded reports a difference.
                // Storing the new trip first means the next emission is compared against it, so
                // repeated equal trips cause no extra updates.
                if (Trip.isUpdateNeeded((Trip) entry.e, trip)) {
                    entry.e = trip;
                    ((ContentAdapter) entry.c).update(trip);
                }
				break;
			}
			
			case 7: {
				final Trip trip = (Trip) dataParam;
                final ReOrderDialog reOrderDialog = (ReOrderDialog) owner;
                // Sets visit before posting, so DispatchTask kind 12, running later on the main
                // thread, sees the new trip.
                reOrderDialog.visit = trip;
                ExecutorHub.postOnMainThread(new DispatchTask(reOrderDialog, trip, 12));
				break;
			}
			
			case 8: {
				final Cursor result = (Cursor) dataParam;
                final LocationBrowserFragment locationBrowserFragment = (LocationBrowserFragment) owner;
                // When the fragment is gone or listView is null, the cursor is never given to the
                // adapter.
                if (!GuideDataUtils.isFragmentGone(locationBrowserFragment) && locationBrowserFragment.listView != null) {
                    locationBrowserFragment.adapter.swapCursor(result);
                    // dataChanged is cleared only when the cursor is actually swapped. If the
                    // fragment is gone or has no list view, the flag keeps its value.
                    locationBrowserFragment.dataChanged = false;
                }
				break;
			}
			
			// Same as case 8 for CoordinateBrowserFragment. dataChanged is cleared only after a
			// real swap.
			case 9: {
				final Cursor result = (Cursor) dataParam;
                final CoordinateBrowserFragment coordinateBrowserFragment = (CoordinateBrowserFragment) owner;
                if (!GuideDataUtils.isFragmentGone(coordinateBrowserFragment) && coordinateBrowserFragment.listView != null) {
                    coordinateBrowserFragment.adapter.swapCursor(result);
                    coordinateBrowserFragment.dataChanged = false;
                }
				break;
			}
			
			case 10: {
				// The list goes straight to submitItems with no gone or null check, so a null
				// emission reaches the activity unchanged.
				final ArrayList state = (ArrayList) dataParam;
                int DEFAULT_REQUEST = DravoLiaMapCheckInActivity.DEFAULT_REQUEST;
                final DravoLiaMapCheckInActivity dravoLiaMapCheckInActivity = (DravoLiaMapCheckInActivity) owner;
                dravoLiaMapCheckInActivity.submitItems(state);
				break;
			}
			
			case 11: {
				// The owner is a DialogHolder whose dialog is the DocumentCreateDialog. Once the
				// work is done, it tracks event 822, shows the Done string as a toast and
				// dismisses the dialog. Earlier work states leave it open.
				final WorkInfo state = (WorkInfo) dataParam;
                final DialogHolder dialogHolder = (DialogHolder) owner;
                final DocumentCreateDialog documentCreateDialog = (DocumentCreateDialog) dialogHolder.dialog;
                if (!GuideDataUtils.isFragmentGone(documentCreateDialog) && SyncHelper.isWorkDone(state)) {
                    Analytics.track(822, documentCreateDialog.getActivity());
                    TripQueries.showToastRes(R.string.Done, documentCreateDialog.getActivity(), 0);
                    documentCreateDialog.dismiss();
                }
				break;
			}
			
			case 13: {
				final SearchState searchState = (SearchState) dataParam;
                final NavigationMapFragment navigationMapFragment = (NavigationMapFragment) owner;
                if (!GuideDataUtils.isFragmentGone(navigationMapFragment) && searchState != null) {
                    // Only search state type 4 changes anything here, and only by hiding
                    // cancelView when that view exists. Other types leave the view as it is.
                    if (searchState.type == 4) {
                        final View cancelView = navigationMapFragment.cancelView;
                        if (cancelView != null) {
                            cancelView.setVisibility(View.GONE);
                        }
                    }
                }
				break;
			}
			
			case 14: {
				final PoiSelection selection = (PoiSelection) dataParam;
                final MapPresenter mapPresenter = (MapPresenter) owner;
                // All three views must exist and the selection must be non-null. Otherwise the
                // presenter keeps its old selection fields as well.
                if (!GuideDataUtils.isFragmentGone(mapPresenter) && selection != null && mapPresenter.saveButton != null && mapPresenter.markerView != null && mapPresenter.titleView != null) {
                    mapPresenter.selectedPoi = selection.poi;
                    mapPresenter.mode = selection.mode;
                    mapPresenter.index = selection.index;
                    Poi poi = mapPresenter.selectedPoi;
                    // Save is allowed only for a valid POI that differs from the current one.
                    // Example: selected rowId 7 with currentPoiId 7 disables save and hides the
                    // marker; rowId 8 enables save and shows it.
                    final boolean enabled = poi != null && poi.isValid() && mapPresenter.selectedPoi.rowId != mapPresenter.currentPoiId;
                    mapPresenter.saveButton.setEnabled(enabled);
                    mapPresenter.markerView.setVisibility(enabled ? View.VISIBLE : View.GONE);
                    String title;
                    // The title text is shown only when showTitle is set, otherwise it is cleared.
                    // The font comes from FontUtils on every update, not once.
                    if (mapPresenter.showTitle) {
                        title = mapPresenter.title;
                    } else {
                        title = "";
                    }
                    mapPresenter.titleView.setText(title);
                    mapPresenter.titleView.setTypeface(FontUtils.getTypeface(mapPresenter.getContext()));
                }
				break;
			}
			
			case 15: {
                GuideDataUtils.isFragmentGone(((SearchStreetFragment) owner));
				break;
			}
			
			case 16: {
				// Same as case 10 for the favourites map activity: the list is passed to
				// submitItems without any check.
				final ArrayList state = (ArrayList) dataParam;
                int DEFAULT_REQUEST = DravoLiaMapFavActivity.DEFAULT_REQUEST;
                final DravoLiaMapFavActivity dravoLiaMapFavActivity = (DravoLiaMapFavActivity) owner;
                dravoLiaMapFavActivity.submitItems(state);
				break;
			}
			
			case 18: {
				final DialogResult result = (DialogResult) dataParam;
				final DialogFragmentBase dialogFragment = (DialogFragmentBase) owner;
				// The dialog closes only for results matching one of the six listed codes. Any
				// other result, or null, leaves it open.
				if (!GuideDataUtils.isFragmentGone(dialogFragment) && result != null && result.isAnyOf(811, 88, 82, 820, 813, 814)) {
					dialogFragment.dismiss();
				}
				break;
			}
			
			case 19: {
				final DocumentState documentState = (DocumentState) dataParam;
                int DEFAULT_REQUEST = TalbeVoActivity.documentDefaultCode;
                final TalbeVoActivity talbeVoActivity = (TalbeVoActivity) owner;
                // The RunnableTask of kind 6 gets the same documentState and is passed to
                // submitList along with the new document list.
                if (!talbeVoActivity.isFinishing() && documentState != null) {
                    talbeVoActivity.pagerAdapter.submitList(documentState.documents, new RunnableTask(talbeVoActivity, documentState, 6));
                }
				break;
			}
			
			case 20: {
				final DialogResult state = (DialogResult) dataParam;
                final ActionPresenter actionPresenter = (ActionPresenter) owner;
                if (!GuideDataUtils.isFragmentGone(actionPresenter)) {
                    // Result 85 reloads the presenter and 827 resets it. Checking with
                    // DialogResult.matches rather than reading a field keeps the null test inside
                    // that helper.
                    if (DialogResult.matches(state, 85)) {
                        actionPresenter.reload();
                    } else if (DialogResult.matches(state, 827)) {
                        actionPresenter.reset();
                    }
                }
				break;
			}
			
			case 21: {
				final JournalEvent journalEvent = (JournalEvent) dataParam;
                final JournalViewFragment journalViewFragment = (JournalViewFragment) owner;
                if (!GuideDataUtils.isFragmentGone(journalViewFragment) && journalEvent != null) {
                    // Action 1 toggles edit mode. Editing hides the share button, the publish button
                    // and the map toggle. Leaving edit mode shows them again and posts an export
                    // task.
                    if (journalEvent.type == 1) {
                        final boolean editing = journalEvent.editMode;
                        if (editing) {
                            // The edit button shows "T" while editing and gets the edit_icon
                            // string back when editing ends.
                            journalViewFragment.editButtonText.setText("T");
                            journalViewFragment.shareJournalButton.setVisibility(View.GONE);
                            journalViewFragment.waitingShareButton.setVisibility(View.GONE);
                            journalViewFragment.mapToggle.setVisibility(View.GONE);
                        } else {
                            journalViewFragment.shareJournalButton.setVisibility(View.VISIBLE);
                            // After editing ends, the publish button comes back only when its tag
                            // parses to 0.
                            if (AppUtils.parseIntOrDefault(8, String.valueOf(journalViewFragment.waitingShareButton.getTag())) == 0) {
                                journalViewFragment.waitingShareButton.setVisibility(View.VISIBLE);
                            }
                            journalViewFragment.editButtonText.setText(journalViewFragment.getString(R.string.edit_icon));
                            journalViewFragment.mapToggle.setVisibility(View.VISIBLE);
                            ExecutorHub.postOnMainThread(new SyncJob(journalViewFragment.getContext(), 0));
                        }
                        // An ActionTask of kind 2 is posted on both edges of the toggle with the
                        // new flag. The editMode field is assigned right after posting, and the
                        // main thread runs the task later.
                        ExecutorHub.postOnMainThread(new ActionTask(2, journalViewFragment, editing));
                        journalViewFragment.editMode = editing;
                    } else if (journalEvent.type == 2) {
                        journalViewFragment.setWaitingVisible(Boolean.TRUE);
                        journalViewFragment.refreshListFragment();
                    } else if (journalEvent.type == 3) {
                        journalViewFragment.setWaitingVisible(Boolean.TRUE);
                    }
                }
				break;
			}
			
			case 22: {
				final ApproverFragment approverFragment = (ApproverFragment) owner;
                final ListState listState = (ListState) dataParam;
                // The list is submitted whenever listView exists. The filter label, sort button
                // and toolbar styling below runs only when filterLabel is also present.
                if (!GuideDataUtils.isFragmentGone(approverFragment) && approverFragment.listView != null && listState != null) {
                    final boolean scrollToTop = listState.scrollToTop;
                    final BaseRecyclerAdapter adapter = (AdapterHolder) approverFragment.listAdapter;
                    // ListCallback kind 4 carries the scrollToTop flag, so scrolling is decided
                    // per emission by the ListState.
                    adapter.submitList(listState.items, new ListCallback(4, approverFragment, scrollToTop));
                    final int size = listState.items.size();
                    final int userCount = listState.userCount;
                    final int pastTripCount = listState.pastTripCount;
                    if (approverFragment.filterLabel != null) {
                        final Context context = approverFragment.getContext();
                        final UserPreferences instance = UserPreferences.getInstance(context);
                        // An unset user selection reads as "_none_", which is not blank. So
                        // selectionEmpty is true only for a stored blank value, and
                        // hasUserSelection is false for both blank and "_none_".
                        final String selectedUsers = instance.getStringPrefPlain("BOOK_STAT_USER_SELEC", "_none_");
                        final String tripSearch = UserPreferences.getInstance(context).getStringPrefPlain("CURRENT_TRIP_SEARCH", "");
                        final boolean selectionEmpty = AppUtils.isBlank(selectedUsers);
                        final boolean hasUserSelection = !selectionEmpty && !"_none_".equalsIgnoreCase(selectedUsers);
                        // Filtered unless there is no search and the user selection is empty or covers every user
                        final boolean filtered = !(AppUtils.isBlank(tripSearch) && (!hasUserSelection || userCount == -1 || selectedUsers.split(",").length == userCount));
                        int color;
                        // The label is light gray only when nothing is filtered, past trips are
                        // absent or included by preference, and the stored selection is not blank.
                        // Every other case uses the main button color to flag active filtering.
                        if (!filtered && (pastTripCount <= 0 || UserPreferences.getInstance(context).getBooleanPref("BOOK_INCLUDE_PAST_TRIP", false)) && !selectionEmpty) {
                            color = ContextCompat.getColor(context, R.drawable._txt_icon_light_gray_color);
                        } else {
                            color = ContextCompat.getColor(context, R.drawable._txt_icon_button_main_color);
                        }
                        approverFragment.filterLabel.setTextColor(color);
                        // With more than one user or an active filter, both controls show.
                        // Otherwise the label follows pastTripCount (0 is View.VISIBLE, 8 is
                        // View.GONE) and the sort button shows only for more than two items; 4 is
                        // View.INVISIBLE, so it keeps its space.
                        if (userCount > 1 || filtered) {
                            approverFragment.filterLabel.setVisibility(View.VISIBLE);
                            approverFragment.sortButton.setVisibility(View.VISIBLE);
                        } else {
                            int visibility;
                            if (pastTripCount > 0) {
                                visibility = 0;
                            } else {
                                visibility = 8;
                            }
                            approverFragment.filterLabel.setVisibility(visibility);
                            int visibility2;
                            if (size > 2) {
                                visibility2 = 0;
                            } else {
                                visibility2 = 4;
                            }
                            approverFragment.sortButton.setVisibility(visibility2);
                        }
                        int visibility3;
                        // The toolbar group is GONE only when neither control is VISIBLE. An
                        // INVISIBLE sort button counts as not visible here.
                        if (approverFragment.filterLabel.getVisibility() != View.VISIBLE && approverFragment.sortButton.getVisibility() != View.VISIBLE) {
                            visibility3 = 8;
                        } else {
                            visibility3 = 0;
                        }
                        approverFragment.toolbarGroup.setVisibility(visibility3);
                    }
                }
				break;
			}
			
			case 23: {
				final ArrayList arrayList = (ArrayList) dataParam;
                final ContactsListDialog contactsListDialog = (ContactsListDialog) owner;
                if (!GuideDataUtils.isFragmentGone(contactsListDialog)) {
                    // After the list is committed, ScrollToTopTask kind 0 is handed to the
                    // adapter. The list itself is not checked for null.
                    contactsListDialog.adapter.submitList(arrayList, new ScrollToTopTask(contactsListDialog, 0));
                }
				break;
			}
			
			// Reloads on every emission, whatever the value, with no gone check.
			case 24: {
				((PresenterBase) owner).reload();
				break;
			}
			
			case 26: {
				final JournalEvent journalEvent2 = (JournalEvent) dataParam;
				final JournalSettingsFragment journalSettingsFragment = (JournalSettingsFragment) owner;
				// The settings screen closes only for journal event type 2. Null and other types
				// keep it open.
				if (!GuideDataUtils.isFragmentGone(journalSettingsFragment) && journalEvent2 != null && journalEvent2.type == 2) {
					journalSettingsFragment.dismiss();
				}
				break;
			}
			
			case 27: {
				final DialogResult result = (DialogResult) dataParam;
                final MoreSettingsFragment moreSettingsFragment = (MoreSettingsFragment) owner;
                if (!GuideDataUtils.isFragmentGone(moreSettingsFragment) && DialogResult.matches(result, 85)) {
                    // Unlike most branches, this follow-up goes to the callback thread: a
                    // DispatchTask of kind 18 for the settings fragment.
                    ExecutorHub.postOnCallbackThread(new app.journal3.DispatchTask(moreSettingsFragment, 18));
                }
				break;
			}
			
			case 28: {
				final LocaleSettings localeSettings = (LocaleSettings) dataParam;
                final GeneralSettingsFragment generalSettingsFragment = (GeneralSettingsFragment) owner;
                if (localeSettings != null && !GuideDataUtils.isFragmentGone(generalSettingsFragment)) {
                    // The timeZone field holds a Currency2 that fills the home currency button and
                    // becomes selectedCurrency. Its toString is the text shown.
                    final Currency2 timeZone = localeSettings.timeZone;
                    ((ButtonBaseStyle) generalSettingsFragment.binding.homeCurrencyValue).setEnabled(true);
                    ((ButtonBaseStyle) generalSettingsFragment.binding.homeCurrencyValue).setText((CharSequence) timeZone.toString());
                    generalSettingsFragment.selectedCurrency = timeZone;
                    final Locale locale = localeSettings.locale;
                    ((ButtonBaseStyle) generalSettingsFragment.binding.languageValue).setEnabled(true);
                    ((TextViewStyleBase) generalSettingsFragment.binding.languageTitle).setEnabled(true);
                    final ButtonBaseStyle buttonBaseStyle = (ButtonBaseStyle) generalSettingsFragment.binding.languageValue;
                    String language;
                    if (locale == null) {
                        language = "";
                    } else {
                        locale.getLanguage();
                        // The language is named in its own locale, then lowercased and
                        // capitalized. Example: German gives "Deutsch", then "deutsch", then
                        // "Deutsch". A null locale shows an empty string.
                        language = WordUtils.capitalize(AppUtils.orDefault(locale.getDisplayLanguage(locale), "").toLowerCase());
                    }
                    buttonBaseStyle.setText((CharSequence) language);
                    generalSettingsFragment.selectedLocale = locale;
                    ((Group) generalSettingsFragment.binding.trackingGroup).setVisibility(localeSettings.useDefaults ? View.VISIBLE : View.GONE);
                    ((Group) generalSettingsFragment.binding.allowExactAlarmGroup).setVisibility(localeSettings.enabled ? View.VISIBLE : View.GONE);
                    ((Group) generalSettingsFragment.binding.allowNotificationGroup).setVisibility(FeatureFlags.isEnabled() ? View.VISIBLE : View.GONE);
                }
				break;
			}
			
			// Reached by every kind without its own case, such as 12, 17 and 25, so such observers
			// must be built with a SettingsHolder owner. Result 85 resets the title to the
			// Settings string.
			default: {
				final DialogResult result = (DialogResult) dataParam;
                final SettingsHolder settingsHolder = (SettingsHolder) owner;
                if (!GuideDataUtils.isFragmentGone(settingsHolder) && DialogResult.matches(result, 85)) {
                    settingsHolder.binding.titleView.setText(R.string.Settings);
                }
				break;
			}
		}
	}
}
