package state;

/**
 * The page state of a pager screen: pageChanged holds while the user moved to another page and
 * the pager has not come to rest.
 */
public final class PageState {
    public boolean pageChanged;
}
