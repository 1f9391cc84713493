package app.webcontent;

import android.os.Bundle;
import android.view.View;

/**
 * Web content without its title bar: only the page shows.
 */
public class WebViewOnlyFragment extends WebContentFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setVisibility(View.GONE);
    }
}
