/*
 * Runs one of several account, support and sharing actions, selected by the integer mode.
 * onPrepareInternal shows a progress indicator for some modes. loadInBackground gathers data or
 * builds an Intent for the mode. onRelease takes that object, checks that the activity is still
 * usable, and then opens a dialog, screen, share sheet, chat or upload. The two switches must stay
 * aligned, because onRelease casts its argument to the type that loadInBackground returns for the
 * same mode, and a mismatch throws ClassCastException. Mode 10 and every other unlisted value fall
 * to the trip-journal share default in both switches.
 */
package app.nav;

import app.remote.ApiEndpoints;
import app.http.HttpClient;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.media.KeyValuePair;
import app.model2.DayKey;
import app.util.Analytics2;
import app.util.AppUtils;
import app.util.S3Uploader;
import app.util.UserSession;
import app.util6.AppHelpers;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.remote.ImageUrls;
import app.deeplink.GroupSummary;
import app.dialogs.DialogFragmentBase;
import app.webdialog.WebViewOnlyDialog;
import app.webdialog.WebViewDialog;
import app.shape.AppInfo;
import app.database.DatabaseHelper2;
import app.poi2.ArticleDescription;
import app.poi2.Ancillary;
import app.poi2.GuideDao;
import app.poi2.GuideItem2;
import app.poi2.JournalQueries;
import app.poi2.JournalStore;
import app.ancillary.AncillaryModel;
import app.launcher.ActivityLauncher;
import app.browse.BrowseMode;
import app.cursor.CursorReader;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.ceag.app.R;
import com.velbevik.view.browse.list.guide.DravoLiaListActivity;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;


/**
 * One instance carries a single final mode and activity, so it performs one fixed action through
 * all three callbacks.
 */
public final class ActionTask extends BasePlayer {

    /**
     * Supplies the application context for database, path and string lookups in loadInBackground,
     * and is the UI host in onRelease after the isActivityInvalid checks.
     */
    public final FragmentActivity activity;
    /**
     * Values 0 to 9 have their own cases in both switches; any other value, such as 10, takes the
     * default journal share.
     */
    public final int mode;

    public ActionTask(int mode, FragmentActivity activity) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Shows progress for modes 9 and 10 (with an extra numeric argument) and for modes 0 and 8;
     * onRelease hides it again for 0, 8, 9 and the default branch, and the other modes run with no
     * indicator.
     */
    @Override
    public void onPrepareInternal() {
        if (mode == 10 || mode == 9) {
            ActivityLauncher.showProgress(56300, activity);
        }
        if (mode == 8 || mode == 0) {
            ActivityLauncher.showProgress(activity);
        }
    }

