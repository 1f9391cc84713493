package app.cached;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;

import app.guide.util.GuideDataUtils;
import app.observer.ObserverRegistry;
import app.poi2.Trip;

public class AdManager extends ObserverRegistry {

    public AdManager(final Application application) {
        super(application);
    }

    /**
     * Does nothing for an invalid activity; otherwise the activity-scoped manager loads its trip.
     */
    public static void loadIfAbsent (final FragmentActivity activity) {
        if (GuideDataUtils.isActivityInvalid(activity)) return;

        AdManager adManager = GuideDataUtils.getViewModelForActivity(AdManager.class, activity);

        ((AdRequester) adManager.get(true)).refresh();
    }

    /**
     * Observes the activity-scoped manager and returns it; a cached Trip is delivered at once,
     * otherwise observation goes through get(true).
     */
    public static AdManager observeCachedData(final Observer observer, final FragmentActivity activity) {

        AdManager adManager =
                GuideDataUtils.getViewModelForActivity(AdManager.class, activity);

        LiveData cached = adManager.liveData;
        Trip cachedValue = null;

        // With no observer yet there is no cached value, so the method falls through to the
        // get(true) path.
        if (cached != null) {
            cachedValue = (Trip) ((AdRequester) cached).getValue();
        }

        adManager = GuideDataUtils.getViewModelForActivity(AdManager.class, activity);

        if (cachedValue != null) {
            final AdRequester requester = (AdRequester) adManager.get(false);

            requester.observe(activity, observer);
            // Delivers the cached value right away so the observer does not wait for the next
            // change.
            observer.onChanged(cachedValue);

            return adManager;
        }

        adManager = GuideDataUtils.getViewModelForActivity(AdManager.class, activity);

        ((AdRequester) adManager.get(true)).observe(activity, observer);

        return adManager;
    }

    @Override
    public final LiveData create(final Application application) {
        return new AdRequester(application);
    }
}
