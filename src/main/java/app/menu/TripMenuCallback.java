/*
 * Reacts to a loaded group by making the activity presenter's view visible and giving it a
 * background resource.
 */
package app.menu;

import android.view.View;

import com.velbevik.view.travel.menu.floating.TripMenuActivity;

import app.database.MultiWrapper;
import app.messages.BrowserCallbacks;
import app.poi2.GroupInfo;

public final class TripMenuCallback extends BrowserCallbacks
{
    /**
     * context goes to BrowserCallbacks and activity is kept for onGroupLoaded; both have the
     * activity type.
     */
    public TripMenuCallback(final TripMenuActivity activity, final TripMenuActivity context)
    {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onGroupLoaded(final GroupInfo g)
    {
        // The cast requires the presenter's view to be a MultiWrapper.
        final MultiWrapper wrapper = (MultiWrapper)activity.presenter.view;

        // Show the wrapper with its background
        wrapper.setVisibility2(View.VISIBLE);
        wrapper.setBackgroundRes(2131231256);
    }

    public final TripMenuActivity activity;
}
