package app.guide.list;

import android.view.View;

/**
 * The premium guide row of a preview guide; the adapter sets its title and icon once.
 */
public final class UpgradeRowHolder extends GuideCardHolder {

    public UpgradeRowHolder(View itemView) {
        super(itemView);
    }
}
