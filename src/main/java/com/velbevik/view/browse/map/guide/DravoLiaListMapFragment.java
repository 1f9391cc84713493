/*
 * Wires the back button in this guide list-map fragment's view to a ClickDispatcher; setupViews
 * does nothing when the fragment has no view yet.
 */
package com.velbevik.view.browse.map.guide;

import android.view.View;

import app.ui.util.ClickDispatcher;

import com.ceag.app.R;

import listmap.BaseGuideListMapFragment;

public class DravoLiaListMapFragment extends BaseGuideListMapFragment {

    @Override
    public final void setupViews() {
        View view = getView();
        if (view == null) {
            return;
        }
        view.findViewById(R.id.backBtn).setOnClickListener(new ClickDispatcher(this, 25));
    }
}
