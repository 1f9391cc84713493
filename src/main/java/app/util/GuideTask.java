/*
 * Runs one of two background jobs chosen by the constructor: type 0 decides from stored
 * preferences whether to prompt for a rating, and type 1 fetches a file from a URL into the PDF
 * temp folder and opens it. loadInBackground returns an Integer for type 0 or an ApiResponse for
 * type 1, and onRelease casts it back and acts on it against the activity. For type 1,
 * onPrepareInternal shows a progress indicator that onRelease hides. The boolean fields mean
 * different things per type, so both methods must read them the same way.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.account.UserPreferences;
import app.api.HttpRequests;
import app.database.DatabaseHelper2;
import app.device.DeviceUtils;
import app.dialogs.RateDialogFragment;
import app.document2.DocumentDialog;
import app.download.DownloadInfo;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.nav.NavigationHelper;
import app.poi2.GuideDao;
import app.launcher.ActivityLauncher;
import app.api.ApiResponse;
import app.sql.SqlFormat;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.GuideAdsActivity;

import java.io.File;

public final class GuideTask extends BasePlayer {

    /**
     * Set to 0 by the rating constructor and 1 by the download constructor; loadInBackground and
     * onRelease handle any non-zero value as the download job.
     */
    public final int type;
    /**
     * Type 0: needed, together with a connection, before a rating prompt is returned; type 1:
     * chooses DocumentDialog over an external PDF viewer.
     */
    public final boolean openInApp;
    /**
     * Type 0: lets the launch counter grow; type 1: prefixes the file name with the guide update
     * time.
     */
    public final boolean isLocalized;
    /**
     * For type 0 it gates the whole rating check; for type 1 it holds isUpdate and gives the
     * downloaded file a fresh timestamp prefix.
     */
    public final boolean isRatingCheck;
    public final Object payload;
    public final Context context;

    public GuideTask(boolean z, boolean isLocalized, boolean z2, Context context, BaseActivity activity) {
        this.type = 0;
        this.isRatingCheck = z;
        this.isLocalized = isLocalized;
        this.openInApp = z2;
        this.context = context;
        this.payload = activity;
    }

    public GuideTask(FragmentActivity context, String url, boolean isUpdate, boolean z, boolean z2) {
        this.type = 1;
        this.context = context;
        this.isRatingCheck = isUpdate;
        this.payload = url;
        this.isLocalized = z;
        this.openInApp = z2;
    }

    @Override
    public void onPrepareInternal() {
        switch (type) {
            case 1:
                ActivityLauncher.showProgress(56500, (FragmentActivity) context);
            default:
                break;
        }
    }

    @Override
    public final Object loadInBackground() {

        switch (type) {
            case 0: {

                int result = -1;

                if (isRatingCheck) {

                    final BasePlayer preferences = UserPreferences.getInstance(context);

                    final String version = AppUtils.getVersionName(context);
                    final String savedVersion = preferences.getStringPrefPlain("KY_AND_VERSION", "not_set");

                    // A new app version clears the four rating keys and records the version, so
                    // counting and voting state start over.
                    if (!version.equalsIgnoreCase(savedVersion)) {

                        // reset the rating state when the app version changed
                        preferences.removeKeys("REMIND_ME_LATER", "COUNTER", "ALREADY_VOTED", "DONT_ASK_AGAIN");
                        preferences.putStringSecure("KY_AND_VERSION", version);
                    }

                    final boolean dontAskAgain = preferences.getBooleanPref("DONT_ASK_AGAIN", false);
                    if (!dontAskAgain) {

                        final int frequency = 80;
                        int counter = preferences.getIntPref(0, "COUNTER");

                        final boolean alreadyVoted = preferences.getBooleanPref("ALREADY_VOTED", false);
                        final boolean remindMeLater = preferences.getBooleanPref("REMIND_ME_LATER", false);

                        // Thresholds with frequency 80 are a counter above 80, or above 160 after
                        // a vote; with remind-me-later set, above 40, or above 80 after a vote.
                        // Example: not voted, remind set and counter 41 give 41 > 40, so a prompt
                        // is due.
                        if (counter > (alreadyVoted ? (frequency * 2) : frequency) || (remindMeLater && counter > (alreadyVoted ? frequency : (frequency / 2)))) {

                            // A due prompt is reported as 1322 only when openInApp is set and
                            // DeviceUtils finds a connection; otherwise the result stays -1.
                            if (openInApp) {
                                final boolean hasInternet = DeviceUtils.hasInternetConnection(context);
                                if (hasInternet) {
                                    result = 1322;
                                }
                            }

                        } else if (isLocalized) {
                            // The counter advances only while no prompt is due and isLocalized is
                            // set, so once it passes a threshold it stops growing.
                            counter++;
                            preferences.putIntPref(counter, "COUNTER");
                        }
                    }
                }

                return result;
            }
            default: {
                final String url = (String) payload;

                final ApiResponse response = new ApiResponse();
                final DownloadInfo info = new DownloadInfo();

                final Context app = ((FragmentActivity) context).getApplicationContext();

                final String name;

                if (isRatingCheck) {
                    // The epoch-second prefix gives each run a new name, for example
                    // 123_guide.pdf, so no cached copy is found unless one was saved within the
                    // same second.
                    name = DeviceUtils.currentEpochSeconds() + "_" + AppUtils.getFileNameFromUrl(url);
                } else if (isLocalized) {
                    final DatabaseHelper2 helper = DatabaseHelper2.getInstance(app);
                    // With the guide update time as prefix, the cached file is reused until that
                    // value changes and a new name is built.
                    final long version = GuideDao.getGuideUpdateTime("ceag_app", helper);
                    name = version + "_" + AppUtils.getFileNameFromUrl(url);
                } else {
                    name = AppUtils.getFileNameFromUrl(url);
                }

                final String path = SqlFormat.appendAll(AppPaths
                        .getInstance(app)
                        .pdfTempDir, "/", name, new StringBuilder());
                info.fileName = name;
                info.folder = AppPaths
                        .getInstance(app)
                        .pdfTempDir;

                response.info = info;

                boolean shouldDownload;

                File guideLangFile = new File(path);
                // A missing or zero-length file needs downloading; an existing non-empty file is
                // used as it is.
                shouldDownload = !guideLangFile.exists() || guideLangFile.length() <= 0;

                if (shouldDownload && AppUtils.isValidWebUrl(url)) {
                    // HttpRequests.requestSucceeds gets the target path, and a true result clears
                    // the need to download. A URL that AppUtils.isValidWebUrl rejects is never
                    // fetched, so a missing file then ends as -500.
                    shouldDownload = !HttpRequests.requestSucceeds(url, path);
                }

                if (shouldDownload) {
                    response.code = -500;
                } else {
                    response.code = 200;
                }

                return response;
            }
        }
    }

    @Override
    public final void onRelease(Object returnedData) {

        switch (type) {
            case 0:
                // An Integer from the rating job; if it is null or the activity is invalid,
                // nothing is shown.
                Integer ratingType = (Integer) returnedData;

                final BaseActivity activity = (BaseActivity) payload;
                if (!GuideDataUtils.isActivityInvalid(activity) && ratingType != null) {

                    if (ratingType == 1321) {
                        // 1321 opens GuideAdsActivity with KY_AUTO_CLOSE false, but only while the
                        // activity is not finished.
                        if (!GuideDataUtils.isActivityFinished(activity)) {
                            Intent intent = new Intent(activity.getApplicationContext(), GuideAdsActivity.class);
                            intent.putExtra("KY_AUTO_CLOSE", false);
                            NavigationHelper.launchActivity(activity, intent, true);
                        }
                    } else if (ratingType == 1322) {
                        final FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        final androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();

                        // drop a rating dialog that is still attached before showing a new one
                        final Fragment previous = supportFragmentManager.findFragmentByTag(RateDialogFragment.class.toString());
                        if (previous != null) {
                            transaction.remove(previous);
                        }
                        // The removal transaction is committed before show starts its own
                        // transaction under the same class-name tag.
                        transaction.commit();

                        new RateDialogFragment().show(supportFragmentManager, RateDialogFragment.class.toString());
                    }
                }
                return;
            default:

                final ApiResponse response = (ApiResponse) returnedData;
                final FragmentActivity parent = ((FragmentActivity) context);

                if (!GuideDataUtils.isActivityInvalid(parent)) {
                    ActivityLauncher.hideProgress(parent);

                    final boolean downloadOk = ApiResponse.isSuccess(response);
                    final String url = (String) payload;

                    // Success with download info opens the local file; any failure falls back to
                    // opening the URL itself.
                    if (downloadOk && !AppUtils.isNullOrEmpty(response.info)) {

                        if (openInApp) {
                            final String folder = ((DownloadInfo) response.info).folder;
                            final String file = ((DownloadInfo) response.info).fileName;

                            final FragmentManager pm = parent.getSupportFragmentManager();
                            DocumentDialog.showDocument(-1, null, "", (String) payload, folder, file, false, false, true, pm);
                        } else {
                            try {
                                String path = ((DownloadInfo) response.info).folder + "/" + ((DownloadInfo) response.info).fileName;

                                Uri uri;
                                File file = new File(path);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                uri = AppUtils.getFileUri(parent.getApplicationContext(), file);
                                // Any file is offered to viewers as application/pdf. setFlags
                                // replaces all flags with NO_HISTORY before the read grant is
                                // added, and that grant lets the viewer open the file Uri.
                                intent.setDataAndType(uri, "application/pdf");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                parent.startActivity(intent);
                            } catch (ActivityNotFoundException e1) {

                                // If no app can view the file, the URL is tried in a custom tab,
                                // and AppUtils.openUrlIntent is used when that returns false.
                                final boolean result = NavigationHelper.openUrlInCustomTab(parent, url);

                                if (!result) {
                                    AppUtils.openUrlIntent(url, parent);
                                }
                            }
                        }
                    } else {

                        final boolean result = NavigationHelper.openUrlInCustomTab(parent, url);

                        if (!result) {
                            AppUtils.openUrlIntent(url, parent);
                        }
                    }
                }
                break;
        }
    }
}
