package app.trip.list;

import app.observer.ObserverRegistry;
import app.trips.base.ActionPresenter;

/** The tab of the trips not over yet, the next one first and highlighted. */
public class ComingTripFragment extends ActionPresenter {
    @Override
    public Class<? extends ObserverRegistry> getLoaderFactoryClass() {
        return TripListFactory.class;
    }

    @Override
    public int getListObserverKind() {
        return 16;
    }
}
