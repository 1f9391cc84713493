/*
 * Background loader with two jobs, chosen by the constructor. Mode 0 uploads a trip chat picture
 * to the trip thread's message endpoint and, on success, fires the DocumentUploadListener held in
 * payload. Mode 1 fills an HTML POI card, builds a share Intent holding it as HTML and as styled
 * text, and shares it from the activity. In mode 1 the fields are reused: fileName, threadId and
 * messageId carry the city/category, description and POI name, and payload carries an optional
 * subject. onPrepareInternal shows a progress indicator for mode 1, and onRelease hides it before
 * sharing. Every cast of context and payload depends on mode matching the constructor used.
 */
package app.api;

import app.remote.ApiEndpoints;
import app.http.HttpClient;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.database.DatabaseHelper2;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.api.ApiResponse;
import app.http.AuthHeader;
import app.launcher.ActivityLauncher;
import app.media.BasePlayer;
import app.remote.ImageUrls;
import app.util.AppUtils;
import app.util6.AppHelpers;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.ceag.app.R;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class UploadOrShareTask extends BasePlayer {
    /**
     * 0 means upload and 1 means share. The constructor fixes it, and all three overrides branch
     * on it.
     */
    public final int mode;
    public final int tripId;
    public final String fileName;
    public final Context context;
    public final String threadId;
    public final String messageId;
    /**
     * Holds a DocumentUploadListener in mode 0 and a subject String, possibly blank, in mode 1;
     * each branch casts it to its own type.
     */
    public final Object payload;

    /**
     * Upload mode: the listener runs only after a successful upload.
     */
    public UploadOrShareTask(int tripId, String fileName, Context context, String threadId, String messageId, DocumentUploadListener payload) {
        super();
        this.mode = 0;
        this.tripId = tripId;
        this.fileName = fileName;
        this.context = context;
        this.threadId = threadId;
        this.messageId = messageId;
        this.payload = payload;
    }

    /**
     * Share mode: the context must be a FragmentActivity, because the share branch and both
     * progress calls cast it back.
     */
    public UploadOrShareTask(FragmentActivity context, int tripId, String fileName, String threadId, String messageId, String payload) {
        super();
        this.mode = 1;
        this.context = context;
        this.tripId = tripId;
        this.fileName = fileName;
        this.threadId = threadId;
        this.messageId = messageId;
        this.payload = payload;
    }

    @Override
    public final Object loadInBackground() {
        Object result = null;
        switch (this.mode) {
            case 0:
                AppPaths paths = AppPaths.getInstance(this.context);
                // The file is looked up by trip id; if it is absent, the method returns null.
                File file = new File(paths.getChatPicById(this.tripId) + "/" + this.fileName);
                if (file.exists()) {
                    String threadId = this.threadId;
                    String messageId = this.messageId;

                    try {
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        String mimeType = AppUtils.getMimeType(file);
                        // A blank MIME type gives a -490 response carrying the file name instead
                        // of an upload.
                        if (AppUtils.isBlank(mimeType)) {
                            ApiResponse response = new ApiResponse(-490);
                            response.data = file.getName();
                            result = response;
                        } else {
                            String fileName = file.getName();
                            MediaType mediaType = MediaType.parse(mimeType);
                            RequestBody requestBody = RequestBody.create(file, mediaType);
                            MultipartBody.Part filePart = MultipartBody.Part.Companion.createFormData("file", fileName, requestBody);
                            builder.addPart(filePart);
                            String url = ApiEndpoints.url(String.format(ImageUrls.usLocale,
                                    "%s://%s//v1/trips/%d/thread/%s/message/%s/upload_file",
                                    "https", "api1.service.example", Integer.valueOf(this.tripId), threadId, messageId));
                            AuthHeader authHeader = new AuthHeader("Authorization", pk.AppUtils.buildBasicAuthValue(context));
                            result = HttpClient.sendRequestWithContext(url, authHeader, builder, false, context);
                        }
                    } catch (Throwable error) {
                        // The error is recorded and result stays null.
                        AppUtils.recordCrash(error, true);
                    }
                }

                return result;
            // The share branch runs for mode 1 and for any other value.
            default:
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                FragmentActivity activity = (FragmentActivity) this.context;
                Context appContext = activity.getApplicationContext();
                DatabaseHelper2 db = DatabaseHelper2.getInstance(appContext);
                // The capitalised tags are replaced below; URL_POI_TAG appears twice, once on the
                // name link and once on the more-info link.
                String templateHtml = "<p>&nbsp;</p> <div class=\"table bloc\" style=\"background: white; display: table; border-collapse: separate; background-color:white; padding: 10px; margin: 4px; border: solid 1px #CCC; -webkit-border-radius: 6px 6px 6px 6px; -moz-border-radius: 6px 6px 6px 6px; -ms-border-radius: 6px 6px 6px 6px; -o-border-radius: 6px 6px 6px 6px; border-radius: 6px 6px 6px 6px; -webkit-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -moz-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -ms-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -o-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); font-family: Helvetica,Sans-serif;color:#333132; \" bgcolor=\"#FFFFFF\"> <div class=\"tr\"> <div class=\"td\" style=\"float:left;\" ><a href=\"URL_POI_TAG\" style=\"color:#0877BF; font-weight:bold;font-size:15px; text-decoration:none;\"><b>POI_NAME_TAG</b></a></td><div class=\"td\" style=\"color:#999;font-size:12px;clear:both;\">CITY_CATEGORY_TAG</div> </div> <div class=\"tr\" style=\"clear:both;\"> <div class=\"td\" style=\"color:#333;font-size:14px;\">DESCRIPTION_TAG</div> </div> <div class=\"tr\"> <div class=\"td\" style=\"color:#0877BF; font-weight:bold;font-size:12px;\"><a href=\"URL_POI_TAG\" style=\"color:#0877BF; font-weight:bold;font-size:12px;\">MORE_INFO_TAG</a></div> </div> </div></div> <p style=\"color:#CCC;font-size:11px; font-family:Arial, Helvetica, sans-serif; clear:both;\">SEND_VIA_TAG </p>";
                String siteUrl = "https://www.guide.example/";
                // Null fields become empty strings, because String.replace throws on a null
                // replacement.
                String cityCategory = AppUtils.nullToDefault(this.fileName, "");
                String description = AppUtils.nullToDefault(this.threadId, "");
                String poiName = AppUtils.nullToDefault(this.messageId, "");
                // This footer text replaces SEND_VIA_TAG.
                String sendViaText = AppUtils.buildDownloadText(db);
                // replaceAll swaps every occurrence, so both links get siteUrl; each remaining tag
                // occurs once.
                String filled = templateHtml.replaceAll("URL_POI_TAG", siteUrl)
                        .replaceAll("URL_PICTURE_TAG", siteUrl)
                        .replace("CITY_CATEGORY_TAG", cityCategory)
                        .replace("DESCRIPTION_TAG", description)
                        .replace("POI_NAME_TAG", poiName)
                        .replaceAll("MORE_INFO_TAG", activity.getString(R.string.more))
                        .replaceAll("SEND_VIA_TAG", sendViaText);
                // The intent carries both a styled text version and the raw HTML, so a receiving
                // app can use either.
                shareIntent.putExtra("android.intent.extra.TEXT", AppUtils.toSpannedText(filled, false, null, null));
                shareIntent.putExtra("android.intent.extra.HTML_TEXT", filled);
                // A non-blank payload becomes the subject verbatim, and the coupon lookup is
                // skipped.
                boolean isBlank = AppUtils.isBlank((String) this.payload);
                String subject;
                if (!isBlank) {
                    subject = (String) this.payload;
                    shareIntent.putExtra("android.intent.extra.SUBJECT", subject);
                } else {
                    int tripId = this.tripId;
                    // Trip ids below 1 skip the query and keep hasCoupon false, so they get the
                    // default subject.
                    boolean hasCoupon = false;

                    // Shares of coupon POIs get no default subject.
                    if (tripId >= 1) {
                        // The query only tests whether any row exists: a POI of this trip whose
                        // subject has type coupon.
                        String sql = "SELECT zsubject.ztype  FROM ZPOI  LEFT JOIN zsubject ON zsubject.zidmtrip=ZPOI.zsubject WHERE  ZPOI.zidmtrip=" + tripId + " AND zsubject.ztype = 'coupon' ";
                        try {
                            // The cursor is closed on both paths. If moveToFirst throws, any close
                            // failure is attached as suppressed and the original error is rethrown
                            // to the outer catch.
                            Cursor cursor = db.rawQuery(sql, null);
                            boolean found = false;
                            if (cursor != null) {
                                try {
                                    found = cursor.moveToFirst();
                                } catch (Throwable t) {
                                    try {
                                        cursor.close();
                                    } catch (Throwable t2) {
                                        t.addSuppressed(t2);
                                    }
                                    throw t;
                                }
                            }

                            if (cursor != null) {
                                cursor.close();
                            }
                            hasCoupon = found;
                        } catch (Throwable t) {
                            // A failed lookup counts as no coupon.
                        }
                    }

                    // Example: trip 12 with a coupon subject gets no SUBJECT extra at all, while
                    // trip 0 gets the Check_out_where_I_went_during_my_trip string.
                    if (!hasCoupon) {
                        subject = activity.getString(R.string.Check_out_where_I_went_during_my_trip);
                        shareIntent.putExtra("android.intent.extra.SUBJECT", subject);
                    }
                }

                result = shareIntent;
                return result;
        }
    }

    /**
     * Mode 0 fires the listener only on a successful response. The share branch casts result to
     * the Intent built in loadInBackground and shares it unless the activity is invalid.
     */
    @Override
    public final void onRelease(Object result) {
        boolean success;
        switch (this.mode) {
            case 0:
                ApiResponse response = (ApiResponse) result;
                success = ApiResponse.isSuccess(response);
                DocumentUploadListener listener = (DocumentUploadListener) this.payload;
                if (success) {
                    listener.onStateChanged(-1, TransferState.COMPLETED);
                }

                return;
            default:
                Intent shareIntent = (Intent) result;
                FragmentActivity activity = (FragmentActivity) this.context;
                // Here success holds whether the activity is invalid, so true means skip. In that
                // case the progress indicator is not hidden.
                success = GuideDataUtils.isActivityInvalid(activity);
                if (!success) {
                    ActivityLauncher.hideProgress(activity);
                    AppHelpers.shareIntent(shareIntent, activity);
                }
        }
    }

    @Override
    public void onPrepareInternal() {
        // Only share mode shows progress; 56300 is passed unchanged to
        // ActivityLauncher.showProgress, and onRelease hides the indicator again.
        if (this.mode == 1) {
            FragmentActivity activity = (FragmentActivity) this.context;
            ActivityLauncher.showProgress(56300, activity);
        }
    }
}
