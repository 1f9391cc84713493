package host;

/**
 * A screen whose pager content it refreshes when the user scrolls or picks a page.
 */
public interface PagerHost {

    /**
     * force reloads the content even when it is current.
     */
    void refresh(boolean force);
}
