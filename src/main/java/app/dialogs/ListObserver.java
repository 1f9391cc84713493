/*
 * Is a LiveData-based queue tied to one LifecycleRecyclerFragment. Its constructor posts an
 * ActionTask for it onto the event thread, so work is queued as soon as it exists.
 */
package app.dialogs;

import app.journal.ActionTask;
import app.media.ExecutorHub;
import app.task.ApiCallbackQueue;

public final class ListObserver extends ApiCallbackQueue {

   public final LifecycleRecyclerFragment owner;

   public ListObserver(final LifecycleRecyclerFragment owner) {
      super();
      this.owner = owner;
      ExecutorHub.postOnEventThread(new ActionTask(this, 16));
   }
}
