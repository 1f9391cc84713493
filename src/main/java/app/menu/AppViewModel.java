/*
 * Builds the refreshable model that AppViewModelFactory creates and refreshes; the constructor and
 * refresh both post an identical DispatchTask, carrying this model and its application, to the
 * event thread.
 */
package app.menu;

import android.app.Application;

import app.media.ExecutorHub;
import app.task.RefreshableModel;
import app.tasks2.DispatchTask;

public final class AppViewModel extends RefreshableModel
{

    // Public Methods
    //

    public AppViewModel(final Application application)
    {

        // Call the super
        //
        super();

        // Update the state on the event thread
        //
        this.application = application;
        ExecutorHub.postOnEventThread(new DispatchTask(this, application, 7));
    }

    @Override
    public final void refresh()
    {
        ExecutorHub.postOnEventThread(new DispatchTask(this, application, 7));
    }

    // Members
    //

    public final Application application;
}
