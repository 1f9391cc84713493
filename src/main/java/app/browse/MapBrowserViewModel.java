/*
 * Provides an activity-scoped view model: getInstance fetches the MapBrowserViewModel for the
 * given activity through GuideDataUtils, and create supplies a new EmptyBrowserFragment as its
 * LiveData.
 */
package app.browse;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import app.guide.util.GuideDataUtils;
import app.observer.ObserverRegistry2;

public class MapBrowserViewModel extends ObserverRegistry2 {
    public static MapBrowserViewModel getInstance(FragmentActivity activity) {
        return (MapBrowserViewModel) GuideDataUtils.getViewModelForActivity(MapBrowserViewModel.class, activity);
    }
    
    @Override public final LiveData create() {
        return new EmptyBrowserFragment();
    }
}
