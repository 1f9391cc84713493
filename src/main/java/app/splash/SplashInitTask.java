/*
 * Runs one of two splash-screen background jobs, chosen by mode. In mode 0, loadInBackground runs
 * the startup migrations tracked by stored integer markers, imports or repairs the database, and
 * syncs the language. It returns a ChatThreadState whose count is -1 on success or an error code.
 * onRelease then shows an error dialog or applies the locale and moves on to the notification
 * prompt. Any other mode builds a POI download task, and onRelease starts the download when it
 * succeeded.
 */
package app.splash;

import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.location.worker.TravelHelper;
import app.media.BasePlayer;
import app.sync2.TripUtils;
import app.support2.AppUtils2;
import app.tasks.FileProvider2;
import app.util.AppUtils;
import app.util.Analytics2;
import app.util.PrivatePrefs;

import callbacks.TaskCallback;

import chatthread.ChatThreadState;

import app.city.CityRequestParams;

import com.bumptech.glide.MultiRoleHolder;
import com.ceag.app.R;
import com.velbevik.view.splashscreen.SplashScreenFragment;
import com.velbevik.workers.BaseWorker;

import java.io.File;

import language.LanguageUtils;


import androidx.emoji2.text.EmojiCompat;

public final class SplashInitTask extends BasePlayer {
    /**
     * 0 selects startup initialisation; every other value selects the download path in each
     * overridden method.
     */
    public final int mode;
    public final SplashScreenFragment fragment;

    public SplashInitTask(SplashScreenFragment splashScreenFragment, int i) {
        this.mode = i;
        this.fragment = splashScreenFragment;
    }

    @Override
    public final Object loadInBackground() {
        switch (this.mode) {
            case 0:
                Fragment hostFragment = this.fragment;
                Context context = hostFragment.getContext();
                try {
                    AnalyticsTracker.getInstance().setEnabled(true);
                    EmojiCompat.init(app.util5.AppUtils.createEmojiFontConfig(context));
                    PrivatePrefs.hasNewAppVersion(context);
                    // On a new app version, at most one of these branches runs. The first deletes
                    // data-dir map files, migrates camera files and clears old caches when
                    // need_migration2 reads other than 10. Otherwise the second deletes data-dir
                    // map files when need_migration3 reads other than 12.
                    if (PrivatePrefs.hasNewAppVersion(context) && PrivatePrefs.getMgPrivatePrefs(context).getIntPref(10, "need_migration2") != 10) {
                        TravelHelper.deleteMapFiles(AppPaths.getInstance(context).getDataDir());
                        TravelHelper.migrateCameraFiles(context);
                        TravelHelper.deleteOldCachedFiles(context);
                    } else if (PrivatePrefs.hasNewAppVersion(context) && PrivatePrefs.getMgPrivatePrefs(context).getIntPref(12, "need_migration3") != 12) {
                        TravelHelper.deleteMapFiles(AppPaths.getInstance(context).getDataDir());
                    } else {
                        PrivatePrefs.hasNewAppVersion(context);
                    }
                    // This check does not depend on a new app version. It deletes the map-dir
                    // files, then immediately stores 15 so this runs once.
                    if (PrivatePrefs.getMgPrivatePrefs(context).getIntPref(15, "need_migration_2023") != 15) {
                        TravelHelper.deleteMapFiles(AppPaths.getInstance(context).getMapDir());
                        PrivatePrefs.getMgPrivatePrefs(context).putIntPref(15, "need_migration_2023");
                    }
                    // Both markers are written after the checks whichever branch ran, so after the
                    // first branch the second is also considered done.
                    PrivatePrefs.getMgPrivatePrefs(context).putIntPref(12, "need_migration3");
                    PrivatePrefs.getMgPrivatePrefs(context).putIntPref(10, "need_migration2");
                    if (PrivatePrefs.hasNewAppVersion(context)) {
                        UserPreferences.getInstance(context).removeKey("userErrorRequest");
                    }
                    AppUtils.initStartup(context);
                } catch (Exception unused) {
                }
                // callback and taskCallback are shared by both database imports and the airline
                // import.
                FileProvider2 callback = new FileProvider2(this, 20);
                Context context1 = hostFragment.getContext();
                ChatThreadState chatThreadState = new ChatThreadState();
                // -1 means success; any other count is an error code that onRelease shows to the
                // user.
                chatThreadState.count = -1;
                TaskCallback taskCallback = new TaskCallback(8);
                try {
                    String databaseDir = AppPaths.getInstance(context1).databaseDir;
                    String databasePath = databaseDir + "/" + AppPaths.getDatabaseName(context1);
                    File file = new File(databasePath);
                    // When the database file is absent, it is imported into databasePath before
                    // being opened.
                    if (!file.exists()) {
                        TravelHelper.importDatabase(databaseDir, databasePath, callback, taskCallback, context1);
                    }
                    DatabaseHelper2 database = DatabaseHelper2.getInstance(context1);
                    // A corrupted database is replaced by a fresh copy once
                    if (DatabaseHelper2.isCorrupted(database)) {
                        // On corruption, workers are scheduled, the file is deleted and the
                        // connection closed before the reimport, and then a fresh instance is
                        // fetched.
                        BaseWorker.scheduleWorkers(context1);
                        file.delete();
                        database.close();
                        TravelHelper.importDatabase(databaseDir, databasePath, callback, taskCallback, context1);
                        database = DatabaseHelper2.getInstance(context1);
                    }
                    // The error codes are 505 when the file is still missing after import, 506
                    // when it is still corrupted after the single repair, and 507 on any
                    // exception. onRelease uses 508 when no state came back.
                    if (!new File(databasePath).exists()) {
                        chatThreadState.count = 505;
                    } else if (DatabaseHelper2.isCorrupted(database)) {
                        BaseWorker.scheduleWorkers(context1);
                        file.delete();
                        database.close();
                        UserPreferences.getInstance(context1).clearPreferences(context1);
                        chatThreadState.count = 506;
                        Analytics2.logError("Can't fix corrupted db ");
                    } else {
                        // The language is read before the database language may overwrite it.
                        // enabled is true only when it changed, ignoring case, with a null
                        // previous value treated as "". On a fresh install none is stored, so
                        // onRelease stores and applies getLocale's default.
                        String previousLanguage = UserPreferences.getLanguage(context1);
                        String databaseLanguage = LanguageUtils.getDatabaseLanguage(database);
                        if (LanguageUtils.isSupportedLanguage(databaseLanguage, database)) {
                            UserPreferences.getInstance(context1).applyLanguage(context1, databaseLanguage);
                        }
                        chatThreadState.enabled = !AppUtils.defaultIfNull(previousLanguage, "").equalsIgnoreCase(UserPreferences.getLanguage(context1));
                        // The airline list is imported from the assets only on a new app version
                        // while need_migration5 is not 24.
                        if (PrivatePrefs.hasNewAppVersion(context1) && PrivatePrefs.getMgPrivatePrefs(context1).getIntPref(24, "need_migration5") != 24) {
                            helpers.AppUtils.importAirlinesFromAssets(callback, GuideDataStore.getInstance(context1), context1);
                        }
                        // The marker is written on every successful run, so later new versions
                        // skip the airline import.
                        PrivatePrefs.getMgPrivatePrefs(context1).putIntPref(24, "need_migration5");
                        // Records the current version code under app_version_code.
                        PrivatePrefs.getMgPrivatePrefs(context1).putIntPref(AppUtils.getAppVersionCode(context1), "app_version_code");
                        AppUtils.finishDatabaseSetup(context1);
                    }
                } catch (Exception e) {
                    chatThreadState.count = 507;
                }
                return chatThreadState;
            default:
                SplashScreenFragment splashScreenFragment = this.fragment;
                Context context2 = splashScreenFragment.getContext();
                // The download task is built for "example_app" with the fragment's download
                // parameters, the current network state, and a FileProvider2 callback tagged 21.
                return GuideDataUtils.buildPoiDownloadTask("example_app",
                        splashScreenFragment.getDownloadParams(), -1, -1, false, AppUtils.isNetworkAvailable(context2), true,
                        false, true, false, new FileProvider2(this, 21), context2);
        }
    }

