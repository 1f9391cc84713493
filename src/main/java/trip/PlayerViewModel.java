package trip;

import android.app.Application;

import java.util.List;

import app.doclist.DocumentState;
import app.docstatus.DocumentStatus;
import app.document.Document;
import app.document3.DocumentArgs;
import app.document3.DocumentViewModel;
import app.media.ExecutorHub;
import app.task.ApiCallbackQueue;

/**
 * The documents the player mode of the documents screen shows, with their states: the main trip's
 * documents, read in the background as the travel document list reads them.
 */
public final class PlayerViewModel extends ApiCallbackQueue<DocumentState> {

    public PlayerViewModel(Application application) {
        ExecutorHub.getInstance().callbackExecutor.execute(() -> {
            DocumentState state = new DocumentState();
            for (Object document : (List) new DocumentViewModel(application).process(new DocumentArgs(false, false, null), application)) {
                state.documents.add(DocumentStatus.fromDocument((Document) document));
            }
            enqueue(state);
        });
    }
}
