package app.trip.list;

import app.observer.ObserverRegistry;
import app.trips.base.ActionPresenter;

/** The tab of the trips that are over, the latest first. */
public class PastTripFragment extends ActionPresenter {
    @Override
    public Class<? extends ObserverRegistry> getLoaderFactoryClass() {
        return ArchivedTripListFactory.class;
    }

    @Override
    public int getListObserverKind() {
        return 17;
    }
}
