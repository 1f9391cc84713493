package state;

import androidx.lifecycle.LiveData;

/**
 * The page state of a pager screen, the model its view model (PageStateRegistry) keeps: tracking
 * holds while the screen is shown, and pageChanged holds while the user moved to another page and
 * the pager has not come to rest.
 */
public final class PageState extends LiveData<Object> {
    public boolean tracking;
    public boolean pageChanged;
}
