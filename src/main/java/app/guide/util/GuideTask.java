/*
 * loadInBackground marks the tag selection for poiType through AppHelper.updateTagSelection and
 * always returns null. onRelease then checks whether the guide fragment is still there. If it is,
 * it opens a PoiDialog in the fragment's child fragment manager, built from dataId, flagOne,
 * flagTwo, poiType and text.
 */
package app.guide.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.util2.AppHelper;

import app.database.DatabaseHelper2;

import app.listeners.PoiDialog;

import app.media.BasePlayer;

import com.velbevik.view.guide.GuideActivityFragment;

public final class GuideTask extends BasePlayer {
    public final GuideActivityFragment guideFragment;
    public final int dataId;
    public final boolean flagOne;
    public final int flagTwo;
    public final String text;
    public final int poiType;

    public GuideTask(int poiType, GuideActivityFragment guideFragment, int dataId, boolean flagOne, int flagTwo, String text) {
        this.poiType = poiType;
        this.guideFragment = guideFragment;
        this.dataId = dataId;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.text = text;
    }

    @Override
    public final Object loadInBackground() {
        Boolean flag = Boolean.TRUE;
        DatabaseHelper2 db = DatabaseHelper2.getInstance(guideFragment.getContext());
        AppHelper.updateTagSelection(this.poiType, false, -1, flag, db);
        return null;
    }

    @Override
    public final void onRelease(Object value) {
        // The value is always the null returned above, so this cast cannot fail and the result
        // goes unused.
        Void result = (Void) value;
        Fragment fragment = this.guideFragment;
        if (!GuideDataUtils.isFragmentGone(fragment)) {
            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            // A gone fragment skips the dialog, while the database update made in loadInBackground
            // still stands.
            PoiDialog.show4(PoiDialog.createArgs(1000, dataId,
                    -1, -1, -1, -1, flagOne, flagTwo, -500.0,
                    -500.0, poiType, text, null, null, -1, -1, -1,
                    true, false, false), childFragmentManager);
        }
    }
}
