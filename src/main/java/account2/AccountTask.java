/*
 * Runs one of several account, feedback, navigation and sharing actions, chosen by taskType.
 * onPrepareInternal shows a progress indicator for some types, loadInBackground builds the result
 * for the type, and onRelease receives that result and acts on the activity. onRelease casts the
 * object to what loadInBackground returns for the same taskType: an Integer status for 0 and 5, a
 * String for 4, an Intent for 1, 6 and the default branch, and nothing it reads for 2 and 3. Every
 * onRelease branch first checks that the activity can still be used.
 */
package account2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.nav.NavigationHelper;
import app.poi2.Currency2;
import app.shape.AppInfo;
import pk.AppUtils;
import app.support2.AppUtils2;
import app.util.Analytics;
import app.util.EventParams;
import app.util6.AppHelpers;

import com.bumptech.glide.TripHelper;
import com.ceag.app.R;
import com.velbevik.view.guide.GuideActivity;


import app.launcher.ActivityLauncher;

public final class AccountTask extends BasePlayer {
    /**
     * Its meaning depends on taskType: the account email for 0 and 5, error text for 1, an item
     * identifier for 2 and 3, link text with placeholders for 4, share text for 6 and a cache file
     * key for the default branch.
     */
    public final String input;
    // Selects which background action this task runs.
    public final int taskType;
    public final FragmentActivity activity;

    public AccountTask(FragmentActivity fragmentActivity, String str, int i) {
        this.taskType = i;
        this.activity = fragmentActivity;
        this.input = str;
    }

    /**
     * Same effect as the other constructor; only the argument order differs.
     */
    public AccountTask(String str, FragmentActivity fragmentActivity, final int i) {
        this.taskType = i;
        this.input = str;
        this.activity = fragmentActivity;
    }

    @Override
    public final Object loadInBackground() {
        switch (this.taskType) {
            case 0:
                // The Integer returned here is read in onRelease, where 200 counts as success and
                // any other code as a connection error.
                return app.util5.AppUtils.resendConfirmation(this.activity.getApplicationContext(), this.input);
            case 1: {
                Context applicationContext = this.activity.getApplicationContext();
                // Builds a mailto SENDTO intent to a fixed feedback address; onRelease starts it
                // only if the activity is not finished.
                Intent intent = new Intent("android.intent.action.SENDTO",
                        Uri.fromParts("mailto", "feedback@support.example", null));
                String string = applicationContext.getString(R.string.Guide);
                AppInfo.getInstance(applicationContext);
                // The subject is the Guide label, a space, then the full app version name.
                intent.putExtra("android.intent.extra.SUBJECT", string + " " + AppInfo.appVersionFullName);
                // The body opens with a run of empty lines, then the localized Error label, the
                // input text and the app details from AppInfo.
                intent.putExtra("android.intent.extra.TEXT",
                        "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n"
                        + new StringBuilder(android.support.v4.media.StringHelpers.appendText(new StringBuilder()
                        .append(applicationContext.getString(R.string.Error)).append(": \n\n "), this.input, "\n\n"))
                        .append(AppInfo.getInstance(applicationContext).details).toString());
                return intent;
            }
            case 2: {
                DatabaseHelper2 db = DatabaseHelper2.getInstance(this.activity.getApplicationContext());
                TripHelper.selectGuideDestination(this.input, db);
                // null is fine here because onRelease for types 2 and 3 never reads the result.
                return null;
            }
            // Does the same background work as type 2; the two types differ only in onRelease,
            // which opens the map for 2 and the guide for 3.
            case 3: {
                DatabaseHelper2 db = DatabaseHelper2.getInstance(this.activity.getApplicationContext());
                TripHelper.selectGuideDestination(this.input, db);
                return null;
            }
            case 4: {
                // Starts from the raw input, so if any step below throws, the unchanged input is
                // returned and still opened as a link.
                String result = this.input;
                Context context = this.activity;
                try {
                    DatabaseHelper2 db = DatabaseHelper2.getInstance(context.getApplicationContext());
                    Currency2 currency = Currency2.loadCached(db);
                    // Fills placeholders with the cached currency name (an empty string when
                    // nothing is cached) and the main trip identifier.
                    result = app.util.AppUtils.replacePlaceholders(result, currency == null ? "" : currency.name, TripHelper.getMainTripIdentifier(db), context.getApplicationContext());
                } catch (Exception e) {
                }
                return result;
            }
            case 5:
                // onRelease reads this status as follows: 200 means the email was sent, -1 means a
                // connection error, and any other value means the email matched no account.
                return app.util5.AppUtils.sendResetPassword(this.activity.getApplicationContext(), this.input);
            case 6: {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/html");
                // A null input becomes an empty string, and two HTML line breaks separate it from
                // the download text added below.
                String text = app.util.AppUtils.nullToDefault(this.input, "") + "<br/><br/> ";
                Context context = this.activity;
                intent.putExtra("android.intent.extra.TEXT",
                        app.util.AppUtils.toSpannedText(text + app.util.AppUtils.buildDownloadText(DatabaseHelper2.getInstance(context.getApplicationContext())), false, null, null));
                intent.putExtra("android.intent.extra.SUBJECT",
                        context.getString(R.string.Check_out_where_I_went_during_my_trip));
                return intent;
            }
            // Covers every other taskType, including 7, which alone of these shows progress in
            // onPrepareInternal; the input names a cache file that is shared as an image.
            default: {
                Context applicationContext = this.activity.getApplicationContext();
                return AppHelpers.createShareImageIntent(applicationContext, AppUtils.getCacheFilePath(applicationContext, this.input), null);
            }
        }
    }

