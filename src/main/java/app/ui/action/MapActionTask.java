/*
 * MapActionTask runs one of six jobs, chosen by kind. Kinds 1, 2 and 5 are fixed by their own
 * constructors, while the map constructor takes kind from its caller. The same six fields hold
 * different things for each kind, so every step casts host, target and context back to the type
 * its constructor stored. loadInBackground does the database or guide work and returns a result.
 * onRelease casts its data argument to the matching type (MapResult for the map kinds, then
 * Boolean, CityRequestParams or Integer) and updates the screen, while only kind 5 does anything
 * in onPrepareInternal.
 */
package app.ui.action;

import app.media.BasePlayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import app.util.AppSettings;
import app.util.AppUtils;

import com.bumptech.glide.TripHelper;
import com.ceag.app.R;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;
import com.velbevik.view.browse.map.fav.DravoLiaMapFavActivity;
import com.velbevik.view.browse.map.guide.DravoLiaMapActivity;
import com.velbevik.view.browse.map.nearaccommodation.DravoLiaMapNearMyAccommodationActivity;
import com.velbevik.view.browse.map.onmyway.DravoLiaMapOnMyWayActivity;
import com.velbevik.view.component.AddRemoveButtonTextView;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.safety.SafetyMapActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;

import app.account.UserPreferences;

import app.trip.support.TripEntryInsetsHandler;
import app.trip.support.TripEntryLiveDataObserver;

import app.poi2.GuideDao;
import app.poi2.PictureRecord;

import app.database.Callback2;
import app.database.DatabaseHelper2;

import app.city.CityRequestParams;

import z6.GuideScreenHelpers;

import app.guide.util.GuideDataUtils;
import app.dravolia.MapResult;
import app.media.ExecutorHub;
import app.nav.NavigationHelper;
import app.poi.AddPoiDialog;
import app.sync2.SyncJob;

/**
 * Tâche dont le travail dépend de {@code kind} : ajout d'un POI depuis l'une des cartes
 * (0, 3, 4 et les autres valeurs), correction d'un POI (1), ouverture d'un guide depuis l'écran
 * d'entrée du voyage (2) ou ajout d'une photo (5).
 */
public final class MapActionTask extends BasePlayer {



    /**
     * For the map kinds, code and index go straight into computeDayState. For a correction, code
     * is the string resource of the field title. For kind 2 they feed selectMainTrip, the download
     * task and downloadGuide. For a photo, code 83 turns on the position lookup and index becomes
     * the record's attractionId.
     */
    public final int code;
    public final int index;
    public final Context context;
    public final int kind;
    /**
     * Holds the add/remove button for the map kinds, the correction text for kind 1, the string
     * passed to saveGuideSku and the guide calls for kind 2, and the Callback2 for kind 5.
     */
    public final Object target;
    /**
     * Holds the map activity for the map kinds, the Fragment for kind 1, the
     * TripEntryLiveDataObserver for kind 2 and the photo Uri for kind 5.
     */
    public final Object host;

    /**
     * Construction lancée depuis l'une des cartes.
     *
     * @param host      Activité hébergeant la carte.
     * @param kind      Type de l'action.
     * @param context   Contexte.
     * @param target    Bouton d'ajout/retrait mis à jour à la fin.
     */
    public MapActionTask(final BaseDravoLiaMapActivity host, final int code,
            final int index, final Context context, final AddRemoveButtonTextView target,
            final int kind) {
        super();

        this.host = host;
        this.code = code;
        this.index = index;
        this.context = context;
        this.target = target;
        // For this constructor, kind picks the host's class: 0 for OnMyWay, 3 for Fav, 4 for
        // DravoLiaMap, and any other value for NearMyAccommodation. Values 1, 2 and 5 belong
        // to the other constructors and would break the casts on target.
        this.kind = kind;
    }

    /**
     * Envoi d'une correction de POI.
     *
     * @param context   Contexte.
     * @param code      Ressource du titre du champ corrigé.
     * @param target    Texte de la correction.
     */
    public MapActionTask(final Context context, final int code, final int index,
            final String target, final Fragment host) {
        super();
        this.host = host;
        this.index = index;
        this.code = code;
        this.context = context;
        this.target = target;
        // Kind 1 makes loadInBackground store a correction and onRelease read its data as a
        // Boolean.
        this.kind = 1;
    }

    /**
     * Ouverture d'un guide depuis l'écran d'entrée du voyage.
     *
     * @param context   Activité appelante.
     * @param host      Observer recevant le résultat.
     */
    public MapActionTask(final TripEntryActivity context, final String target,
            final int code, final int index, final TripEntryLiveDataObserver host) {
        super();
        this.host = host;
        this.index = index;
        this.code = code;
        this.context = context;
        this.target = target;

        // context must be the TripEntryActivity itself, because both loadInBackground and
        // onRelease cast context back to it for kind 2.
        this.kind = 2;
    }

