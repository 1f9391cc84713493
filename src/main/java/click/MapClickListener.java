package click;

import android.view.View;

import com.velbevik.view.map.navigation.NavigationMapFragment;

import app.nav.NavigationHelper;
import app.search.state.SearchState;

/**
 * The navigation screen's buttons: kind 0, the search button, opens the search over the map; kind 1, the
 * cancel button, ends the search: it posts the search state 4 to the screen's model, whose observer hides
 * the button.
 */
public final class MapClickListener implements View.OnClickListener {
    public final NavigationMapFragment fragment;
    public final int kind;

    public MapClickListener(NavigationMapFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            NavigationHelper.showSearchFragment(fragment.getChildFragmentManager());
        } else if (fragment.mapPresenter != null) {
            NavigationHelper.handleBackPress(fragment.getChildFragmentManager(), fragment.getActivity());
            fragment.mapPresenter.post(new SearchState(4));
        }
    }
}
