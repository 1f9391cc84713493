/*
 * Runs background loading for several screens and chooses the work by kind. Kind 0 deletes a
 * trip's downloads for DeleteTripDialog, 1 finds the main trip for chat and opens it, 2 decides
 * whether the journal settings button stays hidden, 3 loads map data, 4 prepares a journal refresh
 * and queues sync work, and any other kind builds the guide list's subject pager. target holds the
 * screen being served and is cast to a fixed type in each branch, so the kind and the target's
 * type must match. In each onRelease branch, data is cast to the type that the same kind's
 * loadInBackground branch returns. forced means something different for each kind.
 */
package app.journal3;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.util.AppUtils;

import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior;

import com.ceag.app.R;
import com.velbevik.view.journal.JournalViewFragment;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.SyncJournalPictureWorker;
import com.velbevik.workers.app.SyncJournalWorker;

import androidx.work.Data;

import app.poi2.Ancillary;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import app.deeplink.ManageFlightInfo;

import app.journal.ui2.JournalFragment;
import app.journal.ui2.JournalLoadResult;

import pridatro.GuideListFragment;
import pridatro.SubjectPagerAdapter;

import app.database.DatabaseHelper2;

import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import androidx.work.WorkContinuation;

import app.viewer.MediaCodecAdapter;
import app.bottomsheet.BottomSheetPageListener;
import app.util2.AppHelper;
import app.events.Analytics;
import app.events.DialogResult;
import app.action.ActionHelper;
import app.bounds.BoundsFilter;
import app.guide.util.GuideDataUtils;
import app.handlers.TaskHandler;
import app.location.LastKnownLocation;
import app.map3.BaseMapFragment2;
import app.journal.ui2.JournalWorkObserver;
import app.pager.PageListener;
import app.account.UserPreferences;
import app.support2.TripQueries;
import app.device.DeviceUtils;
import java.time.Duration;
import java.util.HashMap;
import app.media.BasePlayer;

public final class ActionTask extends BasePlayer {

	public final Object target;
	public final int kind;
	/**
	 * For kind 0 it is passed to deleteTripDownloads and adds a DialogResult event; for kind 2 it
	 * skips the group lookup; for kind 3 it goes to onDataLoaded; for kind 4 it forces a journal
	 * fetch; for the default kind it allows the flight-based airport check.
	 */
	public final boolean forced;

	public ActionTask(int theKind, Object theTarget, boolean theForced) {
		kind = theKind;
		target = theTarget;
		forced = theForced;
	}

	@Override
	public final Object loadInBackground() {
		switch (kind) {
			case 0: {
				DeleteTripDialog outerFragment = (DeleteTripDialog) target;
				int voyageId = GuideDataUtils.getIntExtra(outerFragment.getArguments(), "voyage_id");
				return com.bumptech.glide.TripHelper.deleteTripDownloads(voyageId, forced, new TaskHandler(this, 5), outerFragment.getDatabaseHelper());
			}
			case 1: {
				FragmentActivity outerActivity = (FragmentActivity) target;
				DatabaseHelper2 dbHelper = DatabaseHelper2.getInstance(outerActivity.getApplicationContext());
				return com.bumptech.glide.TripHelper.getMainTripForChat(dbHelper);
			}
			case 2: {
				JournalViewFragment outerFragment = (JournalViewFragment) target;
				// When forced is true the shared_journal group lookup is skipped; a true result
				// makes onRelease keep the settings button hidden.
				return forced || Ancillary.findCurrentGroupByType("shared_journal", outerFragment.getPreferences()) != null;
			}
			case 3: {
				return ((BaseMapFragment2) target).loadData();
			}
			case 4: {
				JournalFragment outerFragment = (JournalFragment) target;
				Context context = outerFragment.getContext();
				// The helper's return value is discarded, and this branch always returns a new,
				// empty JournalLoadResult.
				DatabaseHelper2.getInstance(context);
				return new JournalLoadResult();
			}
			default: {
				GuideListFragment outerFragment = (GuideListFragment) target;
				// Lowercasing with Locale.ROOT makes the bounds key independent of the device
				// language: an iata of "OSL" looks up "osl_airport".
				String iata = AppUtils.nullToDefault(GuideDataUtils.getStringOrDefault("iata", "", outerFragment.getArguments()), "").toLowerCase(Locale.ROOT);
				outerFragment.locationChecker = AppHelper.findBoundsBySku(iata + "_airport", outerFragment.getPreferences());
				Location userLocation = LastKnownLocation.INSTANCE.getRecentLocation();
				outerFragment.getSelectedPoint();
				final BoundsFilter checker = outerFragment.locationChecker;
				// closeBy is true only when a recent location and the airport bounds both exist
				// and the bounds contain the location.
				final boolean closeBy = userLocation != null && checker != null && checker.contains(userLocation);
				outerFragment.settings.putBooleanPref("distance_unit_key2", closeBy);
				// This flag is set only when the user is not close by, forced is set, a flight
				// query exists and the bounds contain it.
				outerFragment.settings.putBooleanPref("distance_unit_key3", (!closeBy && forced) && outerFragment.flightQuery != null && checker != null && checker.contains(outerFragment.flightQuery));
				return outerFragment.getSubjects();
			}
		}
	}

