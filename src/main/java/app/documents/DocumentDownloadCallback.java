package app.documents;

import android.content.Context;

import binding.RunningState;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Ends the download of a trip document into destination: the answer, which the download writes
 * there, is kept unless the sync was stopped meanwhile, and a failed or stopped download leaves no
 * file, so the next sync fetches the document again.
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
        if (!response.isSuccessful() || !worker.isRunning()) {
            new File(destination).delete();
        }
    }
}
