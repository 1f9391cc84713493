/*
 * Runs one of two jobs, chosen by which constructor built the task, in loadInBackground and then
 * acts on the result in onRelease. Kind 0 builds a script from the transport item numbered number
 * and shows it in a web dialog. Kind 1 saves destinationCode as the guide sku, selects it as main
 * trip, reloads settings and prepares a POI download, then may open the last map mode and start a
 * download. onRelease casts its argument to the type its kind's background step returns, so both
 * methods must branch on the same kind.
 */
package app.trip.support;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.city.CityRequestParams;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.nav.NavigationHelper;
import app.poi2.GuideDao;
import app.util.AppSettings;
import app.webdialog.WebViewDialog;

import com.velbevik.dao.model.container.travel.TravelItemType;
import com.velbevik.view.ActivityCallback;
import com.velbevik.view.BaseActivity;

/**
 * Loads destination data asynchronously.
 */
public final class DestinationLoadTask extends BasePlayer {

    /**
     * Set only by the constructors: (activity, int, String) gives 0 and (activity, String, int)
     * gives 1, so argument order alone picks the job.
     */
    public final int kind;
    public final BaseActivity activity;
    public final int number;
    public final String destinationCode;

    public DestinationLoadTask(BaseActivity activity, int number, String destinationCode) {
        this.kind = 0;
        this.activity = activity;
        this.number = number;
        this.destinationCode = destinationCode;
    }

    public DestinationLoadTask(BaseActivity activity, String destinationCode, int number) {
        this.kind = 1;
        this.activity = activity;
        this.destinationCode = destinationCode;
        this.number = number;
    }

    @Override
    public final Object loadInBackground() {
        switch (kind) {
            case 0:
                Context applicationContext = this.activity.getApplicationContext();
                return app.util3.AppUtils.buildAirlineCheckInScript(
                        com.bumptech.glide.TripHelper.getItemData(this.number, TravelItemType.TRANSPORT, DatabaseHelper2.getInstance(applicationContext)),
                        applicationContext);
            default:
                BaseActivity baseActivity = this.activity;
                Context applicationContext2 = baseActivity.getApplicationContext();
                // The order is TripHelper.l1, then selectMainTrip, then loadSettings, so settings are
                // reloaded after the main trip is selected.
                app.shape.AppInfo.saveGuideSku(applicationContext2, destinationCode);
                DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(applicationContext2);
                // The three -1 values and true are fixed here, whereas the other load tasks in
                // this package pass false in that last flag.
                GuideDao.selectMainTrip(destinationCode, -1, -1, -1, true, databaseHelper);
                AppSettings.getInstance(applicationContext2).loadSettings(applicationContext2);
                // number fills the fourth argument; onRelease reads the result as
                // CityRequestParams.
                return GuideDataUtils.buildPoiDownloadTask(destinationCode, false, -1, number, false, false, false, true, false, false, new ActivityCallback(baseActivity), applicationContext2);
        }
    }

    @Override
    public final void onRelease(Object result) {

        switch (kind) {
            case 0:

                String script = (String) result;

                // The web dialog is skipped once the activity is no longer usable.
                if (GuideDataUtils.isActivityInvalid(this.activity)) {
                    return;
                }
                FragmentManager supportFragmentManager = this.activity.getSupportFragmentManager();

                int value1 = this.number;
                String value3 = this.destinationCode;
                WebViewDialog.showUrlDialog(value1, true, value3, script, supportFragmentManager);
                break;
            default:
                CityRequestParams params = (CityRequestParams) result;
                BaseActivity baseActivity = this.activity;
                // A null result ends here with no navigation and no download.
                if (GuideDataUtils.isActivityInvalid(baseActivity) || params == null) {
                    return;
                }
                Context context = baseActivity.getApplicationContext();


                // updated and needsDownload are checked independently, so one result can both open
                // the map and start a download.
                if (params.updated) {

                    NavigationHelper.openLastMapMode(baseActivity);

                }
                if (CityRequestParams.needsDownload(params)) {

                    GuideDataUtils.startDownload(params.code, -1, false, context);

                }
                break;
        }
    }
}