    /**
     * Per mode, returns: 0 the zip name or an empty string; 8 the response body; 1, 9 and the
     * default an Intent; 2 an Integer status; 3 the getAgencyChat result; 4 an AncillaryModel or
     * null; 5 an HTML string; 6 a KeyValuePair; 7 an Integer subject id.
     */
    @Override
    public final Object loadInBackground() {
        switch (mode) {
            case 0:
                final Context applicationContext0 = activity.getApplicationContext();
                // The name joins a fixed prefix, the user id and the current epoch milliseconds,
                // so user 42 at 123456 ms gives the prefix followed by 42_123456, and repeated
                // exports by one user get distinct names.
                String zipName = "debug_info_21_" + UserSession.getUserId(applicationContext0) + "_" + app.util4.AppUtils.currentEpochMillis();
                final String path0 = AppPaths.getInstance(applicationContext0).databaseDir;
                // The whole database directory is zipped into the receipt picture directory under
                // that name; mode 0 of onRelease uploads the file from this same path.
                boolean ok0 = AppUtils.zipFolder(path0, AppPaths.getInstance(applicationContext0).receiptPicDir + "/" + zipName);
                // Failure is signalled by an empty string, which onRelease treats as blank and
                // reports instead of uploading.
                return ok0 ? zipName : "";
            case 8: {
                // Formats the approvals URL with the locale from ImageUrls.usLocale, with the user
                // id as the %d argument. It then sends a GET with JSON auth headers and returns
                // only the response body, which onRelease shows as HTML.
                return (String) HttpClient.postJsonWithContext("GET", ApiEndpoints.url(String.format(ImageUrls.usLocale, "%s://%s/v1/travelers/%d/voyage_approvals", "https", "api1.app.example", UserSession.getUserId(activity.getApplicationContext()))),
                        pk.AppUtils.createJsonAuthHeaders(activity.getApplicationContext()), "", true, activity.getApplicationContext()).body;
            }
            case 9: {
                final Context context = activity.getApplicationContext();
                DatabaseHelper2 da = DatabaseHelper2.getInstance(context);
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/html");
                // A positive main share id appends /journal/<id> to the user path; zero or a
                // negative id leaves the link pointing at the user path alone.
                int lmainTripShareId = JournalStore.getMainShareId(da);
                String path = AppUtils.getUserPath(da.context);
                if (lmainTripShareId > 0) {
                    path += ("/journal/" + lmainTripShareId);
                }
                // The scheme is added after the optional suffix, and the resulting string serves
                // both as the link target and as the visible link text.
                path = "https://" + path;
                // The capitalised placeholder tags are substituted below; unlike the default
                // branch, this template has no date row.
                String htmlBody = "<p>&nbsp;</p> " +
                        "<div class=\"table bloc\" style=\"background: white; display: table; border-collapse: separate; " +
                        "background-color:white; padding: 10px; margin: 4px; border: solid 1px #CCC; " +
                        "-webkit-border-radius: 6px 6px 6px 6px; -moz-border-radius: 6px 6px 6px 6px; -ms-border-radius: 6px 6px 6px 6px;" +
                        " -o-border-radius: 6px 6px 6px 6px; border-radius: 6px 6px 6px 6px; -webkit-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2);" +
                        " -moz-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -ms-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -o-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2);" +
                        " box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); font-family: Helvetica,Sans-serif;color:#333132; \" bgcolor=\"#FFFFFF\">" +
                        " <div class=\"tr\"><div class=\"td\" style=\"float:left;\" ><a href=\"TRIP_JOURNAL_LINK_TAG\" style=\"color:#0877BF; " +
                        "font-weight:bold;font-size:15px; text-decoration:none;\">TRIP_NAME_TAG</a></div> </div> <div class=\"tr\" style=\"clear:both;\"><div class=\"tr\">" +
                        " <div class=\"td\" style=\"color:#0877BF; font-weight:bold;font-size:12px;\"><a href=\"TRIP_JOURNAL_LINK_TAG\" style=\"color:#0877BF; " +
                        "font-weight:bold;font-size:12px;\">TRIP_JOURNAL_LINK_TAG</a></div> </div> </div></div> " +
                        "<p style=\"color:#CCC;font-size:11px; font-family:Arial, Helvetica, sans-serif; clear:both;\">" +
                        "SEND_VIA_TAG  </p>";
                // replaceAll reads each tag as a regular expression, and the tags have no special
                // characters, so each matches literally; the link tag occurs three times and every
                // occurrence is replaced.
                htmlBody = htmlBody.replaceAll("TRIP_JOURNAL_LINK_TAG", path)
                        .replaceAll("TRIP_NAME_TAG", activity.getString(R.string.My_trip_dashboard))
                        .replaceAll("SEND_VIA_TAG", AppUtils.buildDownloadText(da));
                // The body goes into EXTRA_TEXT as the result of toSpannedText rather than as the
                // raw HTML string, and the text/html type set above tells receivers to expect
                // HTML.
                emailIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.toSpannedText(htmlBody, false, null, null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.Check_out_my_trip_dashboard__));
                return emailIntent;
            }
            case 1: {
                final Context context = activity.getApplicationContext();
                // ACTION_SENDTO with a mailto URI limits handlers to mail apps and takes the
                // recipient from the URI itself.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@app.example", null));
                // Set the subject and text
                String subject = context.getString(R.string.Guide) + " " + AppInfo.getInstance(context).versionName;
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                String s = "  \n\n\n\n" + NavigationHelper.buildDeviceInfo(context);
                // Many newlines come before the device details, so those details land well below
                // the start of the message body.
                emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + s);
                return emailIntent;
            }
            case 2: {
                // Returns 500 when no current chat-account group exists, 501 when one exists with
                // a blank affiliateId, and 200 otherwise; onRelease starts the chat task only on
                // 200 and shows any other code in an error dialog.
                int found = 200;
                final AncillaryModel act;
                Context context = activity.getApplicationContext();
                act = Ancillary.findCurrentGroupByType("zendesk_chat_account", DatabaseHelper2.getInstance(context));
                if (act == null) {
                    found = 500;
                } else if (AppUtils.isBlank(act.affiliateId)) {
                    found = 501;
                } else {
                    activity.getApplicationContext();
                    found = 200;
                }
                return found;
            }
            case 3:
                // The result is passed through unchanged; onRelease casts it to GroupSummary and
                // opens the thread chat only when it is non-null.
                return com.bumptech.glide.TripHelper.getAgencyChat(DatabaseHelper2.getInstance(activity.getApplicationContext()));
            case 4: {
                final AncillaryModel act;
                Context context = activity.getApplicationContext();
                // This can be null when no current booking_page group exists; onRelease then still
                // opens the web dialog with an empty URL.
                act = Ancillary.findCurrentGroupByType("booking_page", DatabaseHelper2.getInstance(context));
                return act;
            }
            case 5: {
                // The article id is fixed at -1, so the lookup always asks for that one id; a
                // blank result makes onRelease open nothing.
                final int articleId = -1;
                String tripArticleHtml = ArticleDescription.findTextHtml(articleId, DatabaseHelper2.getInstance(activity.getApplicationContext()));
                return tripArticleHtml;
            }
            case 6: {
                DatabaseHelper2 da = DatabaseHelper2.getInstance(activity.getApplicationContext());
                // Pairs the selected SKU as key with the selected destination id as value;
                // onRelease casts them back to String and Integer for startDownload.
                return new KeyValuePair(GuideDao.getSelectedSku(da), com.bumptech.glide.TripHelper.getSelectedDestinationId(da));
            }
            case 7:
                // Unlike the other branches, this one passes the activity itself rather than its
                // application context; onRelease opens a guide list only when the returned id is
                // at least 1.
                return GuideItem2.findTourSubjectId(DatabaseHelper2.getInstance(activity));
            default: {
                // Share intent for the trip journal link with the journal's date range
                final Context applicationContext = activity.getApplicationContext();
                DatabaseHelper2 da = DatabaseHelper2.getInstance(applicationContext);
                int mainTripShareId = JournalStore.getMainShareId(da);
                String path = AppUtils.getUserPath(da.context);
                if (mainTripShareId > 0) {
                    path += ("/journal/" + mainTripShareId);
                }
                // Collects distinct journal days in cursor order; contains compares with
                // DayKey.equals, so a repeated day is kept once.
                ArrayList<DayKey> days = new ArrayList<>();
                // try-with-resources closes the cursor, and any Throwable from the query or the
                // loop is swallowed, keeping whichever days were collected so far, possibly none.
                try (Cursor cursor = JournalQueries.queryDates(da)) {
                    // Today is computed once from the current UTC date and stands in for every
                    // entry whose date cannot be parsed.
                    final DayKey today = new DayKey(app.util4.AppUtils.nowUtcDateTime().toLocalDate());
                    // A null cursor skips the loop entirely and leaves the list empty.
                    while (cursor != null && cursor.moveToNext()) {
                        try {
                            // LocalDate.parse expects ISO yyyy-MM-dd text; null or any other
                            // format throws, so the catch below adds today once instead of that
                            // entry's date.
                            final DayKey day = new DayKey(LocalDate.parse(CursorReader.getString("date_journal", cursor)));
                            day.shareId = CursorReader.getInt("ZJOURNALENTRY_ZJOURNALIDSHARE", cursor);
                            if (!days.contains(day)) {
                                days.add(day);
                            }
                        } catch (Exception e) {
                            // unreadable date: count the entry as today
                            if (!days.contains(today)) {
                                days.add(today);
                            }
                        }
                    }
                } catch (Throwable ignore) {
                }
                final DayKey firstDay;
                final DayKey lastDay;
                if (!days.isEmpty()) {
                    // firstDay is the first collected day and lastDay is the element itemFromEnd
                    // returns for offset 1; an empty list makes both null, and the date row then
                    // stays blank.
                    firstDay = days.get(0);
                    lastDay = (DayKey) com.google.android.gms.maps.model.SharedHelpers.itemFromEnd(1, days);
                } else {
                    firstDay = null;
                    lastDay = null;
                }
                String htmlBody = "<p>&nbsp;</p> " +
                        "<div class=\"table bloc\" style=\"background: white; display: table; border-collapse: separate; " +
                        "background-color:white; padding: 10px; margin: 4px; border: solid 1px #CCC; " +
                        "-webkit-border-radius: 6px 6px 6px 6px; -moz-border-radius: 6px 6px 6px 6px; -ms-border-radius: 6px 6px 6px 6px;" +
                        " -o-border-radius: 6px 6px 6px 6px; border-radius: 6px 6px 6px 6px; -webkit-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2);" +
                        " -moz-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -ms-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -o-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2);" +
                        " box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); font-family: Helvetica,Sans-serif;color:#333132; \" bgcolor=\"#FFFFFF\">" +
                        " <div class=\"tr\"><div class=\"td\" style=\"float:left;\" ><a href=\"TRIP_JOURNAL_LINK_TAG\" style=\"color:#0877BF; " +
                        "font-weight:bold;font-size:15px; text-decoration:none;\">TRIP_NAME_TAG</a></div>" +
                        "<div class=\"td\" style=\"color:#999;font-size:12px;clear:both;\">TRIP_DATE_TAG</div> </div> <div class=\"tr\" style=\"clear:both;\"><div class=\"tr\">" +
                        " <div class=\"td\" style=\"color:#0877BF; font-weight:bold;font-size:12px;\"><a href=\"TRIP_JOURNAL_LINK_TAG\" style=\"color:#0877BF; " +
                        "font-weight:bold;font-size:12px;\">TRIP_JOURNAL_LINK_TAG</a></div> </div> </div></div> " +
                        "<p style=\"color:#CCC;font-size:11px; font-family:Arial, Helvetica, sans-serif; clear:both;\">" +
                        "SEND_VIA_TAG  </p>";
                // Plain replace inserts the link and the journal name literally, so characters
                // such as $ or a backslash in the name are not read as replacement syntax.
                htmlBody = htmlBody.replace("TRIP_JOURNAL_LINK_TAG", "https://" + path)
                        .replace("TRIP_NAME_TAG", JournalStore.loadMainJournal(false, da).name);
                String dateText = "";
                // Two distinct day objects give the first date, a bar, then the last date, e.g.
                // "first | last"; when both refer to the same object only the first date is shown.
                // A null date inside a DayKey formats as empty text.
                if (lastDay != null && firstDay != lastDay) {
                    dateText = (firstDay.date == null ? "" : firstDay.date.format(AppUtils.getDateFormatter(applicationContext)))
                            + " | "
                            + (lastDay.date != null ? lastDay.date.format(AppUtils.getDateFormatter(applicationContext)) : "");
                } else if (lastDay != null) {
                    if (firstDay.date != null) {
                        dateText = firstDay.date.format(AppUtils.getDateFormatter(applicationContext));
                    }
                }
                // The date tag exists only in this template; the send-via tag gets the same
                // download text as mode 9.
                htmlBody = htmlBody.replaceAll("TRIP_DATE_TAG", dateText)
                        .replaceAll("SEND_VIA_TAG", AppUtils.buildDownloadText(da));
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/html");
                emailIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.toSpannedText(htmlBody, false, null, null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, applicationContext.getString(R.string.My_Trip_Journal));
                return emailIntent;
            }
        }
    }

    /**
     * Each branch casts ob to the type loadInBackground produced for the same mode. Most branches
     * return before touching the UI when isActivityInvalid reports the activity unusable; mode 7
     * has no such check, and mode 1 folds the check into its launch condition.
     */
    @Override
    public final void onRelease(Object ob) {
        switch (mode) {
            case 0:
                String zipFileName = (String) ob;
                if (GuideDataUtils.isActivityInvalid(activity)) {
                    return;
                }
                // The progress shown in onPrepareInternal is hidden only after the activity is
                // confirmed valid, before the blank-name test, so both outcomes clear it.
                ActivityLauncher.hideProgress(activity);
                // An empty name means zipping failed in loadInBackground, so a short message is
                // shown and no upload starts.
                if (AppUtils.isBlank(zipFileName)) {
                    String str = " can't compress ";
                    pk.AppUtils.showWhoopsMessage(str, activity);
                    return;
                } else {
                    final Context applicationContext = activity.getApplicationContext();
                    final ObjectMetadata metadata = new ObjectMetadata();
                    metadata.setContentType("application/zip");
                    // The AWS TransferUtility is built from the app's S3 client and the
                    // application context; upload starts the transfer and returns an observer for
                    // it.
                    final TransferUtility tu = TransferUtility.builder()
                            .s3Client(S3Uploader.getS3Client(applicationContext))
                            .context(applicationContext).build();
                    final String bucketName = "shard1.cdn.app.example";
                    // The object key puts the zip under a fixed folder prefix using the local file
                    // name, e.g. name X becomes debug_test/X.
                    final String key = "debug_test/" + zipFileName;
                    // This must match the path that mode 0 of loadInBackground zipped to, or the
                    // upload will not find the file.
                    final String fileName = AppPaths.getInstance(applicationContext).receiptPicDir + "/" + zipFileName;
                    TransferObserver observer = tu.upload(bucketName, key, new File(fileName), metadata,
                            null);
                    // The listener receives the state changes and errors of this transfer and, on
                    // completion, shows the zip name to the user.
                    final UploadListener uploadListener = new UploadListener(activity, zipFileName);
                    observer.setTransferListener(uploadListener);
                }
                break;
            case 1:
                final Intent emailIntent = (Intent) ob;
                // Starts the mail activity only for a valid activity and a non-null intent; no
                // progress was shown for this mode, so none is hidden.
                if (!GuideDataUtils.isActivityInvalid(activity)
                        && emailIntent != null) {
                    activity.startActivity(emailIntent);
                }
                break;
            case 2:
                final Integer code = (Integer) ob;
                if (GuideDataUtils.isActivityInvalid(activity)) {
                    return;
                }
                // A null code does nothing. A 200 code re-checks the activity and then queues
                // app.journal3.ActionTask with mode 1 through postOnCallbackThread. A 500, 501 or
                // any other code is shown as text in an error dialog.
                if (code == null) {
                } else if (code == 200) {
                    if (GuideDataUtils.isActivityInvalid(activity)) {
                        return;
                    }
                    ExecutorHub.postOnCallbackThread(new app.journal3.ActionTask(1, activity, true));
                } else {
                    pk.AppUtils.showErrorDialog(code.toString(), activity);
                }
                break;
            case 3:
                final GroupSummary groupData = (GroupSummary) ob;
                if (GuideDataUtils.isActivityInvalid(activity)) {
                    return;
                }
                if (groupData == null) {
                    // not open a screen
                } else {
                    app.support2.TripQueries.openAccountThreadChat(groupData, activity);
                }
                break;
            case 4: {
                final AncillaryModel act = (AncillaryModel) ob;

                if (GuideDataUtils.isActivityInvalid(activity)) {
                    return;
                }
                String urlPath = "";
                // A missing model or a blank URL leaves urlPath empty, and the dialog still opens.
                if (act != null && !AppUtils.isBlank(act.url)) {
                    urlPath = act.url;
                }
                FragmentManager fm = activity.getSupportFragmentManager();
                // The same tag is used for dismissByTag and for show, so any dialog previously
                // shown under it is dismissed before the new one appears.
                final String dialogTag = WebViewDialog.class.toString() + "-1";
                DialogFragmentBase.dismissByTag(fm, dialogTag);
                WebViewDialog fragment = new WebViewDialog();
                fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Mtrip_Dialog_FullScreen);
                // The URL is passed as the second argument here, whereas mode 5 passes an empty
                // URL and puts its HTML in the fourth position instead.
                fragment.setArguments(WebViewDialog.createArguments(-1, urlPath,
                        true, null, null, false, -18, null,
                        false, -1, false, false, null, false, false));
                fragment.show(fm, dialogTag);
                break;
            }

            case 5: {
                final String guideHtmlCached = (String) ob;
                if (GuideDataUtils.isActivityInvalid(activity)) {
                    return;
                }
                // Blank HTML, including the case where the lookup for the fixed article id found
                // nothing, opens no dialog.
                if (!AppUtils.isBlank(guideHtmlCached)) {
                    FragmentManager fm = activity.getSupportFragmentManager();
                    final String dialogTag = WebViewOnlyDialog.class.toString() + "-1";
                    DialogFragmentBase.dismissByTag(fm, dialogTag);
                    WebViewOnlyDialog fragment = new WebViewOnlyDialog();
                    fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Mtrip_Dialog_FullScreen);
                    fragment.setArguments(WebViewDialog.createArguments(-1, "", false,
                            guideHtmlCached, "", false, -18, null, false, -1, false, true, null,
                            false, false
                    ));
                    fragment.show(fm, dialogTag);
                }
                break;
            }
            case 6: {
                final KeyValuePair pair = (KeyValuePair) ob;
                if (GuideDataUtils.isActivityInvalid(activity)) {
                    return;
                }
                if (pair == null) {
                    // not open a screen
                } else {
                    final Context context = activity.getApplicationContext();
                    // The key and value are cast to String and Integer, matching the pair built in
                    // loadInBackground, and the download starts with false and the application
                    // context.
                    GuideDataUtils.startDownload((String) pair.key, (Integer) pair.value, false, context);
                }
                break;
            }
            case 7:
                final Integer gotTourSubjectId = (Integer) ob;
                // A null id, or any id below 1, opens nothing; only ids of 1 and above open the
                // guide list in GUIDE mode.
                if (gotTourSubjectId == null) {
                    // not open a screen
                } else if (gotTourSubjectId < 1) {
                    // no guide to open
                } else {
                    DravoLiaListActivity.openGuideList(gotTourSubjectId, BrowseMode.GUIDE, activity);
                }
                break;
            case 8:
                String html = (String) ob;
                if (GuideDataUtils.isActivityInvalid(activity)) {
                    return;
                }
                // Progress is hidden whatever the body holds; only a non-blank body logs the
                // analytics event and opens the simple web dialog.
                ActivityLauncher.hideProgress(activity);
                if (!AppUtils.isBlank(html)) {
                    final Context applicationContext = activity.getApplicationContext();
                    Analytics2.logEvent(applicationContext, "Approval Request");
                    WebViewDialog.showSimple(activity.getSupportFragmentManager(), html);
                }
                break;
            case 9:
                final Intent emailIntent2 = (Intent) ob;
                if (GuideDataUtils.isActivityInvalid(activity)) {
                    return;
                }
                // The intent built in mode 9 goes to shareIntent after the progress from
                // onPrepareInternal is hidden.
                ActivityLauncher.hideProgress(activity);
                AppHelpers.shareIntent(emailIntent2, activity);
                break;
            default:
                // Covers mode 10 and every other unmatched mode, mirroring the journal-share
                // default of loadInBackground.
                final Intent emailIntent3 = (Intent) ob;
                if (GuideDataUtils.isActivityInvalid(activity) || emailIntent3 == null) {
                    return;
                }
                ActivityLauncher.hideProgress(activity);
                AppHelpers.shareIntent(emailIntent3, activity);
                break;
        }
    }

}