    /**
     * Ajout d'une photo.
     *
     * @param target    Callback prévenu au début et à la fin.
     * @param context   Contexte.
     * @param host      URI de la photo.
     */
    public MapActionTask(final Callback2 target, final Context context, final Uri host,
            final int code, final int index) {
        super();
        this.host = host;
        this.index = index;
        this.context = context;
        this.code = code;
        this.target = target;

        // Kind 5 also makes onPrepareInternal call onDone on target, and onRelease passes the
        // integer status to onResult.
        this.kind = 5;
    }

    @Override
    public void onPrepareInternal() {
        // Only kind 5 has work here, where the callback gets onDone; every other kind lands in the
        // empty default.
        switch (kind) {
            case 5:
                final Callback2 listener = (Callback2) target;
                listener.onDone();
                break;
            default:
                break;
        }
    }

    /**
     * A null result, which kind 2 returns when its activity is invalid, makes onRelease skip its
     * UI step for kinds 0 to 4 and the default, since each of those checks for null.
     */
    @Override
    public final Object loadInBackground() {
        Object result = null;
        switch (kind) {
            // The four map cases differ only in the activity class that host is cast to before its
            // itinerary is read; the false argument and the context are passed the same way in
            // each.
            case 0:
                result = GuideScreenHelpers.computeDayState(code, index
                        , ((DravoLiaMapOnMyWayActivity) host).itinerary, false, context);
                break;
            case 1:
                final DatabaseHelper2 correctionHelper = DatabaseHelper2.getInstance(context);
                // Four known title resources map to a fixed field name, with null and -1 in the
                // other slots; for example, code R.string.Closed stores the text under "closed".
                if (code == R.string.Description) {
                    result = GuideScreenHelpers.insertPoiCorrection(index, null, -1, "description"
                            , (String) target, correctionHelper);
                } else if (code == R.string.Closed) {
                    result = GuideScreenHelpers.insertPoiCorrection(index, null, -1, "closed"
                            , (String) target, correctionHelper);
                } else if (code == R.string.Location_on_Map) {
                    result = GuideScreenHelpers.insertPoiCorrection(index, null, -1, "location"
                            , (String) target, correctionHelper);
                } else if (code == R.string.Others) {
                    result = GuideScreenHelpers.insertPoiCorrection(index, null, -1, "other"
                            , (String) target, correctionHelper);
                } else {
                    // For any other title resource, the text moves to the second argument and the
                    // resource id itself to the third, while the field name and the last text slot
                    // stay null.
                    result = GuideScreenHelpers.insertPoiCorrection(
                            index, (String) target, code, null, null
                            , correctionHelper);
                }
                break;
            case 2:
                final TripEntryActivity holder2 = (TripEntryActivity) context;

                // If the activity is invalid, nothing below runs and result stays null, so
                // onRelease skips this kind too.
                if (!GuideDataUtils.isActivityInvalid(holder2)) {
                    final Context appCtx = holder2.getApplicationContext();

                    // The guide string is saved and selected as the main trip before the map
                    // checks below run.
                    app.shape.AppInfo.saveGuideSku(appCtx, (String) target);
                    final DatabaseHelper2 dynHelper = DatabaseHelper2.getInstance(appCtx);
                    GuideDao.selectMainTrip((String) target, code, index
                            , -1, false, dynHelper);
                    // The flag is set when the guide has no map or TripHelper reports that trip -1
                    // has none; only then is a map mode stored for that guide.
                    AppSettings.setTkEnabled(
                            GuideDao.isGuideWithoutMap(((String) target), dynHelper)
                            || TripHelper.isTripWithoutMap(-1, dynHelper));
                    if (AppSettings.isTkEnabled(appCtx)) {
                        UserPreferences.setMapModeFor(dynHelper.context, -1, (String) target);
                    }
                    // Settings are loaded only after the guide choice and the flag above have been
                    // written.
                    AppSettings.getInstance(appCtx).loadSettings(appCtx);
                    final TripEntryInsetsHandler insetsHandler = new TripEntryInsetsHandler(holder2);
                    // onRelease reads the result for this kind as a CityRequestParams.
                    result = GuideDataUtils.buildPoiDownloadTask((String) target, false, index
                            , code, false, false, false, true
                            , false, false, insetsHandler, appCtx);
                }
                break;
            case 3:
                result = GuideScreenHelpers.computeDayState(code, index
                        , ((DravoLiaMapFavActivity) host).itinerary, false, context);
                break;
            case 4:
                result = GuideScreenHelpers.computeDayState(code, index
                        , ((DravoLiaMapActivity) host).itinerary, false
                        , context);
                break;
            case 5:
                try {
                    final DatabaseHelper2 dynHelper = DatabaseHelper2.getInstance(context);
                    final int pos;

                    // Only code 83 asks PictureRecord.nextPosition for a position based on index;
                    // any other code puts the picture at position 0.
                    if (code == 83) {
                        pos = PictureRecord.nextPosition(index, -1, -1, null, dynHelper);
                    } else {
                        pos = 0;
                    }

                    final PictureRecord entity = AddPoiDialog.buildPhotoRecord((Uri) host, null
                            , pos, context);

                    // A null record from buildPhotoRecord yields -110. Otherwise the record is
                    // tied to index as attractionId, flagged as suggested and inserted, and the
                    // result is -1.
                    if (entity == null) {
                        result = -110;
                    } else {
                        entity.attractionId = index;
                        entity.isSuggested = true;
                        PictureRecord.insertPicture(entity, false, dynHelper);
                        result = -1;
                    }
                } catch (final Exception ignored) {
                    // Any exception while building or inserting also yields -110, so kind 5 always
                    // returns one of these two integers.
                    result = -110;
                }
                break;
            default:
                // The default serves every kind other than 0 to 5, which only the map constructor
                // can set, and casts host to DravoLiaMapNearMyAccommodationActivity.
                result = GuideScreenHelpers.computeDayState(code, index
                        , ((DravoLiaMapNearMyAccommodationActivity) host).itinerary, false
                        , context);
                break;
        }
        return result;
    }

