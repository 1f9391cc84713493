package holder;

import android.view.View;

/**
 * The views of the place search dialog (AutocompletePlaceDialog) and what its handlers share: the
 * search field, the list of suggested places and its adapter, the search provider's attribution, the
 * field's text watcher and the handler of a picked place.
 */
public final class ViewModifier {

    public Object editTextLayout;
    public Object recyclerView;
    public View attributionView;
    public Object adapter;
    public Object callbackHandler;
    public Object textWatcher;

    /** Shows or hides the provider's attribution (gone once the search field is cleared). */
    public void setVisibility(int visibility) {
        if (attributionView != null) {
            attributionView.setVisibility(visibility);
        }
    }
}
