package trip;

import android.app.Application;

import app.doclist.DocumentListener;
import app.doclist.DocumentState;
import app.task.ApiCallbackQueue;

/**
 * A visit's documents with their states, as the documents screen shows them: TripTask kind 16
 * reads them for the visit (with the application in visitData) and hands them here.
 */
public final class VisitViewModel extends ApiCallbackQueue<DocumentState> implements DocumentListener {
    public final Application visitData;

    public VisitViewModel(Application application) {
        this.visitData = application;
    }

    @Override
    public void onDocumentsLoaded(DocumentState state) {
        enqueue(state);
    }
}
