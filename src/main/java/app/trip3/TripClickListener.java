/*
 * Click listener whose behaviour is fixed by the type given at construction: PROFILE opens the
 * account dialog, and every other type posts an ActionTask for the activity to one of the executor
 * threads.
 */
package app.trip3;

import android.view.View;

import account.AccountDialog;
import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.nav.ActionTask;
import app.util.AppUtils;

import com.velbevik.view.travel.trip.activity.TripActivity;

public final class TripClickListener implements View.OnClickListener
{
    public TripClickListener(final TripActivity activity, final int type)
    {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view)
    {
        switch (type)
        {
            case PROFILE:

                // Open the profile
                AccountDialog.openDialog(activity.getSupportFragmentManager());
                break;

            default:
                if (!AppUtils.isBlank(""))
                {
                    // The main-thread task is posted only while GuideDataUtils does not report the
                    // activity as invalid; otherwise the click has no effect.
                    if (!GuideDataUtils.isActivityInvalid(activity))
                        ExecutorHub.postOnMainThread(new ActionTask(4, activity));
                }
                else
                    ExecutorHub.postOnCallbackThread(new ActionTask(5, activity));
                break;
        }
    }

    //
    // Inner types
    //

    final static int PROFILE = 0;

    //
    // Members
    //

    public final TripActivity activity;
    public final int type;
}
