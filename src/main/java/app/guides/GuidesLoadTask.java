/*
 * Loads a guide by file name and, when the result allows it, starts its download. Both modes
 * select the main trip for fileName in the activity's database, then build the result that
 * onRelease treats as CityRequestParams. They differ in the TaskHandler code (27 or 28) and in
 * mode 1 locking view updates around the work. Mode 1 also checks the network before a non-local
 * download. Downloads report back through a GuidesStateObserver in mode 1, and a local result also
 * starts GuidesBackgroundTask in mode 1 on the main thread.
 */
package app.guides;

import android.content.Context;

import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.handlers.TaskHandler;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.poi2.GuideDao;
import app.city.CityRequestParams;
import pk.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.container.GuidesActivity;

public final class GuidesLoadTask extends BasePlayer {
    public final GuidesActivity activity;
    public final String fileName;
    public final int mode;

    public GuidesLoadTask(GuidesActivity guidesActivity, String str, int i) {
        this.mode = i;
        this.activity = guidesActivity;
        this.fileName = str;
    }

    @Override
    public void onPrepareInternal() {
        // Only mode 1 locks here. onRelease unlocks for every non-zero mode while the activity is
        // not finishing.
        switch (this.mode) {
            case 1:
                GuidesActivity.lockViewUpdates(this.activity);
                return;
            default:
                return;
        }
    }

    @Override
    public final Object loadInBackground() {
        switch (this.mode) {
            case 0: {
                GuidesActivity guidesActivity = this.activity;
                DatabaseHelper2 databaseHelper2 = guidesActivity.getDb();
                GuideDao.selectMainTrip(this.fileName, -1, -1, -1, false, databaseHelper2);
                TaskHandler progressCallback = new TaskHandler(this, 27);
                Context context = guidesActivity.getApplicationContext();
                return GuideDataUtils.buildPoiDownloadTask(this.fileName, false, -1, -1, false, true, false, false, false, false, progressCallback, context);
            }
            default: {
                GuidesActivity guidesActivity = this.activity;
                DatabaseHelper2 databaseHelper22 = guidesActivity.getDb();
                GuideDao.selectMainTrip(this.fileName, -1, -1, -1, false, databaseHelper22);
                TaskHandler progressCallback22 = new TaskHandler(this, 28);
                Context context2 = guidesActivity.getApplicationContext();
                return GuideDataUtils.buildPoiDownloadTask(this.fileName, false, -1, -1, false, true, false, false, false, false, progressCallback22, context2);
            }
        }
    }

    @Override
    public final void onRelease(Object obj) {
        switch (this.mode) {
            case 0: {
                CityRequestParams paramsObj = (CityRequestParams) obj;
                GuidesActivity guidesActivity = this.activity;
                if (!guidesActivity.isFinishing()) {
                    if (CityRequestParams.isValid(paramsObj)) {
                        // In mode 0 no network check is made before the download.
                        GuideDataUtils.downloadGuide(paramsObj.code, -1, false, new GuidesStateObserver(guidesActivity, 1), guidesActivity, guidesActivity);
                    }
                    // A null result never posts the background task, since local is read only
                    // after the null check.
                    if (paramsObj != null && paramsObj.local) {
                        ExecutorHub.postOnMainThread(new GuidesBackgroundTask(guidesActivity, 1));
                    }
                }
                return;
            }
            default: {
                CityRequestParams paramsObj2 = (CityRequestParams) obj;
                GuidesActivity guidesActivityObj = this.activity;
                if (!guidesActivityObj.isFinishing()) {
                    // Unlocking happens before either follow-up task and is skipped for a
                    // finishing activity.
                    GuidesActivity.unlockViewUpdates(guidesActivityObj);
                    if (paramsObj2 != null && paramsObj2.local) {
                        ExecutorHub.postOnMainThread(new GuidesBackgroundTask(guidesActivityObj, 1));
                    }
                    // ensureNetworkOrDefer is called only for non-local results, because the ||
                    // stops once local is true. A local guide therefore downloads without a
                    // network check.
                    if (CityRequestParams.isValid(paramsObj2) && (paramsObj2.local || AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, guidesActivityObj))) {
                        GuideDataUtils.downloadGuide(paramsObj2.code, -1, false, new GuidesStateObserver(this.activity, 1), this.activity, this.activity);
                    }
                }
                return;
            }
        }
    }
}
