/*
 * Selects a city guide as main trip in the background, sets the setTkEnabled flag, may store a map
 * mode, reloads settings and prepares a POI download. onRelease may then run an AccountTask, show
 * a not-connected message, and start a guide download that reports to listener. mode picks one of
 * two variants that differ in the call to TripHelper.selectGuideDestination, the download task's
 * flags and handler, and how the result is judged. loadInBackground and onRelease branch on the
 * same mode, so the result's type matches in both.
 */
package app.trip.support;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.account.UserPreferences;
import account2.AccountTask;
import app.city.CityRequestParams;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.poi2.GuideDao;
import app.util.AppSettings;
import app.webdialog.TaskCompletionHandler;

import com.ceag.app.R;

/**
 * Loads a city guide and tells the user when there is no Internet connection.
 */
public final class InternetCheckLoadTask extends BasePlayer {

    /**
     * Taken from the constructor's last argument; 0 picks the first variant and every other value
     * the second.
     */
    public final int mode;

    public final FragmentActivity activity;
    public final String code;
    public final int startIndex;
    public final int endIndex;
    public final int radius;
    public final Observer listener;

    public InternetCheckLoadTask(FragmentActivity activity, String code, int startIndex, int endIndex, int radius, Observer listener, int activityMode) {
        this.mode = activityMode;
        this.activity = activity;
        this.code = code;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.radius = radius;
        this.listener = listener;
    }

    @Override
    public final Object loadInBackground() {
        Object result;
        switch (this.mode) {
            case 0:
                FragmentActivity fragmentActivity0 = this.activity;
                if (GuideDataUtils.isActivityInvalid(fragmentActivity0)) {
                    result = null;
                    break;
                }

                Context context0 = fragmentActivity0.getApplicationContext();
                DatabaseHelper2 db0 = DatabaseHelper2.getInstance(context0);
                app.shape.AppInfo.saveGuideSku(context0, code);
                GuideDao.selectMainTrip(this.code, this.startIndex, this.endIndex, this.radius, false, db0);
                // The flag is set to the OR of both lookups before isTkEnabled is checked below.
                AppSettings.setTkEnabled(GuideDao.isGuideWithoutMap(this.code, db0) || com.bumptech.glide.TripHelper.isTripWithoutMap(-1, db0));
                if (AppSettings.isTkEnabled(context0)) {
                    // A map mode for this code is stored only when the flag reads true.
                    UserPreferences.setMapModeFor(db0.context, -1, code);
                }
                AppSettings.getInstance(context0).loadSettings(context0);
                TaskCompletionHandler task = new TaskCompletionHandler(5, fragmentActivity0);

                // endIndex is passed before startIndex, the reverse of the selectMainTrip order.
                result = GuideDataUtils.buildPoiDownloadTask(code, false, endIndex, startIndex, false, false, false, true, false, false, task, context0);

                break;
            default:
                FragmentActivity fragmentActivity2 = this.activity;
                if (GuideDataUtils.isActivityInvalid(fragmentActivity2)) {
                    result = null;
                    break;
                }

                Context context2 = fragmentActivity2.getApplicationContext();
                String code = this.code;
                app.shape.AppInfo.saveGuideSku(context2, code);
                DatabaseHelper2 db2 = DatabaseHelper2.getInstance(context2);

                GuideDao.selectMainTrip(code, this.startIndex, this.endIndex, this.radius, false, db2);
                AppSettings.setTkEnabled(GuideDao.isGuideWithoutMap(code, db2) || com.bumptech.glide.TripHelper.isTripWithoutMap(-1, db2));
                if (AppSettings.isTkEnabled(context2)) {
                    UserPreferences.setMapModeFor(db2.context, -1, code);
                }
                AppSettings.getInstance(context2).loadSettings(context2);
                // Only the non-zero mode calls TripHelper.selectGuideDestination, and it does so after settings are reloaded.
                com.bumptech.glide.TripHelper.selectGuideDestination(code, db2);

                // Compared with mode 0, the seventh and eighth flags are swapped and the handler
                // is built with 6 instead of 5.
                result = GuideDataUtils.buildPoiDownloadTask(this.code, false, endIndex, startIndex, false, false, true, false, false, false, new TaskCompletionHandler(6, fragmentActivity2), context2);
        }
        return result;
    }

    @Override
    public final void onRelease(Object value) {
        CityRequestParams params;
        FragmentActivity activity;

        switch (this.mode) {
            case 0:
                params = (CityRequestParams) value;
                activity = this.activity;
                if (GuideDataUtils.isActivityInvalid(activity) || params == null) {
                    return;
                }
                Context context = activity.getApplicationContext();

                // Warns only when the result is not local, is not both connected and updated, and
                // is incomplete, and then only if it is not connected; every other case runs
                // AccountTask. For example local false, connected true, updated false and
                // incomplete true shows no warning and runs no AccountTask, while local true runs
                // it.
                if (!params.local && (!params.connected || !params.updated) && params.isIncomplete()) {
                    if (!params.connected) {
                        pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, activity);
                    }
                } else {
                    String str0 = params.code;
                    if (!GuideDataUtils.isActivityInvalid(activity)) {
                        ExecutorHub.execute(new AccountTask(str0, activity, 2));
                    }
                }

                // The download check is independent of the branch above, so a warning and a
                // download can both happen.
                if (CityRequestParams.needsDownload(params)) {
                    boolean hasConnection = app.util.AppUtils.hasInternetConnection(context);
                    String str1 = params.code;
                    Observer listener = this.listener;
                    // The activity is passed twice; endIndex and listener come from this task, not
                    // from the result.
                    GuideDataUtils.downloadGuide(str1, this.endIndex, hasConnection, listener, activity, activity);
                }
                break;
            default:
                params = (CityRequestParams) value;
                activity = this.activity;

                if (GuideDataUtils.isActivityInvalid(activity) || params == null) {
                    return;
                }
                Context context1 = activity.getApplicationContext();
                // This variant judges only connected: connected runs AccountTask with 3, otherwise
                // the user is told there is no connection.
                if (params.connected) {
                    if (!GuideDataUtils.isActivityInvalid(activity)) {
                        ExecutorHub.execute(new AccountTask(params.code, activity, 3));
                    }

                } else {
                    pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, activity);
                }
                if (CityRequestParams.needsDownload(params)) {
                    boolean hasConnection = app.util.AppUtils.hasInternetConnection(context1);
                    String str1 = params.code;
                    Observer listener = this.listener;
                    FragmentActivity activityRef = this.activity;
                    GuideDataUtils.downloadGuide(str1, this.endIndex, hasConnection, listener, activityRef, activityRef);
                }
        }
    }
}
