/*
 * Runs one of four itinerary actions for an ItineraryFragment, with mode choosing which one:
 * loadInBackground does the database or settings work, and onRelease does the matching screen
 * step. The two methods share only the constructor's fields, so one mode and value select the
 * matching halves of a single action. The meaning of value changes with mode. Most screen steps
 * first check GuideDataUtils.isFragmentGone, so no dialog or activity is started from a detached
 * fragment.
 */
package app.itinerary4;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.util.AppSettings;
import app.util.AppUtils;
import app.media.BasePlayer;
import app.database.DatabaseHelper2;
import app.deeplink.DeepLinkResult;
import app.shape.AppInfo;
import app.guide.util.GuideDataUtils;
import app.poi2.GuideDao;
import app.poi2.Trip;
import app.poi2.VisitQueries;
import app.travel.guide.GuideDialogFragment;
import app.travel.guide.GuideItem;
import app.subject3.SubjectListDialog;
import app.dialogs.DialogFragmentBase;
import app.presenter.PresenterBase;
import app.cached.AdManager;

import com.ceag.app.R;
import com.velbevik.view.itinerary.ItineraryFragment;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;

public final class ItineraryActionTask extends BasePlayer {
    public final ItineraryFragment fragment;
    // Selects which action this task runs in the background and on completion.
    public final int mode;
    /**
     * Meaning depends on mode: the new day number (0), the current period (1), a clicked view id
     * (2), otherwise the first argument passed to VisitQueries.addNearbyVisit.
     */
    public final int value;

    public ItineraryActionTask(ItineraryFragment fragment, int value, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public final Object loadInBackground() {
        switch (this.mode) {
            case 0: {
                ItineraryFragment itineraryFragment = this.fragment;
                Trip trip = itineraryFragment.trip;
                int pk = trip.pk;
                int shareId = trip.shareId;
                boolean template = trip.template;
                DatabaseHelper2 db = DatabaseHelper2.getInstance(itineraryFragment.getContext());
                // Writes the day number for the trip identified by pk and shareId, with the trip's
                // template flag passed along.
                Trip.updateDayNumber(this.value, pk, shareId, template, db);
                return null;
            }
            case 1: {
                ItineraryFragment itineraryFragment = this.fragment;
                Trip trip = itineraryFragment.trip;
                if (trip != null) {
                    int pk = trip.pk;
                    int shareId = trip.shareId;
                    DatabaseHelper2 db = DatabaseHelper2.getInstance(itineraryFragment.getContext());
                    int period = this.value;
                    // A period below 1 is ignored entirely, so no row is written and Trip.current
                    // keeps its old period.
                    if (period >= 1) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("ZCURRENTPERIOD", Integer.valueOf(period));
                        // The ZTRIP row matched by Z_PK is updated when it exists, otherwise the
                        // row matched by ZIDSHARE; if neither exists, a new row holding only
                        // ZCURRENTPERIOD is inserted. For example, period 3 for a trip whose pk
                        // row exists sets only that row's ZCURRENTPERIOD to 3.
                        if (Trip.existsByPk(pk, db)) {
                            db.update("ZTRIP", android.support.v4.media.StringHelpers.prefixed(pk, "Z_PK="), contentValues, null);
                        } else if (Trip.existsByShareId(shareId, db)) {
                            db.update("ZTRIP", android.support.v4.media.StringHelpers.prefixed(shareId, "ZIDSHARE="), contentValues, null);
                        } else {
                            db.insert("ZTRIP", contentValues);
                        }
                        // Keeps the in-memory current trip in step with the database, so readers
                        // of Trip.current see the new period without reloading.
                        Trip currentTrip = Trip.current;
                        if (currentTrip != null) {
                            currentTrip.currentPeriod = period;
                        }
                    }
                }
                return null;
            }
            case 2: {
                ItineraryFragment itineraryFragment = this.fragment;
                DeepLinkResult deepLinkResult = itineraryFragment.deepLink;
                // Only the first guide of the deep link is used. Its city code is saved, then
                // selected in the database, and the settings are reloaded so that later reads
                // reflect the new guide.
                if (deepLinkResult != null && !AppUtils.isEmptyList(deepLinkResult.guides)) {
                    String cityCode = ((GuideItem) itineraryFragment.deepLink.guides.get(0)).cityCode;
                    Context context = itineraryFragment.getContext();
                    AppInfo.saveGuideSku(context, cityCode);
                    GuideDao.selectGuide(cityCode, DatabaseHelper2.getInstance(itineraryFragment.getContext()));
                    AppSettings.getInstance(context).loadSettings(context);
                }
                return null;
            }
            default: {
                ItineraryFragment itineraryFragment = this.fragment;
                Trip trip = itineraryFragment.trip;
                // The visit goes into the trip's current day and period, so both must already be
                // set when this mode runs.
                int dayNumber = trip.currentDayNumber;
                int period = trip.currentPeriod;
                int pk = trip.pk;
                DatabaseHelper2 db = DatabaseHelper2.getInstance(itineraryFragment.getContext());
                VisitQueries.addNearbyVisit(this.value, dayNumber, period, pk, db);
                return null;
            }
        }
    }

