/*
 * LiveData that ConversationViewModelFactory creates and that its static helpers post
 * ConversationEvent values into.
 */
package conversation;

import app.task.BaseTaskFactory;

public final class ConversationStore extends BaseTaskFactory {
}