	@Override
	public final void onRelease(Object data) {
		switch (kind) {
			case 0: {
				DeleteTripDialog outerFragment = (DeleteTripDialog) target;
				if (!GuideDataUtils.isFragmentGone(outerFragment)) {
					// Only a forced run posts DialogResult 827 to the activity-scoped Analytics
					// view model.
					if (forced) {
						((Analytics) GuideDataUtils.getViewModelForActivity(Analytics.class, outerFragment.getActivity())).sendEvent(new DialogResult(827));
					}
					outerFragment.progressView.setVisibility(View.GONE);
					TripQueries.showToastRes(R.string.Done, outerFragment.getActivity(), 0);
					outerFragment.dismiss();
				}
				return;
			}
			case 1: {
				ManageFlightInfo delegate = (ManageFlightInfo) data;
				FragmentActivity outerActivity = (FragmentActivity) target;
				if (!GuideDataUtils.isActivityInvalid(outerActivity)) {
					// The delegate is opened whenever it is non-null, whatever forced is.
					if (forced) {
						if (delegate != null) {
							delegate.open();
						}
					} else if (delegate != null) {
						delegate.open();
					}
				}
				return;
			}
			case 2: {
				Boolean result = (Boolean) data;
				JournalViewFragment outerFragment = (JournalViewFragment) target;
				if (!GuideDataUtils.isFragmentGone(outerFragment)) {
					if (outerFragment.settingsButton != null) {
						// A null result counts as false, so the button is shown again.
						outerFragment.settingsButton.setVisibility(result != null && result ? View.GONE : View.VISIBLE);
					}
				}
				return;
			}
			case 3: {
				BaseMapFragment2 outerFragment = (BaseMapFragment2) target;
				if (!GuideDataUtils.isFragmentGone(outerFragment) && outerFragment.mapView != null) {
					outerFragment.onDataLoaded(data, forced);
				}
				return;
			}
			case 4: {
				JournalLoadResult data2 = (JournalLoadResult) data;
				JournalFragment outerFragment = (JournalFragment) target;
				if (!GuideDataUtils.isFragmentGone(outerFragment)) {
					// Without a load result, only the refresh spinner is stopped.
					if (data2 == null) {
						outerFragment.refreshLayout.setRefreshing(false);
					} else {
						boolean forceRefresh = forced;
						Context context = outerFragment.getContext();
						final int minimumDurationForJournalInMinutes = 10;
						if (!forceRefresh) {
							// The stored value is in epoch seconds, and -1 is the default when
							// nothing is stored.
							final long lastRefresh = UserPreferences.getInstance(context).getLongPref(-1L, "LAST_JOURNAL_FETCH1");
							// Values below 2, such as the -1 default, always force a fetch;
							// otherwise the fetch happens once 10 or more whole minutes have
							// passed, so 9 minutes since the last fetch skips it and 10 triggers
							// it.
							forceRefresh = lastRefresh < 2 || Duration.between(Instant.ofEpochSecond(lastRefresh), Instant.now()).toMinutes() >= minimumDurationForJournalInMinutes;
						}
						// The spinner keeps running only when the device is online and a fetch is
						// about to be queued.
						if (!DeviceUtils.hasInternetConnection(context) || !forceRefresh) {
							//No internet or no need to fetch journal data.
							outerFragment.refreshLayout.setRefreshing(false);
						}
						outerFragment.updateFabMenu(false);
						if (forceRefresh) {
							JournalWorkObserver observer = new JournalWorkObserver(outerFragment, 1);
							Data.Builder dataBuilder = new Data.Builder();
							Map<String, Object> values = new HashMap<>();
							values.put("au_sync_j", Boolean.TRUE);
							values.put("pub_j", Boolean.FALSE);
							values.put("dl_pic", Boolean.TRUE);
							dataBuilder.putAll(values);
							// The chain syncs the journal, then its pictures, then the journal
							// again, all with the same input flags; under a unique name with
							// ExistingWorkPolicy.KEEP, a new chain is dropped while one with that
							// name is still unfinished.
							WorkContinuation workContinuation = WorkManager.getInstance(context).beginUniqueWork(BaseWorker.createUniqueName(context, SyncJournalWorker.class, ""), ExistingWorkPolicy.KEEP, BaseWorker.buildWorkRequest(2016, true, SyncJournalWorker.class, dataBuilder)).then(BaseWorker.buildWorkRequest(20167, true, SyncJournalPictureWorker.class, dataBuilder)).then(BaseWorker.buildWorkRequest(2016, true, SyncJournalWorker.class, dataBuilder));
							// The observer is bound to the fragment's lifecycle and registered
							// before enqueue, so it sees the first state of the chain.
							workContinuation.getWorkInfosLiveData().observe(outerFragment, observer);
							workContinuation.enqueue();
						}
					}
				}
				return;
			}
			default: {
				ArrayList subjectList = (ArrayList) data;
				GuideListFragment outerFragment = (GuideListFragment) target;
				if (!GuideDataUtils.isFragmentGone(outerFragment)) {
					MediaCodecAdapter toggles = outerFragment.aroundMeToggles;
					// This reads the near-airport flag that loadInBackground stored, and uses
					// false if it is absent.
					boolean nearTheAirport = UserPreferences.getInstance(outerFragment.getContext()).getBooleanPref("distance_unit_key2", false);
					((ToggleButton) toggles.primary).setChecked(nearTheAirport);
					((ToggleButton) toggles.secondary).setChecked(!nearTheAirport);
					((ToggleButton) outerFragment.aroundMeToggles.secondary).setVisibility((forced && outerFragment.flightQuery != null && outerFragment.locationChecker != null && outerFragment.locationChecker.contains(outerFragment.flightQuery)) ? View.VISIBLE : View.GONE);
					outerFragment.updateAroundMeToggle();
					//Restore data
					int defaultIndex = outerFragment.settings.getIntPref(0, GuideListFragment.currentPositionKey(outerFragment.getContext()));
					outerFragment.subjectAdapter = new SubjectPagerAdapter(outerFragment, subjectList, outerFragment.getChildFragmentManager());
					outerFragment.subjectsPager.setAdapter(outerFragment.subjectAdapter);
					// Any Throwable while building the subject views is ignored, so the pager and
					// listener setup below still runs.
					try {
						if (outerFragment.subjectsContainer != null && !GuideDataUtils.isFragmentGone(outerFragment)) {
							outerFragment.subjectsContainer.removeAllViews();
							// The 10dp margin is converted to pixels for the current screen
							// density and applied on all four sides of each subject view.
							int m = (int) AppUtils.dpToPx(10, outerFragment.getResources().getDisplayMetrics());
							ViewGroup.MarginLayoutParams rowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							rowLp.setMargins(m, m, m, m);
							if (subjectList != null) {
								for (int i = 0; i < subjectList.size(); ++i) {
									// The liveness check is repeated for each view because the
									// fragment can go away during the loop.
									if (GuideDataUtils.isFragmentGone(outerFragment)) {
										break;
									}
									View o = outerFragment.createSubjectView(subjectList, defaultIndex, i);
									outerFragment.subjectsContainer.addView(o, rowLp);
								}
							}
						}
					} catch (Throwable e) {
						//ignore
					}
					outerFragment.subjectsPager.setCurrentItem(defaultIndex);
					PageListener subjectsPageListener = new PageListener(this, 2);
					outerFragment.subjectsPager.removeOnPageChangeListener(subjectsPageListener);
					outerFragment.subjectsPager.addOnPageChangeListener(subjectsPageListener);
					//Sync swipe gestures
					ViewPager thePager = outerFragment.subjectsPager;
					View underlyingCoordinatorLayout = thePager;
					// This walks up the parent chain from the pager until it finds a view laid out
					// in a CoordinatorLayout with a ViewPagerBottomSheetBehavior, and ends at null
					// if none exists.
					while (underlyingCoordinatorLayout != null) {
						ViewGroup.LayoutParams layoutParams = underlyingCoordinatorLayout.getLayoutParams();
						if (layoutParams instanceof CoordinatorLayout.LayoutParams
								&& ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior() instanceof ViewPagerBottomSheetBehavior) {
							break;
						}
						ViewParent parent = underlyingCoordinatorLayout.getParent();
						underlyingCoordinatorLayout = parent instanceof View ? (View) parent : null;
					}
					if (underlyingCoordinatorLayout != null) {
						// The bottom sheet listener is added only when such a sheet view was
						// found.
						thePager.addOnPageChangeListener(new BottomSheetPageListener(thePager, underlyingCoordinatorLayout));
					}
					// A last liveness check guards the start of the nearby fetch and the
					// viewsInitialized flag.
					if (GuideDataUtils.isFragmentGone(outerFragment)) {
						return;
					}
					ActionHelper.start(outerFragment.nearbyFetcher, outerFragment);
					outerFragment.viewsInitialized = true;
				}
				return;
			}
		}
	}

	@Override
	public void onPrepareInternal() {
		switch (kind) {
			case 0: {
				((DeleteTripDialog) target).progressView.setVisibility(View.VISIBLE);
				break;
			}
			case 2: {
				JournalViewFragment outerFragment = (JournalViewFragment) target;
				if (outerFragment.settingsButton != null) {
					outerFragment.settingsButton.setVisibility(View.GONE);
				}
				break;
			}
			case 3: {
				((BaseMapFragment2) target).setupListeners();
				break;
			}
			case 4: {
				JournalFragment outerFragment = (JournalFragment) target;
				if (!GuideDataUtils.isFragmentGone(outerFragment)) {
					if (outerFragment.refreshLayout != null) {
						outerFragment.refreshLayout.setRefreshing(true);
					}
				}
				break;
			}
		}
	}
}