    @Override
    public final void onRelease(Object obj) {
        ItineraryFragment itineraryFragment = this.fragment;
        switch (this.mode) {
            case 0:
                // An ad is loaded only while the fragment is attached and has an itineraryMonitor;
                // otherwise the day change ends with no screen step.
                if (!GuideDataUtils.isFragmentGone(itineraryFragment)) {
                    if (itineraryFragment.itineraryMonitor != null) {
                        AdManager.loadIfAbsent(itineraryFragment.getActivity());
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // Any dialog already shown under this tag is dismissed first, so at most one is
                // open. Nothing is shown once the fragment is gone.
                if (GuideDataUtils.isFragmentGone(itineraryFragment)) {
                    return;
                }
                FragmentManager childFragmentManager = itineraryFragment.getChildFragmentManager();
                DialogFragmentBase.dismissByTag(childFragmentManager, PresenterBase.class.toString());
                PresenterBase presenterBase = new PresenterBase();
                presenterBase.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                Bundle bundle = new Bundle();
                bundle.putInt("facebook-session", 55400);
                presenterBase.setArguments(bundle);
                presenterBase.show(childFragmentManager, PresenterBase.class.toString());
                return;
            case 2:
                if (GuideDataUtils.isFragmentGone(itineraryFragment)) {
                    return;
                }
                int viewId = this.value;
                // For the add-item views, an active deep link opens the guide picker on the link's
                // guides and day index; otherwise the subject list opens.
                if (viewId == R.id.setPeriodITV || viewId == R.id.fabAddTitleTV || viewId == R.id.fabAddLL) {
                    DeepLinkResult deepLinkResult = itineraryFragment.deepLink;
                    if (deepLinkResult != null && deepLinkResult.active) {
                        GuideDialogFragment.show(R.id.setPeriodITV, deepLinkResult.guides, -1, deepLinkResult.dayIndex, -1, itineraryFragment.getChildFragmentManager());
                        return;
                    } else {
                        SubjectListDialog.show(itineraryFragment.getChildFragmentManager());
                        return;
                    }
                } else if (viewId == R.id.fabGeniusTitleTV || viewId == R.id.genius || viewId == R.id.fabGeniusLL) {
                    DeepLinkResult deepLinkResult = itineraryFragment.deepLink;
                    if (deepLinkResult == null || !deepLinkResult.active) {
                        GuideDataUtils.launchIntent(new Intent(itineraryFragment.getActivity(), ItineraryGeniusActivity.class), itineraryFragment.pendingRequest);
                        return;
                    } else {
                        GuideDialogFragment.show(R.id.genius, deepLinkResult.guides, -1, deepLinkResult.dayIndex, -1, itineraryFragment.getChildFragmentManager());
                        return;
                    }
                } else {
                    return;
                }
            default:
                // On this path the only step is loading an ad for the fragment's activity.
                Boolean result = (Boolean) obj;
                AdManager.loadIfAbsent(itineraryFragment.getActivity());
                return;
        }
    }
}
