package views;

import android.view.View;

import com.ceag.app.R;

/**
 * The badge of a trip item that tells who added it (kind 1: a transport screen's header). The
 * screen shows or hides badgeView.
 */
public final class CreatorBadgeHolder {
    public final int kind;
    public final View badgeView;

    public CreatorBadgeHolder(View view, int kind) {
        this.kind = kind;
        this.badgeView = view.findViewById(R.id.creatorBadgeTV);
    }
}
