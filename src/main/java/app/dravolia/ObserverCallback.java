package app.dravolia;

import android.database.Cursor;

import androidx.lifecycle.Observer;

import app.guide.util.GuideDataUtils;

/**
 * What the place browser observes. Kind 0 is its list's cursor, shown through onDataLoaded; kind
 * 1 (a place changed elsewhere), 2 (the purchases) and 3 (the trip) each reload the list. Nothing
 * runs once the browser is gone.
 */
public final class ObserverCallback implements Observer {
    public final int kind;
    public final BaseDravoLiaFragment fragment;

    public ObserverCallback(BaseDravoLiaFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        if (GuideDataUtils.isFragmentGone(fragment)) {
            return;
        }
        if (kind == 0) {
            fragment.onDataLoaded((Cursor) value);
        } else {
            fragment.refreshList();
        }
    }
}
