package map;

import androidx.lifecycle.LiveData;

import viewmodel.BaseEventViewModel;

/**
 * The more screen's search (MoreSearchPoiListActivity): its list and map post what the user
 * picked, a place or a street, and the screen follows it; a place search row dispatches its place
 * (MultiActionClickListener action 6).
 */
public final class GuideMapViewModel extends BaseEventViewModel {

    @Override
    public LiveData create() {
        return new MapLiveData();
    }
}
