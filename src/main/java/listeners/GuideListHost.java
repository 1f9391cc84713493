package listeners;

/**
 * The screen that hosts the guide list: told when the list cannot be loaded, with the reason to show.
 */
public interface GuideListHost {
    void complain(String description);
}