    @Override
    public final void onRelease(Object obj) {
        switch (this.taskType) {
            case 0:
                Integer num = (Integer) obj;
                FragmentActivity fragmentActivity = this.activity;
                // If the activity is no longer valid, nothing happens at all, and that includes
                // hiding the progress shown in onPrepareInternal.
                if (!GuideDataUtils.isActivityInvalid(fragmentActivity)) {
                    ActivityLauncher.hideProgress(fragmentActivity);
                    if (num.intValue() == 200) {
                        AppUtils.showTitleDialog(R.string.We_have_sent_you_an_email_to_confirm_your_email_address_and_validate_your_new_account, fragmentActivity);
                    } else {
                        AppUtils.showCancelMessage(AppUtils2.getConnectionErrorMessage(fragmentActivity), fragmentActivity);
                    }
                }
                return;
            case 1:
                Intent intent = (Intent) obj;
                Activity fragmentActivity2 = this.activity;
                // Unlike the other branches, this one checks only whether the activity is
                // finished, and it also skips a null intent.
                if (GuideDataUtils.isActivityFinished(fragmentActivity2) || intent == null) {
                    return;
                }
                fragmentActivity2.startActivity(intent);
                return;
            case 2: {
                FragmentActivity fragmentActivity3 = this.activity;
                if (GuideDataUtils.isActivityInvalid(fragmentActivity3)) {
                    return;
                }
                Context applicationContext = fragmentActivity3.getApplicationContext();
                EventParams params = new EventParams();
                String item = this.input;
                // The same input serves as both item id and item name in the content-selected
                // event.
                params.putParam("item_id", item);
                params.putParam("item_name", item);
                params.putParam("item_category", "map");
                Analytics.logContentSelected(applicationContext, params.bundle);
                NavigationHelper.openLastMapMode(fragmentActivity3);
                return;
            }
            case 3: {
                FragmentActivity fragmentActivity4 = this.activity;
                if (GuideDataUtils.isActivityInvalid(fragmentActivity4)) {
                    return;
                }
                Context applicationContext = fragmentActivity4.getApplicationContext();
                EventParams params = new EventParams();
                String item = this.input;
                params.putParam("item_id", item);
                params.putParam("item_name", item);
                params.putParam("item_category", "destination");
                Analytics.logContentSelected(applicationContext, params.bundle);
                GuideActivity.launchGuide(fragmentActivity4);
                return;
            }
            case 4:
                String str = (String) obj;
                if (GuideDataUtils.isActivityInvalid(this.activity)) {
                    return;
                }
                app.util.AppUtils.openLink(str, -1, true, true, false, true, this.activity);
                return;
            case 5:
                Integer num2 = (Integer) obj;
                FragmentActivity fragmentActivity5 = this.activity;
                if (!GuideDataUtils.isActivityInvalid(fragmentActivity5)) {
                    ActivityLauncher.hideProgress(fragmentActivity5);
                    int iIntValue = num2.intValue();
                    String str2 = this.input;
                    // For example, 200 shows the sent message with the email filled in, -1 shows
                    // the connection error, and a code such as 404 shows the no-matching-account
                    // message.
                    if (iIntValue == 200) {
                        AppUtils.showOkDialogMessage(fragmentActivity5.getString(R.string.An_email_with_your_authentication_information_has_been_sent_to_STRING, str2), fragmentActivity5);
                    } else if (num2.intValue() != -1) {
                        AppUtils.showOkDialogMessage(fragmentActivity5.getString(R.string.The_email_address_STRING_does_not_match_any_account___Please_enter_the_email_associated_to_your_account, str2), fragmentActivity5);
                    } else {
                        AppUtils.showOkDialogMessage(AppUtils2.getConnectionErrorMessage(fragmentActivity5), fragmentActivity5);
                    }
                }
                return;
            case 6:
                Intent intent2 = (Intent) obj;
                FragmentActivity fragmentActivity6 = this.activity;
                if (GuideDataUtils.isActivityInvalid(fragmentActivity6)) {
                    return;
                }
                AppHelpers.shareIntent(intent2, fragmentActivity6);
                return;
            default:
                Intent intent3 = (Intent) obj;
                FragmentActivity fragmentActivity7 = this.activity;
                if (!GuideDataUtils.isActivityInvalid(fragmentActivity7)) {
                    // Logs a picture action and hides the progress started for type 7 before the
                    // share sheet opens.
                    Analytics.logAction(fragmentActivity7.getApplicationContext(), -1, "picture");
                    ActivityLauncher.hideProgress(fragmentActivity7);
                    AppHelpers.shareIntent(intent3, fragmentActivity7);
                }
                return;
        }
    }

    @Override
    public void onPrepareInternal() {
        // Progress is shown only for types 0, 5 and 7, the types whose onRelease branches (0, 5
        // and the default) hide it again.
        switch (this.taskType) {
            case 0:
                ActivityLauncher.showProgress(56300, this.activity);
                return;
            case 5:
                ActivityLauncher.showProgress(56300, this.activity);
                return;
            case 7:
                ActivityLauncher.showProgress(56300, this.activity);
                return;
            default:
                return;
        }
    }
}
