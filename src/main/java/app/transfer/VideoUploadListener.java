/*
 * Finishes a journal entry upload once the transfer it listens to completes. A video entry then
 * starts a second upload of its video file to S3, keyed by the user id and file name, with a kind
 * 0 DispatchingTransferListener that marks the entry and finishes the job. Any other entry is
 * marked uploaded at once. When notifyOnError is true, the completer receives success after
 * marking or failure on any error.
 */
package app.transfer;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.util.Md5Utils;

import app.database.DatabaseHelper2;
import model.EntryRecord;
import app.guide.util.AppPaths;
import app.poi2.JournalQueries;
import androidx.work.ListenableWorker.Result;
import app.util.S3Uploader;
import app.util.UserSession;

import java.io.File;
import java.util.Base64;
import java.util.Locale;

public final class VideoUploadListener implements TransferListener {
    /**
     * Receives a Result only when notifyOnError is true.
     */
    public final CallbackToFutureAdapter.Completer completer;
    public final Context context;
    public final EntryRecord entry;
    public final DatabaseHelper2 listener;
    /**
     * Despite the name, this flag also gates the success result, not only failures.
     */
    public final boolean notifyOnError;

    public VideoUploadListener(EntryRecord entryRecord, DatabaseHelper2 databaseHelper2, boolean notifyOnError, CallbackToFutureAdapter.Completer completer, Context context) {
        this.entry = entryRecord;
        this.listener = databaseHelper2;
        this.notifyOnError = notifyOnError;
        this.completer = completer;
        this.context = context;
    }

    @Override
    public final void onError(int id, Exception exc) {
        if (this.notifyOnError) {
            this.completer.set(Result.failure());
        }
    }

    @Override
    public final void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
    }

    @Override
    public final void onStateChanged(int id, TransferState transferState) {
        if (transferState == TransferState.COMPLETED) {
            final EntryRecord entry = this.entry;
            if ("video".equalsIgnoreCase(entry.entryType)) {
                final String videoFileName = entry.videoFileName;
                // Kind 0 routes the second transfer's callbacks back to this listener's entry,
                // helper and completer.
                final DispatchingTransferListener dispatchingTransferListener = new DispatchingTransferListener(this, 0);
                final Context context = this.context;
                final AppPaths appPaths = AppPaths.getInstance(context);
                final String fileName = videoFileName;
                // The local video is resolved through the same path helper used for journal
                // pictures.
                final File file = new File(appPaths.getJournalPicFile(fileName));
                try {
                    final ObjectMetadata objectMetadata = new ObjectMetadata();
                    // Content length and the Base64 MD5 digest let S3 check that the stored object
                    // matches the local file.
                    objectMetadata.setContentLength(file.length());
                    objectMetadata.setContentMD5(Base64.getEncoder().encodeToString(Md5Utils.computeMD5Hash(file)));
                    final StringBuilder sb = new StringBuilder();
                    // The key is built as user_pictures/<userId>/journal/videos/<fileName>, e.g.
                    // user 42 and Clip.MP4 give user_pictures/42/journal/videos/Clip.MP4 before
                    // lowercasing.
                    sb.append("user_pictures/");
                    int userId = UserSession.getUserId(context);
                    sb.append(userId);
                    sb.append("/");
                    sb.append("journal/videos/");
                    sb.append(fileName);
                    Locale locale = Locale.getDefault();
                    String key = sb.toString();
                    // The whole key is lowercased with the default locale, so the example becomes
                    // user_pictures/42/journal/videos/clip.mp4.
                    key = key.toLowerCase(locale);
                    // Any exception while hashing or starting the upload stops here. The entry is
                    // then not marked uploaded, and the failure is reported like a transfer error.
                    S3Uploader.getTransferUtility(context).upload("shard1.cdn.app.example", key, file, objectMetadata, null, dispatchingTransferListener);
                } catch (final Exception unused) {
                    onError(id, unused);
                }
            } else {
                // Non-video entries need no second upload, so they are marked uploaded right away.
                JournalQueries.markUploaded(entry.idLocal, this.listener);
                if (this.notifyOnError) {
                    this.completer.set(Result.success());
                }
            }
        }
    }

}
