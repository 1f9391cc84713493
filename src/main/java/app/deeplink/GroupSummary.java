package app.deeplink;

/**
 * The agency's chat thread of the user's trip group: the group's id, which keys the thread, and
 * the main trip's voyage id, which the conversation is shown under unless it hides it.
 */
public final class GroupSummary {
    public int threadKey;
    public int displayName;
}
