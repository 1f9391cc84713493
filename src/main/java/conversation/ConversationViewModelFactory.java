/*
 * Gives activity-scoped access to a ConversationStore. create supplies the store, and the static
 * helpers fetch this factory for the given activity and post events into it. Type 2 carries a
 * thread response and text; type 3 carries nothing.
 */
package conversation;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import app.api.ApiResponse;
import app.guide.util.GuideDataUtils;
import app.observer.ObserverRegistry;

public class ConversationViewModelFactory extends ObserverRegistry {

    public ConversationViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new ConversationStore();
    }

    public static void postEvent(ApiResponse apiResponse, String str, FragmentActivity fragmentActivity) {
        ConversationViewModelFactory viewModelFactory =
                (ConversationViewModelFactory) GuideDataUtils.getViewModelForActivity(
                        ConversationViewModelFactory.class, fragmentActivity);
        ConversationStore store = (ConversationStore) viewModelFactory.get(false);
        ConversationEvent event = new ConversationEvent(2);
        event.thread = apiResponse;
        event.text = str;
        // postValue may be called off the main thread, and observers receive the value on the main
        // thread. Several values posted before delivery collapse into the latest one.
        store.postValue(event);
    }

    public static void postClose(FragmentActivity fragmentActivity) {
        ConversationViewModelFactory viewModelFactory =
                (ConversationViewModelFactory) GuideDataUtils.getViewModelForActivity(
                        ConversationViewModelFactory.class, fragmentActivity);
        ConversationStore store = (ConversationStore) viewModelFactory.get(false);
        store.postValue(new ConversationEvent(3));
    }
}
