/*
 * Applies LiveData updates to the trip activity, with the type given at construction deciding how
 * the value is cast and used: dialog results, worker state, sync errors, header summaries,
 * ancillary groups and alarm lists. Every branch except the alarm one first checks that the
 * activity is not finishing. The dialog and error branches post a TripLoader to rebuild the menu
 * or reselect the tab.
 */
package app.trip3;

import android.view.View;

import androidx.lifecycle.Observer;

import app.ancillary.AncillaryModel;
import app.database.MultiWrapper;
import app.events.DialogResult;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.imagemenu.ImageLoader;
import app.media.ExecutorHub;
import app.summary.TripSummary;
import app.support2.AppUtils2;
import app.support2.TripQueries;
import app.task.ApplicationTask;
import app.task.JournalTask;
import app.tripsync.ErrorResult;
import app.tripsync.SubjectViewModel;
import app.util.AppUtils;
import app.work.CursorReader;
import androidx.work.WorkInfo;

import com.ceag.app.R;
import com.velbevik.dao.model.container.travel.TravelRole;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.travel.trip.activity.TripActivity;

import java.util.ArrayList;

public final class TripObserver implements Observer<Object>
{
    public TripObserver(final TripActivity activity, final int type)
    {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onChanged(final Object o)
    {
        switch (type)
        {
            case DIALOG:
                // Codes 85 and 827 both rerun the INIT loader after switching local mode off or on
                // respectively; code 823 opens the guide whose id is parsed from the result data.
                final DialogResult r = (DialogResult)o;

                // Handle the result of a dialog
                if(!activity.isFinishing())
                {
                    if (DialogResult.hasCode(r, 85))
                    {
                        activity.localMode.update(false);
                        ExecutorHub.postOnMainThread(new TripLoader(activity, TripLoader.INIT));
                    }
                    else if (DialogResult.hasCode(r, 823))
                        GuideDataUtils.openGuideWithWorker(AppUtils.parseIntOrMinusOne(AppUtils.objectToString(r.data)), activity, TravelRole.ROLE_TRAVELER);
                    else if (DialogResult.hasCode(r, 827))
                    {
                        activity.localMode.update(true);
                        ExecutorHub.postOnMainThread(new TripLoader(activity, TripLoader.INIT));
                    }
                }
                break;

            case TASK:
                // Only a non-null WorkInfo in state SUCCEEDED reloads the activity; running,
                // failed or cancelled work is ignored.
                final WorkInfo x = (WorkInfo)o;
                if (null != x && x.getState() == WorkInfo.State.SUCCEEDED && !activity.isFinishing())
                    activity.reload(true, false);
                break;

            case ERROR:
                final ErrorResult e = (ErrorResult)o;

                // Show the User an Error
                if(!activity.isFinishing())
                {
                    // The refresh spinner is stopped before the code is examined, so it stops for
                    // every error.
                    activity.swipeRefresh.setRefreshing(false);

                    switch (e.code)
                    {
                        // Codes 203, -501, 505 and -500 each get their own handling; every other
                        // code falls to the local-mode path below.
                        case 203:
                            activity.logout();
                            break;

                        case -501:
                            TripQueries.showSnackbarRes(activity.rootView, R.string.An_error_has_occured__please_try_later);
                            break;

                        case 505:
                            TripQueries.showSnackbarRes(activity.rootView, R.string.You_are_not_connected_to_the_Internet);
                            break;

                        case -500:
                            pk.AppUtils.showCancelMessage(AppUtils2.getConnectionErrorMessage(activity.getApplicationContext()), activity);
                            break;

                        // Any other code switches to local mode and runs a JournalTask with the
                        // error's retry value; only code 210 skips posting the LOAD_FROM_LOCAL
                        // loader that reselects the tab.
                        default:
                            // Reload the tab selection unless the code is 210
                            if (e.code != 210)
                                ExecutorHub.postOnMainThread(new TripLoader(activity, TripLoader.LOAD_FROM_LOCAL));
                            activity.localMode.update(true);
                            // The cast requires viewModels to hold a SubjectViewModel, whose
                            // application is also handed to the task.
                            final ApplicationTask model = (SubjectViewModel)activity.viewModels.get(false);
                            ExecutorHub.execute(new JournalTask(model, e.retry, model.application, 0));
                            break;
                    }
                }
                break;

            case HEADER:

                // Fill a header
                final TripSummary h = (TripSummary)o;
                if (!activity.isFinishing() && null != h)
                {
                    // An equal summary is skipped, so a repeated emission of the same header
                    // reloads neither the image nor the texts.
                    if (null == activity.currentSummary || !activity.currentSummary.equals(h))
                    {
                        // Set the Item
                        activity.currentSummary = h;

                        // Both header views are hidden first, then at most one is shown: the image
                        // when imageUrl is not blank, else the text when it is not blank. When
                        // showHeader is false the header views keep their previous state.
                        if (h.showHeader)
                        {
                            // Hide the header views
                            activity.headerTextView.setVisibility(View.GONE);
                            activity.headerImage.setVisibility2(View.GONE);

                            // Show the image, else the text
                            if (!AppUtils.isBlank(h.imageUrl))
                            {
                                final MultiWrapper image = activity.headerImage;
                                if (null != image)
                                {
                                    image.setVisibility2(View.VISIBLE);
                                    ImageLoader.loadUrl(h.imageUrl, h.imageKey, AppPaths.getInstance(activity.getApplicationContext()).getGraphicsDir(), (ImageViewWithCallBack)activity.headerImage.target);
                                }
                            }
                            else if (!AppUtils.isBlank(h.text))
                            {
                                activity.headerTextView.setText(h.text);
                                activity.headerTextView.setVisibility(View.VISIBLE);
                            }
                        }

                        // The welcome line is updated whenever the summary changed, whether or not
                        // showHeader is set; a blank title hides only the text view, not
                        // welcomeLayout.
                        if (!activity.isFinishing() && null != activity.welcomeTextView)
                        {
                            // Travel name
                            if (AppUtils.isBlank(h.title))
                                activity.welcomeTextView.setVisibility(View.GONE);
                            else
                            {
                                activity.welcomeLayout.setVisibility(View.VISIBLE);
                                activity.welcomeTextView.setVisibility(View.VISIBLE);
                                activity.welcomeTextView.setText(activity.getString(R.string.Welcome_STRING__, h.title));
                            }
                        }
                    }
                }
                break;

            case EXPERIENCE:

                final AncillaryModel g = (AncillaryModel)o;
                // The update is taken when either value is null or the two differ, so only two
                // equal non-null groups are ignored; taking it always hides the ancillary label.
                if (!activity.isFinishing() && (!(null != activity.currentAncillary && null != g) || !activity.currentAncillary.equals(g)))
                {
                    // Update the item
                    activity.currentAncillary = g;

                    // Hide the layout
                    ((TextViewStyleBase)activity.ancillaryViews.label).setVisibility(View.GONE);
                }
                break;

            case ALARM:
            default:

                // ALARM and any unknown type hand the list to CursorReader with the alarm
                // container and adapter, even while the activity is finishing.
                CursorReader.update((ArrayList)o, activity.alarmContainer, activity.alarmAdapter);
                break;
        }
    }

    //
    // Inner type
    //

    final static int DIALOG = 0, TASK = 1, ERROR = 2, HEADER = 3, EXPERIENCE = 4, ALARM = 5;

    //
    // Members
    //

    public final TripActivity activity;
    public final int type;
}
