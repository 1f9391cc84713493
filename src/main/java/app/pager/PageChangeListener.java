package app.pager;

/**
 * Told which picture a page controller shows now (null for an empty list).
 */
public interface PageChangeListener {
    void onPictureChanged(CardItem item);
}
