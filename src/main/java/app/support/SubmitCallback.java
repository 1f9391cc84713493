package app.support;

import com.velbevik.view.guide.GuideActivityFragment;

import app.account.UserPreferences;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;

/**
 * Runs once a screen's list has been handed to its adapter. Kind 1, the guide screen: a guide with rows
 * gets back the list position and header progress that its onPause kept (AppUtils2.saveScrollState sets
 * them back to the top for a newly opened guide).
 */
public final class SubmitCallback implements Runnable {
    public final int kind;
    public final GuideActivityFragment fragment;
    public final boolean hasItems;

    public SubmitCallback(int kind, GuideActivityFragment fragment, boolean hasItems) {
        this.kind = kind;
        this.fragment = fragment;
        this.hasItems = hasItems;
    }

    @Override
    public void run() {
        if (!hasItems || GuideDataUtils.isFragmentGone(fragment) || fragment.recyclerView == null) {
            return;
        }
        BasePlayer settings = UserPreferences.getInstance(fragment.getContext());
        int position = settings.getIntPref(0, "KY_KEY_SCROLL_STATE");
        float progress = settings.getFloatPref("KY_KEY_SCROLL_STATE_TRAVEL_2_0_G", 0f);
        if (position > 0) {
            fragment.recyclerView.setSelectionNew(position);
        }
        if (progress > 0 && fragment.motionLayout != null) {
            fragment.motionLayout.setProgress(progress);
        }
    }
}
