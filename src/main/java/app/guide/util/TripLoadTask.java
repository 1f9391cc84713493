/*
 * Both modes check or change which trip is the main one in DatabaseHelper2. Mode 0 compares
 * voyageId with the main trip id and returns a Boolean, while mode 1 makes the voyage the main
 * trip and returns a TripInfo. onRelease acts on that result only while
 * GuideDataUtils.isActivityInvalid is false. The constructors differ only by argument order: (id,
 * activity, role) gives mode 0 and (activity, id, role) gives mode 1.
 */
package app.guide.util;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.util.EventParams;

import app.util.Analytics;

import app.util.AppUtils;

import com.velbevik.view.travel.destination.TripEntryActivity;

import com.velbevik.dao.model.container.travel.TravelRole;

import app.database.DatabaseHelper2;

import app.media.BasePlayer;

import app.sync2.TripUtils;

/*
 * Mode 0 opens the guide of the voyage, restarting the workers first when it is not the main one;
 * mode 1 updates the voyage, opens the trip entry screen and logs the selection.
 * */
public final class TripLoadTask extends BasePlayer {
    public final int voyageId;
    public final int mode;
    public final FragmentActivity activity;
    public final TravelRole voyage;

    public TripLoadTask(int travelId, FragmentActivity activity, TravelRole voyage) {
        this.mode = 0;
        this.voyageId = travelId;
        this.activity = activity;
        this.voyage = voyage;
    }

    public TripLoadTask(FragmentActivity activity, int travelId, TravelRole voyage) {
        this.mode = 1;
        this.activity = activity;
        this.voyageId = travelId;
        this.voyage = voyage;
    }

    @Override
    public final Object loadInBackground() {
        switch (mode) {
            case 0:
                int id = com.bumptech.glide.TripHelper.getMainTripId(DatabaseHelper2.getInstance(this.activity.getApplicationContext()));
                // True only when voyageId equals the id that TripHelper.getMainTripId reads.
                return voyageId == id;
            default:
                Context applicationContext = this.activity.getApplicationContext();
                com.bumptech.glide.TripHelper.X0(applicationContext);
                DatabaseHelper2 db = DatabaseHelper2.getInstance(applicationContext);
                // The voyage is made main before the query below, which reads only rows with
                // zismain=1.
                com.bumptech.glide.TripHelper.setMainTrip(voyageId, voyage, db);
                long latestUpdate;
                // SQLite's max with two arguments compares the two columns within one row, and
                // only the first row is read. For example, ZTIMESTAMP 1000 and ZUSERUPDATE 1500
                // give 1500.
                try (Cursor cursor = db.rawQuery(" SELECT  max( ZTI_TRIPROLE_RELATION.ZTIMESTAMP , ZTI_TRIPROLE_RELATION.ZUSERUPDATE ) as ZVOYAGE_LASTEST_UPDATE  FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 ", null)){
                    if ((cursor != null) && (cursor.moveToFirst())) {
                        latestUpdate = app.cursor.CursorReader.getLong("ZVOYAGE_LASTEST_UPDATE", cursor);
                    } else {
                        // No row, or any error in the query, gives -1, which counts as no updates
                        // because hasUpdates needs a value above 0.
                        latestUpdate = -1;
                    }
                } catch (Throwable ignored){
                    latestUpdate = -1;
                }
                boolean hasUpdates = latestUpdate > 0;
                // get voyage name
                String name = AppUtils.nullToDefault(com.bumptech.glide.TripHelper.getMainTripName(db), "no_name_" + voyageId);
                TripInfo info = new TripInfo();
                info.hasUpdates = hasUpdates;
                info.name = name;
                return info;
        }
    }

    @Override
    public final void onRelease(Object value) {
        switch (this.mode) {
            case 0:
                Boolean flag = (Boolean) value;
                FragmentActivity act = activity;
                if (!GuideDataUtils.isActivityInvalid(act)) {
                    boolean open = AppUtils.parseBooleanSafe(flag);
                    TravelRole role = this.voyage;
                    int id = this.voyageId;
                    if (open) {
                        GuideDataUtils.openGuideDirect(id, act, role);
                    } else {
                        // The observer gets the voyage id in its mode argument and later opens the
                        // guide with it.
                        TripUtils.restartWorkers(false, act, new WorkStateObserver(act, id, role), act.getApplicationContext());
                    }
                }
                return;
            default:
                TripInfo info = (TripInfo) value;
                act = this.activity;
                // A null TripInfo skips both the navigation and the analytics event.
                if (!GuideDataUtils.isActivityInvalid(act) && info != null) {
                    if (act instanceof TripEntryActivity) {
                        // When already on the trip entry screen, it enqueues the travel data
                        // worker with every flag false instead of opening that screen again.
                        TripUtils.enqueueTravelDataWorker(false, false, false, false, false, false, false, this.activity);
                    } else {
                        boolean hasUpdates = info.hasUpdates;
                        // With updates this calls open(activity, true, false), and without them
                        // open(activity, false, true).
                        TripEntryActivity.open(this.activity, hasUpdates, !hasUpdates);
                    }
                    // The event is logged in either branch, with voyageId as item_id and the trip
                    // name as item_name.
                    EventParams params = new EventParams();
                    params.putValue(this.voyageId, "item_id");
                    params.putParam("item_category", "voyage");
                    params.putParam("item_name", info.name);
                    Analytics.logEvent(this.activity.getApplicationContext(), params.bundle);
                }
        }
    }
}
