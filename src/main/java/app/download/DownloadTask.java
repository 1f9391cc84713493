package app.download;

import app.media.BasePlayer;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;

import com.ceag.app.R;

import app.poi2.JournalQueries;

import java.io.File;

import app.guide.util.AppPaths;

import app.database.DatabaseHelper2;

import app.model2.TripStop;

import app.api.TravelApi;

import app.launcher.ActivityLauncher;

import app.api.ApiResponse;

import app.dialog2.JournalFragment;

import app.guide.util.GuideDataUtils;

import app.api.HttpRequests;

import app.callbacks.FragmentCallback;


/**
 * A task that fetches and downloads journal pictures.
 */
public final class DownloadTask extends BasePlayer {

    /**
     * The journal fragment.
     */
    public final JournalFragment fragment;

    /**
     * The task execution mode.
     */
    public final int mode;

    /**
     * Target file name.
     */
    public final String fileName;

    /**
     * Constructor.
     *
     * @param fragment the journal fragment.
     * @param fileName target file name.
     * @param mode     the current execution mode.
     */
    public DownloadTask(final JournalFragment fragment, final String fileName, final int mode) {
        // Mode 0 saves the picture to the public Downloads folder through DownloadManager. Any
        // other mode fetches it into the app's journal picture folder.
        this.mode = mode;
        this.fragment = fragment;
        this.fileName = fileName;
    }

    /**
     * Fetches the picture URL of the journal entry.
     */
    @Override
    public final Object loadInBackground() {
        // Both branches return null when no journal entry matches the file name. Only the non-zero
        // mode turns a null API response into an error response.
        switch (mode) {
            case 0:
                final Context context = fragment.getContext();

                // find the journal entry by its picture file name.
                final TripStop item = JournalQueries.findEntryByImageFileName(fileName, DatabaseHelper2.getInstance(context));

                if (item == null) {
                    return null;
                }

                // get picture urls. Response can be null.
                return TravelApi.getJournalEntryPresignedUrl(item.parentId, context, item.idShare);

            default:
                final Fragment frag = this.fragment;
                final Context context1 = frag.getContext();

                final String file = this.fileName;
                // The name is checked before it is used in the lookup and later joined into a
                // local file path.
                if (!AppPaths.isValidFileName(file)) {
                    return null;
                }

                // find the journal entry by its picture file name.
                final TripStop item1 = JournalQueries.findEntryByImageFileName(file, DatabaseHelper2.getInstance(context1));

                if (item1 == null) {
                    return null;
                }

                // Get picture urls. Response can be null.
                final ApiResponse response = TravelApi.getJournalEntryPresignedUrl(item1.parentId, context1, item1.idShare);
                // Builds a 404 whose body names the entry, so the error message in onRelease can
                // show it. For example, parentId 12 and idShare 3 give a body of "\n(12/3)".
                if (response == null) {
                    final ApiResponse error = new ApiResponse(404);
                    error.body = "\n(" + item1.parentId + "/" + item1.idShare + ")";
                    return error;
                }

                // Removes the local copy of the picture.
                if (ApiResponse.isSuccess(response)) {
                    // The local copy is removed only after the URL fetch succeeds, so a failed
                    // request keeps the old picture. The result of delete() is ignored.
                    final Context ctx = frag.getContext();
                    new File(AppPaths.getInstance(ctx).getJournalPicFile(file)).delete();
                }

                return response;
        }
    }

    @Override
    public final void onRelease(final Object o) {
        // Mode 0 always hides the progress here. Other modes hide it only on failure and leave it
        // shown while the request runs.
        switch (mode) {
            case 0:
                final ApiResponse response = (ApiResponse) o;
                final Fragment frag = fragment;
                ActivityLauncher.hideProgress(frag);

                final String fileName = this.fileName;
                if (ApiResponse.isSuccess(response)) {
                    // On success, the response body holds the picture URL as a String.
                    final DownloadManager.Request request = new DownloadManager.Request(Uri.parse((String) response.body));
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    final Context ctx = frag.getContext();
                    // A detached fragment has no context, so the download is silently skipped.
                    if (ctx != null) {
                        // Sets a new download.
                        DownloadManager manager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
                        manager.enqueue(request);
                    }
                } else {
                    // Shows an error.
                    final Context ctx = frag.getContext();
                    if (ctx != null) {
                        final String message = ctx.getString(R.string.Cannot_save_the_picture_tow_points__STRING, fileName);
                        pk.AppUtils.showCancelDialog(frag.getActivity(), message);
                    }
                }

                break;

            default:
                final ApiResponse response1 = (ApiResponse) o;
                final Fragment frag1 = fragment;

                // Once the fragment is gone, nothing is enqueued and no message is shown.
                if (!GuideDataUtils.isFragmentGone(frag1)) {
                    if (ApiResponse.isSuccess(response1)) {
                        final String url = (String) response1.body;

                        final String ret = AppPaths.getInstance(frag1.getContext()).journalPicDir;
                        final String destPath = ret + '/' + this.fileName;

                        HttpRequests.enqueueRequest(url, destPath, new FragmentCallback(frag1, this.fileName, 11));
                    } else {
                        ActivityLauncher.hideProgress(frag1);

                        final Context context = frag1.getContext();
                        final String msg;
                        // Without a context the message is empty, and only the response body is
                        // shown.
                        if (context != null) {
                            msg = context.getString(R.string.There_was_an_error_while_downloading_the_file___Please_try_again___If_it_continues_please_contact_mTrip_s_support_at_STRING, "support@app.example");
                        } else {
                            msg = "";
                        }
                        final StringBuilder builder = new StringBuilder(msg);
                        // For the 404 built in loadInBackground, this appends the
                        // "(parentId/idShare)" suffix on its own line.
                        builder.append(response1 != null ? AppUtils.nullToDefault((String) response1.body, "") : "");
                        pk.AppUtils.showCancelMessage(builder.toString(), frag1);
                    }
                }

                break;
        }
    }

    @Override
    public final void onPrepareInternal() {
        // Both modes show the same progress.
        switch (mode) {
            case 0:
                ActivityLauncher.showProgress(56500, fragment);
                break;

            default:
                ActivityLauncher.showProgress(56500, fragment);
                break;
        }
    }
}
