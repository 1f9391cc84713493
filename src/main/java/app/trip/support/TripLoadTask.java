/*
 * Runs one of three jobs picked by the constructor used, each split into a loadInBackground step
 * that does the data work and an onRelease step that acts on the activity. Mode 0 turns a trip
 * item JSON string into a TripItemInfo, adds the user infos stored for the trip's main role, and
 * then opens the item through TripHelper. Mode 1 loads guide data and schedules a reload unless
 * every part is ready. Mode 2 updates a local POI and then opens either the itinerary genius or
 * the map. onRelease casts its argument to what loadInBackground returns for the same mode, so the
 * two switches must stay in step.
 */
package app.trip.support;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.media.BasePlayer;
import app.browse.BrowseMode;
import app.city.CityRequestParams;
import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.nav.NavigationHelper;
import app.poi2.Poi;
import app.webdialog.TaskCompletionHandler;
import app.util.AppUtils;

import com.velbevik.dao.model.container.travel.TravelItemType;
import com.velbevik.view.browse.map.guide.DravoLiaMapActivity;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;

import org.json.JSONObject;

public final class TripLoadTask extends BasePlayer {
    /** Selects the job: 0 builds a trip item with its user infos, 1 loads guide data, 2 updates a local POI. */
    public final int mode;
    /**
     * Mode 0 holds an item JSON string, mode 1 the guide string for GuideDataUtils, mode 2 the
     * DravoLiaMapActivity.
     */
    public final Object target;
    /**
     * Trip type for modes 0 and 1; in mode 2, the first argument of updateLocalPoi.
     */
    public final int id;
    /**
     * Mode 0 hands it to TripHelper.openItem, mode 1 to loadGuideData and mode 2 to updateLocalPoi
     * as its second argument.
     */
    public final int index;
    /**
     * The FragmentActivity for modes 0 and 1, the BrowseMode for mode 2.
     */
    public final Object extra;

    /**
     * Mode 2: target holds the map activity, and extra holds the BrowseMode that onRelease
     * compares.
     */
    public TripLoadTask(int tripType, int index, DravoLiaMapActivity target, BrowseMode browseMode) {
        super();
        this.mode = 2;
        this.id = tripType;
        this.index = index;
        this.target = target;
        this.extra = browseMode;
    }

    /**
     * Mode 1: the activity goes in extra, where it serves both the completion handler and the
     * later reload.
     */
    public TripLoadTask(String target, int tripType, int index, FragmentActivity activity) {
        super();
        this.mode = 1;
        this.target = target;
        this.id = tripType;
        this.index = index;
        this.extra = activity;
    }

