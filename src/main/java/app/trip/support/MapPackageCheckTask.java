/*
 * Finds the voyage at the given coordinates in the background and marks the result selected when
 * it has no label or when no map package for its localized label is present under the maps path.
 * onRelease then shows the locate-on-map dialog for a selected result, or otherwise starts a
 * DestinationLoadTask for the label and type.
 */
package app.trip.support;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import chatthread.ChatThreadParams;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import map.locate.LocateOnMapDialog;
import app.util.AppUtils;
import app.util.BoundsFactory;
import app.util2.AppHelper;

import com.velbevik.view.BaseActivity;
import com.zentatec.ngx.SKFileManager;

/**
 * Checks whether the map package for a location is installed; shows the locate-on-map dialog
 * when it is not, otherwise loads the matching destination.
 */
public final class MapPackageCheckTask extends BasePlayer {

    public final BaseActivity activity;
    public final double latitude;
    public final double longitude;

    public MapPackageCheckTask(BaseActivity activity, double latitude, double longitude) {
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final Object loadInBackground() {

        Context context = this.activity.getApplicationContext();
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);

        Object chatThreadParams = AppHelper.findVoyageAt(this.latitude, this.longitude, db);

        // A blank label leaves selected true and skips the package lookup.
        boolean selected = AppUtils.isBlank(((ChatThreadParams) chatThreadParams).label);
        ((ChatThreadParams) chatThreadParams).selected = selected;
        if (!selected) {
            String packageCode = GuideDataUtils.getLocalizedName(context, ((ChatThreadParams) chatThreadParams).label);
            ((ChatThreadParams) chatThreadParams).selected = !SKFileManager.hasPackage(packageCode, BoundsFactory.getMapsPath(context));
        }
        return chatThreadParams;
    }

    @Override
    public final void onRelease(Object paramObject) {

        ChatThreadParams chatThreadParams = (ChatThreadParams) paramObject;
        BaseActivity baseActivity = this.activity;
        if (GuideDataUtils.isActivityInvalid(baseActivity) || chatThreadParams == null) {
            return;
        }
        if (chatThreadParams.selected) {
            FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();


            // The dialog uses the coordinates given to the constructor, not anything from the
            // result.
            LocateOnMapDialog.showMapDialog(this.latitude, this.longitude, "", false, false, null, fragmentManager);

            return;
        }
        int type = chatThreadParams.type;
        String label = chatThreadParams.label;
        if (GuideDataUtils.isActivityInvalid(baseActivity)) {
            return;
        }
        // The argument order (activity, String, int) picks DestinationLoadTask kind 1, the kind
        // that selects the main trip; type becomes its number.
        ExecutorHub.execute(new DestinationLoadTask(baseActivity, label, type));
    }
}
