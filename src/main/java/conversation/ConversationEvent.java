/*
 * Event carried by ConversationStore, whose type tells receivers whether thread and text are set.
 */
package conversation;

import app.api.ApiResponse;

public final class ConversationEvent {

    public ApiResponse thread;
    public final int type;
    public String text;

    public ConversationEvent(int type) {
        this.type = type;
    }
}
