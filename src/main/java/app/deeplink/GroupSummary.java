package app.deeplink;

/**
 * The agency's chat thread of the user's trip group: the thread's key and the name shown for it.
 */
public final class GroupSummary {
    public String threadKey;
    public String displayName;
}
