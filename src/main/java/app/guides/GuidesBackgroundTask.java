/*
 * Runs one of two jobs for the guides screen, chosen by mode. Mode 0 reads the first available
 * article text from the activity's database and, if any is found, shows it in an About web dialog.
 * Any other mode reloads app settings and saves scroll state in the background, then opens either
 * the ads screen or the guide screen. Mode 1 also locks view updates before that work and unlocks
 * them after.
 */
package app.guides;

import android.content.Context;
import android.content.Intent;

import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.nav.NavigationHelper;
import app.poi2.ArticleDescription;
import app.support2.AppUtils2;
import app.util.AppSettings;
import app.util.AppUtils;
import app.webdialog.WebViewDialog;

import com.ceag.app.R;
import com.velbevik.view.GuideAdsActivity;
import com.velbevik.view.container.GuidesActivity;
import com.velbevik.view.guide.GuideActivity;

public final class GuidesBackgroundTask extends BasePlayer {
    public final int mode;
    public final GuidesActivity activity;

    public GuidesBackgroundTask(GuidesActivity guidesActivity, int i) {
        this.mode = i;
        this.activity = guidesActivity;
    }

    @Override
    public void onPrepareInternal() {
        // Only mode 1 takes the lock, and its matching unlock is in onRelease.
        switch (this.mode) {
            case 1:
                GuidesActivity.lockViewUpdatesForTask(this.activity);
                return;
            default:
                return;
        }
    }

    @Override
    public final Object loadInBackground() {
        switch (this.mode) {
            case 0:
                return ArticleDescription.loadFirstAvailableText(this.activity.getDb());
            default: {
                Context appContext = this.activity.getApplicationContext();
                AppSettings.getInstance(appContext).loadSettings(appContext);
                AppUtils2.saveScrollState(appContext);
                return Boolean.FALSE;
            }
        }
    }

    @Override
    public final void onRelease(Object result) {
        GuidesActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                String text = (String) result;
                if (!activity.isFinishing() && text != null) {
                    String aboutString = activity.getString(R.string.About);
                    String baseUrl = "file://" + AppPaths.getInstance(activity.getApplicationContext()).getDataDir() + "/files";
                    WebViewDialog.showDialog(-1, baseUrl, false, aboutString, text, -1, false, -18, false, false, false, null, null, false, activity.getSupportFragmentManager());
                }
                return;
            }
            default: {
                Boolean showAds = (Boolean) result;
                if (!activity.isFinishing()) {
                    // The unlock runs only while the activity is not finishing, and it matches the
                    // lock taken in onPrepareInternal for mode 1.
                    GuidesActivity.unlockViewUpdatesForTask(activity);
                    activity.getApplicationContext();
                    // A true result opens GuideAdsActivity with KY_AUTO_CLOSE false, unless
                    // GuideDataUtils reports the activity finished. Anything else launches the
                    // guide screen.
                    if (AppUtils.parseBooleanSafe(showAds)) {
                        if (!GuideDataUtils.isActivityFinished(activity)) {
                            Intent intent = new Intent(activity.getApplicationContext(), GuideAdsActivity.class);
                            intent.putExtra("KY_AUTO_CLOSE", false);
                            NavigationHelper.launchActivity(activity, intent, true);
                        }
                    } else {
                        GuideActivity.launchGuide(activity);
                    }
                }
                return;
            }
        }
    }
}
