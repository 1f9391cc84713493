package header;

import android.view.View;

import com.ceag.app.R;

/**
 * The header of a place's page, found in the page's views: for a stay's page (kind 1) its logo
 * header, which the page hides when the stay has no logo to show.
 */
public final class HeaderHolder {
    public final View headerView;
    public final int kind;

    public HeaderHolder(View rootView, int kind) {
        this.kind = kind;
        this.headerView = rootView.findViewById(R.id.headerAccommodationLogoIV);
    }
}