    @Override
    public final Object loadInBackground() {
        switch (this.mode) {
            case 0: {
                String target = (String) this.target;
                TripItemInfo info = null;
                // A blank string returns null, which onRelease ignores.
                if (!AppUtils.isBlank(target)) {
                    JSONObject json = AppUtils.parseJsonSafe(target);
                    // optInt yields 0 when the JSON has no id, and that 0 goes into the query.
                    int optInt = json.optInt("id");
                    int tripType = this.id;
                    // Only tripType 2 queries as CRUISE; every other value, 1 included, queries as
                    // TRANSPORT.
                    TravelItemType travelType = tripType == 2 ? TravelItemType.CRUISE : TravelItemType.TRANSPORT;
                    DatabaseAccessor accessor = DatabaseHelper2.getInstance((FragmentActivity) this.extra);
                    JSONObject userInfos;
                    l1: {
                        try {
                            Cursor cursor = accessor.rawQuery("SELECT   ZTI_USER_INFO.ZDATA as ZTI_USER_INFO_ZDATA FROM ZTI_TRIPROLE_RELATION  left join ZTI_USER_INFO on ZTI_USER_INFO.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE  ZTI_TRIPROLE_RELATION.zismain=1  and ZTI_USER_INFO.ZTRIPITEMID =" + optInt + " and ZTI_USER_INFO.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID  and ZTI_USER_INFO.ZTRIPTYPEID =" + travelType.getId(), null);
                            l2: {
                                if (cursor != null) {
                                    try {
                                        if (!cursor.moveToFirst()) {
                                            break l2;
                                        }
                                        String roleData = CursorReader.getData("ZTI_USER_INFO_ZDATA", cursor, accessor.context);
                                        // Data of two characters or fewer counts as no stored
                                        // infos and falls through to the empty object.
                                        if (roleData.length() <= 2) {
                                            break l2;
                                        }
                                        userInfos = AppUtils.parseJsonSafe(roleData);
                                    } catch (Throwable error) {
                                        try {
                                            cursor.close();
                                        } catch (Throwable closeError) {
                                            error.addSuppressed(closeError);
                                        }
                                        throw error;
                                    }
                                    // Reached only with userInfos parsed; break l1 skips the
                                    // empty-object fallback.
                                    cursor.close();
                                    break l1;
                                }
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Throwable error) {
                        }
                        // no stored user infos: send an empty object
                        userInfos = new JSONObject();
                    }
                    try {
                        json.put("user_infos", userInfos);
                    } catch (org.json.JSONException ignored) {
                        // A non-null key never fails.
                    }
                    info = new TripItemInfo();
                    info.json = json.toString();
                    boolean isActivity = true;
                    // Only trip type 1 marks an activity, which decides where the item type is
                    // read from.
                    if (tripType != 1) {
                        isActivity = false;
                    }
                    info.isActivity = isActivity;
                    // Activities read activity_type inside the activities object, others read
                    // transport_type at the top level; optString gives an empty string when the
                    // key is absent.
                    info.itemType = isActivity ? json.optJSONObject("activities").optString("activity_type") : json.optString("transport_type");
                }
                return info;
            }
            case 1: {
                TaskCompletionHandler handler = new TaskCompletionHandler(10, (FragmentActivity) this.extra);
                Context applicationContext = ((FragmentActivity) this.extra).getApplicationContext();
                return GuideDataUtils.loadGuideData((String) this.target, false, this.id, this.index, false, false, false, false, false, false, handler, applicationContext);
            }
            default: {
                DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(((DravoLiaMapActivity) this.target).getApplicationContext());
                // Mode 2 has no result to pass on; its onRelease acts on extra alone.
                Poi.updateLocalPoi(this.id, this.index, databaseHelper, true);
                return null;
            }
        }
    }

    @Override
    public final void onRelease(Object o) {
        switch (this.mode) {
            case 0: {
                TripItemInfo info = (TripItemInfo) o;
                FragmentActivity activity = (FragmentActivity) this.extra;
                // Nothing opens on a null info or an invalid activity.
                if (!GuideDataUtils.isActivityInvalid(activity) && info != null) {
                    boolean isActivity = info.isActivity;
                    int index = this.index;
                    if (isActivity) {
                        com.bumptech.glide.TripHelper.openItem(info.json, info.itemType, index, activity.getSupportFragmentManager(), activity.getApplicationContext());
                    } else {
                        com.bumptech.glide.TripHelper.openItem(info.json, info.itemType, index, activity.getSupportFragmentManager(), activity.getApplicationContext());
                    }
                }
                break;
            }
            case 1: {
                CityRequestParams params = (CityRequestParams) o;
                FragmentActivity activity = (FragmentActivity) this.extra;
                // A null or cancelled result skips both the readiness check and the reload.
                if (!GuideDataUtils.isActivityInvalid(activity) && params != null && !params.isCancelled()) {
                    // The reload is skipped only when all eight parts are on the device. A single
                    // false flag, such as metroReady, schedules it.
                    if (params.guideDatabaseReady && params.productsReady && params.mapsReady && params.appDatabaseReady && params.picturesReady) {
                        if (params.weatherReady && params.epubReady && params.metroReady) {
                            break;
                        }
                    }
                    Context applicationContext = activity.getApplicationContext();
                    int tripType = this.id;
                    // The reload uses the same guide string and trip type that were loaded.
                    GuideDataUtils.scheduleGuideReload((String) this.target, tripType, false, applicationContext);
                }
                break;
            }
            default: {
                DravoLiaMapActivity activity = (DravoLiaMapActivity) this.target;
                // ACCOMMODATION_GENIUS starts the genius screen; any other BrowseMode, null
                // included, opens the map.
                if (!GuideDataUtils.isActivityInvalid(activity)) {
                    BrowseMode accommodationGenius = BrowseMode.ACCOMMODATION_GENIUS;
                    if (((BrowseMode) this.extra) == accommodationGenius) {
                        ItineraryGeniusActivity.startGenius(activity);
                        break;
                    } else {
                        NavigationHelper.openMapAsync(activity);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Mode 0: extra must be a FragmentActivity, since loadInBackground reads the database through
     * it and onRelease opens the item with its fragment manager.
     */
    public TripLoadTask(String target, int tripType, FragmentActivity activity, int index) {
        super();
        this.mode = 0;
        this.target = target;
        this.id = tripType;
        this.extra = activity;
        this.index = index;
    }
}
