/*
 * Selects the destination code as main trip with the given range and flags, reloads settings and
 * reads one POI row using offsetX and offsetY in the background. onRelease then shows the subject
 * dialog for that row and, when BaseWorker reports no pending work, queues a TripLoadTask for the
 * same code.
 */
package app.trip.support;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.listeners.PoiDialog;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.poi.PoiRow;
import app.poi2.GuideDao;
import app.poi2.Poi;
import app.util.AppSettings;

import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.workers.BaseWorker;

/**
 * Loads the trip destination and shows the subject dialog in TripEntryActivity.
 */
public final class TripEntryLoadTask extends BasePlayer {

    public final TripEntryActivity activity;
    public final String destinationCode;
    public final int fromId;
    public final int toId;
    public final int flags;
    public final int offsetX;
    public final int offsetY;

    public TripEntryLoadTask(TripEntryActivity activity, String destinationCode, int fromId, int toId, int flags, int offsetX, int offsetY) {
        this.activity = activity;
        this.destinationCode = destinationCode;
        this.fromId = fromId;
        this.toId = toId;
        this.flags = flags;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public final Object loadInBackground() {
        Context context = this.activity.getApplicationContext();

        app.shape.AppInfo.saveGuideSku(context, this.destinationCode);
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        int flags = this.flags;

        GuideDao.selectMainTrip(this.destinationCode, this.fromId, this.toId, flags, false, db);
        AppSettings.getInstance(context).loadSettings(context);

        // offsetX and offsetY serve as query arguments here, and offsetY is passed to the dialog
        // again later.
        return Poi.queryPoiRow(-1, offsetX, offsetY, db);
    }

    @Override
    public final void onRelease(Object data) {
        PoiRow info = (PoiRow) data;
        TripEntryActivity activity = this.activity;
        // A null row or an unusable activity ends here before anything is shown.
        if (GuideDataUtils.isActivityInvalid(activity) || info == null) {
            return;
        }
        int subjectId = info.id;
        // A row id below 1, for example 0, shows no dialog and also skips the TripLoadTask.
        if (subjectId < 1) {
            return;
        }
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        int type = info.serverId;

        boolean enabled = info.hasPicture;
        // The dialog gets the row id, its serverId, offsetY, hasPicture and type; 31000 and 0 are
        // fixed.
        PoiDialog.showSubject(31000, subjectId, type, this.offsetY, enabled, 0, info.type, supportFragmentManager);


        // The follow-up runs only when BaseWorker reports no pending work. TripLoadTask takes toId
        // before fromId, the reverse of the selectMainTrip order.
        if (!BaseWorker.hasPendingWork(activity.getApplicationContext(), false)) {
            ExecutorHub.execute(new TripLoadTask(destinationCode, toId, fromId, activity));
        }
    }
}