    @Override
    public final void onRelease(Object obj) {
        switch (this.mode) {
            case 0:
                ChatThreadState chatThreadState = (ChatThreadState) obj;
                SplashScreenFragment splashScreenFragment = this.fragment;
                if (!GuideDataUtils.isFragmentGone(splashScreenFragment)) {
                    // A null state or any count other than -1 shows the error dialog. For count
                    // 505 the message is the error text followed by "(505)"; for a null state it
                    // ends with "(508)".
                    if (chatThreadState == null || chatThreadState.count != -1) {
                        String string = splashScreenFragment.getString(R.string.Contact_us);
                        String string2 = splashScreenFragment.getString(R.string.try_again);
                        StringBuilder sb = new StringBuilder();
                        sb.append(AppUtils2.getErrorMessage(splashScreenFragment.getContext()));
                        sb.append("(");
                        int errorCode = 508;
                        if (chatThreadState != null) {
                            errorCode = chatThreadState.count;
                        }
                        sb.append(errorCode);
                        sb.append(")");
                        pk.AppUtils.showProgressDialog(57200, string, string2, sb.toString(), null, splashScreenFragment);
                    } else {
                        // enabled is true only when the stored language changed during
                        // loadInBackground, so the locale is reapplied only then.
                        if (chatThreadState.enabled) {
                            UserPreferences.applyLocale(UserPreferences.getLocale(splashScreenFragment.getContext()), splashScreenFragment.getContext());
                        }
                        // On success the splash continues to the notification prompt.
                        MultiRoleHolder.showNotificationPrompt(true, splashScreenFragment.dialogHelper, splashScreenFragment);
                    }
                    break;
                }
                break;
            default:
                CityRequestParams cityRequestParams = (CityRequestParams) obj;
                SplashScreenFragment splashScreenFragment2 = this.fragment;
                if (!GuideDataUtils.isFragmentGone(splashScreenFragment2)) {
                    // A null result shows the download error dialog. A successful, uncancelled
                    // result starts the download. A cancelled or unsuccessful result does nothing.
                    if (cityRequestParams == null) {
                        pk.AppUtils.showDownloadErrorDialog(null, splashScreenFragment2);
                    } else if (!cityRequestParams.isCancelled() && cityRequestParams.isSuccessful() && !cityRequestParams.isCancelled()) {
                        Context context = splashScreenFragment2.getContext();
                        GuideDataUtils.startDownload("example_app", -1,
                                AppUtils.isNetworkAvailable(context), context);
                    }
                    break;
                }
                break;
        }
    }

    @Override
    public void onPrepareInternal() {
        // Only mode 0 has preparation work.
        if (this.mode != 0) {
            return;
        }
        Context this_ = this.fragment.getContext();
        try {
            // A WebView is created and destroyed straight away; any exception from this is
            // ignored.
            new WebView(this_).destroy();
        } catch (Exception unused) {
        }
    }
}