    /**
     * Each branch casts data to the type its kind returns from loadInBackground.
     */
    @Override
    public final void onRelease(final Object data) {
        switch (kind) {
            case 0:
                final MapResult result0 = (MapResult) data;
                final DravoLiaMapOnMyWayActivity holder0 =
                        (DravoLiaMapOnMyWayActivity) host;

                // Nothing happens once the activity is finishing or the result is null.
                if (!holder0.isFinishing() && result0 != null) {
                    // A closed point shows a dialog with Cancel and Add-to-trip labels, passing
                    // code as a string and the activity as the last argument; the button is left
                    // unchanged in this branch.
                    if (result0.isClosed) {
                        pk.AppUtils.showProgressDialog(R.string
                                .This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__
                                , holder0.getString(R.string.Cancel)
                                , holder0.getString(R.string.Add_to_the_trip)
                                , holder0.getString(R.string
                                        .This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__)
                                , String.valueOf(code), (DravoLiaMapOnMyWayActivity) host);
                    } else if (result0.shouldOpenItinerary) {
                        ItineraryActivity.startItinerary(holder0, true);
                    } else {
                        ((AddRemoveButtonTextView) target).setChecked(result0.isAdded);
                        ((AddRemoveButtonTextView) target).invalidate();

                        // Saving the page and submitting the selection are separate flags and can
                        // both run, with the save first.
                        if (result0.shouldSavePage) {
                            holder0.saveCurrentPage();
                        }

                        if (result0.shouldSubmitSelection) {
                            // currentPage is refreshed from the pager's current item before
                            // submitSelection is called.
                            holder0.currentPage = holder0.viewPager.getCurrentItem();
                            holder0.submitSelection();
                        }
                    }
                }
                break;
            case 1:
                // Only a non-null TRUE counts as success; null, false or a finished owner fragment
                // skip both the sync and the toast.
                final Boolean result1 = (Boolean) data;
                final Fragment holder1 = (Fragment) host;

                if (!GuideDataUtils.isOwnerFinished(holder1)
                        && result1 != null && result1) {
                    // A SyncJob of type 1 goes to the hub's single executor with its main handler,
                    // and then the thank-you toast is shown on the fragment's host activity.
                    final SyncJob job = new SyncJob(context, 1);
                    final ExecutorHub hub = ExecutorHub.getInstance();
                    final Handler handler = hub.mainHandler;
                    ExecutorHub.submitTask(false, false, hub.singleExecutor, handler, job);
                    app.support2.TripQueries.showToastRes(R.string.Thank_You
                            , GuideDataUtils.getHostActivity(holder1), 0);
                }
                break;
            case 2:
                final CityRequestParams result2 = (CityRequestParams) data;
                final TripEntryActivity holder2 = (TripEntryActivity) context;

                if (!GuideDataUtils.isActivityInvalid(holder2)
                        && result2 != null) {
                    // On success, the guide download starts with the code from the result plus
                    // this task's index. On failure, SafetyMapActivity opens with
                    // IS_RETURN_TO_GUIDE set to false, but only if the activity is not finished.
                    if (result2.isSuccessful()) {
                        GuideDataUtils.downloadGuide(result2.code, index
                                , false, (TripEntryLiveDataObserver) host, holder2
                                , (TripEntryActivity) context);
                    } else if (!GuideDataUtils.isActivityFinished(holder2)) {
                        final Intent intent = new Intent(holder2.getApplicationContext()
                                , SafetyMapActivity.class);
                        intent.putExtra("IS_RETURN_TO_GUIDE", false);
                        NavigationHelper.launchActivity(holder2, intent, true);
                    }
                }
                break;
            case 3:
                // Same handling as kind 0, with host cast to DravoLiaMapFavActivity.
                final MapResult result3 = (MapResult) data;
                final DravoLiaMapFavActivity holder3 =
                        (DravoLiaMapFavActivity) host;

                if (!holder3.isFinishing() && result3 != null) {
                    if (result3.isClosed) {
                        pk.AppUtils.showProgressDialog(R.string
                                .This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__
                                , holder3.getString(R.string.Cancel)
                                , holder3.getString(R.string.Add_to_the_trip)
                                , holder3.getString(R.string
                                        .This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__)
                                , String.valueOf(code), (DravoLiaMapFavActivity) host);
                    } else if (result3.shouldOpenItinerary) {
                        ItineraryActivity.startItinerary(holder3, true);
                    } else {
                        ((AddRemoveButtonTextView) target).setChecked(result3.isAdded);
                        ((AddRemoveButtonTextView) target).invalidate();

                        if (result3.shouldSavePage) {
                            holder3.saveCurrentPage();
                        }

                        if (result3.shouldSubmitSelection) {
                            holder3.currentPage = holder3.viewPager.getCurrentItem();
                            holder3.submitSelection();
                        }
                    }
                }
                break;
            case 4:
                // Same handling as kind 0, with host cast to DravoLiaMapActivity.
                final MapResult result4 = (MapResult) data;
                final DravoLiaMapActivity holder4 =
                        (DravoLiaMapActivity) host;

                if (!holder4.isFinishing() && result4 != null) {
                    if (result4.isClosed) {
                        pk.AppUtils.showProgressDialog(R.string
                                .This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__
                                , holder4.getString(R.string.Cancel)
                                , holder4.getString(R.string.Add_to_the_trip)
                                , holder4.getString(R.string
                                        .This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__)
                                , String.valueOf(code), (DravoLiaMapActivity) host);
                    } else if (result4.shouldOpenItinerary) {
                        ItineraryActivity.startItinerary(holder4, true);
                    } else {
                        ((AddRemoveButtonTextView) target).setChecked(result4.isAdded);
                        ((AddRemoveButtonTextView) target).invalidate();

                        if (result4.shouldSavePage) {
                            holder4.saveCurrentPage();
                        }

                        if (result4.shouldSubmitSelection) {
                            holder4.currentPage = holder4.viewPager.getCurrentItem();
                            holder4.submitSelection();
                        }
                    }
                }
                break;
            case 5:
                final Integer result5 = (Integer) data;
                // generateLocalName runs before the callback receives -1 on success or -110 on
                // failure.
                AppUtils.generateLocalName();
                final Callback2 listener = (Callback2) target;
                listener.onResult(result5);

                break;
            default:
                // Same handling as kind 0, with host cast to
                // DravoLiaMapNearMyAccommodationActivity.
                final MapResult result6 = (MapResult) data;
                final DravoLiaMapNearMyAccommodationActivity holder6 =
                        (DravoLiaMapNearMyAccommodationActivity) host;

                if (!holder6.isFinishing() && result6 != null) {
                    if (result6.isClosed) {
                        pk.AppUtils.showProgressDialog(R.string
                                .This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__
                                , holder6.getString(R.string.Cancel)
                                , holder6.getString(R.string.Add_to_the_trip)
                                , holder6.getString(R.string
                                        .This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__)
                                , String.valueOf(code), (DravoLiaMapNearMyAccommodationActivity) host);
                    } else if (result6.shouldOpenItinerary) {
                        ItineraryActivity.startItinerary(holder6, true);
                    } else {
                        ((AddRemoveButtonTextView) target).setChecked(result6.isAdded);
                        ((AddRemoveButtonTextView) target).invalidate();

                        if (result6.shouldSavePage) {
                            holder6.saveCurrentPage();
                        }

                        if (result6.shouldSubmitSelection) {
                            holder6.currentPage = holder6.viewPager.getCurrentItem();
                            holder6.submitSelection();
                        }
                    }
                }
                break;
        }
    }
}
