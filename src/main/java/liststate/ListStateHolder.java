package liststate;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.guide.util.GuideDataUtils;
import app.observer.ObserverRegistry2;

/**
 * The state of an activity's place lists that its screens share, such as a place marked or
 * unmarked as a favourite: what is posted reaches every screen of the activity that observes it.
 */
public final class ListStateHolder extends ObserverRegistry2 {

    /** The activity's holder, with the observer following it while the activity lives. */
    public static ListStateHolder obtain(Observer observer, FragmentActivity activity) {
        ListStateHolder holder = GuideDataUtils.getViewModelForActivity(ListStateHolder.class, activity);
        holder.liveData.observe(activity, observer);
        return holder;
    }

    @Override
    public LiveData create() {
        return new MutableLiveData();
    }
}
