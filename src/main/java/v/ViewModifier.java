package v;

import android.view.View;

/**
 * The views of the guide update and sharing screen (GuideUpdateSyncFragment) that its handlers
 * change: the buttons, the count of items to share and the time of the last update.
 */
public final class ViewModifier {

    public View cancelBtn;
    public View detailBtn;
    public View itemToBeShareTV;
    public View lastUpdateTV;
    public View shareBtn;
    public View updateTB;
}
