package supportchat;

import java.util.List;

/**
 * Stand-in for the agency's support chat SDK, which no registry serves (a support service, not
 * rebuilt): it opens no screen and reaches no server; it keeps the conversation last asked for,
 * its subject and tags, so the project's code that starts a chat runs.
 */
public final class SupportChat {

    /** The subject of the conversation last started, or null. */
    public static String subject;
    /** The tags the conversation last started was filed under. */
    public static List<String> tags;

    private SupportChat() {
    }

    public static synchronized void start(String theSubject, List<String> theTags) {
        subject = theSubject;
        tags = theTags;
    }
}
