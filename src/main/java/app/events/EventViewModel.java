/*
 * Gives each activity a shared EventViewModel whose LiveData is the EventAppContext built by
 * create. attach fetches the activity-scoped model, gets its LiveData through get(true) and
 * registers the caller's observer against the activity's lifecycle.
 */
package app.events;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;

import app.guide.util.GuideDataUtils;
import app.chat.core.AppViewModel;

public class EventViewModel extends AppViewModel {

    public EventViewModel(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new EventAppContext(application);
    }

    public static EventViewModel attach(Observer view, FragmentActivity activity) {
        EventViewModel viewModel = GuideDataUtils.getViewModelForActivity(EventViewModel.class, activity);
        // The cast holds because create returns an EventAppContext.
        EventAppContext context = (EventAppContext) viewModel.get(true);

        context.observe(activity, view);
        return viewModel;
    }
}
