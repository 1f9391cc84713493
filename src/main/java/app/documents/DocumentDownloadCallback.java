package app.documents;

import android.content.Context;

import binding.RunningState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Ends the download of a trip document into destination: the answer is kept there unless the sync
 * was stopped meanwhile, and a failed or stopped download leaves no partial file, so the next sync
 * fetches the document again.
 */
public final class DocumentDownloadCallback implements Callback {
    public final RunningState worker;
    public final int documentId;
    public final int voyageId;
    public final boolean isTypeTwo;
    public final Context context;
    public final String destination;

    public DocumentDownloadCallback(RunningState worker, int documentId, int voyageId, boolean isTypeTwo, Context context, String destination) {
        this.worker = worker;
        this.documentId = documentId;
        this.voyageId = voyageId;
        this.isTypeTwo = isTypeTwo;
        this.context = context;
        this.destination = destination;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        new File(destination).delete();
    }

    @Override
    public void onResponse(Call call, Response response) {
        File file = new File(destination);
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || !worker.isRunning()) {
                file.delete();
                return;
            }
            if (!file.exists() && body != null) {
                File partial = new File(destination + ".part");
                try (InputStream in = body.byteStream()) {
                    Files.copy(in, partial.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                partial.renameTo(file);
            }
        } catch (IOException e) {
            file.delete();
        }
    }
}
