/*
 * Selects the guide with the given code as main trip in the background, reloads settings, calls
 * TripHelper.selectGuideDestination and, when the chosen city has active POIs, prepares a POI
 * download. The city id and the download parameters travel to onRelease as a two-element array.
 * onRelease opens the guide list if the result is connected and starts a download if one is
 * needed.
 */
package app.trip.support;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.browse.BrowseMode;
import app.city.CityRequestParams;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.poi2.GuideDao;
import app.poi2.GuideItem2;
import app.util.AppSettings;
import app.util.AppUtils;
import app.webdialog.TaskCompletionHandler;

import com.velbevik.view.browse.list.guide.DravoLiaListActivity;

/**
 * Async task that loads a guide and then opens its guide list.
 */
public final class GuideLoadTask extends BasePlayer {

    public final FragmentActivity activity;
    public final String code;
    public final int level;
    public final int cityId;
    public final boolean autoDetect;

    public GuideLoadTask(FragmentActivity activity, String code, int level, int cityId, boolean autoDetect) {
        this.activity = activity;
        this.code = code;
        this.level = level;
        this.cityId = cityId;
        this.autoDetect = autoDetect;
    }

    @Override
    public final Object loadInBackground() {
        FragmentActivity activity = this.activity;
        if (GuideDataUtils.isActivityInvalid(activity)) {
            return null;
        }

        Context context = activity.getApplicationContext();
        app.shape.AppInfo.saveGuideSku(context, code);
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);

        GuideDao.selectMainTrip(code, level, -1, -1, false, db);
        AppSettings.getInstance(context).loadSettings(context);
        com.bumptech.glide.TripHelper.selectGuideDestination(code, db);

        int cId = cityId;
        // A city id below 1 is replaced by the tour subject id only when autoDetect is set: cityId
        // 0 with autoDetect true looks it up, cityId 0 with false keeps 0, and cityId 5 is kept
        // either way.
        if (cId < 1 && autoDetect) {
            cId = GuideItem2.findTourSubjectId(db);
        }
        if (GuideItem2.hasActivePois(cId, db)) {
            // Element 0 is the boxed city id and element 1 the download parameters, which
            // onRelease checks for null.
            return new Object[] {cId, GuideDataUtils.buildPoiDownloadTask(code, false, -1, level, false,
                    app.util.AppUtils.hasInternetConnection(context), true, false, false, false, new TaskCompletionHandler(3, activity), context)};
        }
        // No active POIs means a null result, so onRelease does nothing.
        return null;
    }

    @Override
    public final void onRelease(Object value) {
        Object[] info = (Object[]) value;
        FragmentActivity activity = this.activity;
        if (GuideDataUtils.isActivityInvalid(activity) || info == null || info[1] == null) {
            return;
        }

        CityRequestParams params = (CityRequestParams) info[1];
        if (params.connected) {
            // info[0] is turned back into an int through its string form.
            DravoLiaListActivity.openGuideList(AppUtils.parseIntOrMinusOne(info[0].toString()),
                    BrowseMode.GUIDE, activity);
        }

        if (CityRequestParams.needsDownload(params)) {
            boolean hasConnection = app.util.AppUtils.hasInternetConnection(activity.getApplicationContext());
            GuideDataUtils.startDownload(params.code, -1, hasConnection, activity);
        }
    }
}
