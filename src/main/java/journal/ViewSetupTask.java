package journal;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.poi2.GuideDao;
import app.poi2.GuideItem2;
import app.ui.util.ClickDispatcher;

/**
 * Sets up a map screen's display options button (NavigationMapFragment, kind 3): off the main
 * thread it finds whether the selected guide has options to show (screen items, not a ghost
 * guide), as the explorer map does; the button then opens them, or is hidden.
 */
public final class ViewSetupTask extends BasePlayer {
    public final Fragment fragment;
    public final View view;
    public final int kind;

    public ViewSetupTask(Fragment fragment, View view, int kind) {
        this.fragment = fragment;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public Object loadInBackground() {
        DatabaseHelper2 db = DatabaseHelper2.getInstance(view.getContext());
        return GuideItem2.hasGuideScreenItems(db) && !GuideDao.isGhostGuide(GuideDao.getSelectedSku(db));
    }

    @Override
    public void onRelease(Object result) {
        if (GuideDataUtils.isFragmentGone(fragment)) {
            return;
        }
        if (Boolean.TRUE.equals(result)) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new ClickDispatcher(fragment, 21));
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
