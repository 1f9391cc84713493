package trip;

import app.doclist.DocumentState;
import app.task.ApiCallbackQueue;

/**
 * The documents the player mode of the documents screen shows, with their states, as they are
 * handed to it.
 */
public final class PlayerViewModel extends ApiCallbackQueue<DocumentState> {
}
