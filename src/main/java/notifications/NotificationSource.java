package notifications;

import app.location2.BaseFragment;

/**
 * The notification centre's list as its rows reach it (FeedItemAdapter's mode 1 hands it to each
 * WaitingViewHolder): the fragment that shows the messages and the list's settings.
 */
public final class NotificationSource {
    public final Screen fragment;
    public final Settings settings = new Settings();

    public NotificationSource(Screen fragment) {
        this.fragment = fragment;
    }

    /** The fragment that shows the messages; while clickLocked a tapped message opens nothing. */
    public static class Screen extends BaseFragment {
        public boolean clickLocked;
    }

    /** Whether the rows show their delete button. */
    public static final class Settings {
        public boolean showDelete;
    }
}
