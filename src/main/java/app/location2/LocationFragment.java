/*
 * Base for screens that use a compass heading together with the device location. It observes a
 * heading feed from an activity-scoped HeadingProvider and location events from
 * MapEventsViewModel, each through a SensorObserver. The latest location, geomagnetic field and
 * heading are kept in a shared BearingCalculator. Each location update rebuilds the field, and
 * headings are corrected by its declination before reaching onHeadingChanged. onDestroy removes
 * both observers and clears the shared state.
 */
package app.location2;

import android.hardware.GeomagneticField;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.guide.util.GuideDataUtils;
import app.heading.HeadingFeed;
import app.heading.HeadingProvider;

import app.observer.ObserverRegistry;
import app.util.BoundsFactory;
import app.viewmodel.MapEventsViewModel;
import compass.BearingCalculator;

public abstract class LocationFragment extends SimpleBaseFragment {

    public BearingCalculator geoState = new BearingCalculator();
    public HeadingProvider locationProvider;
    public MapEventsViewModel sensorManager;
    public SensorObserver locationCallback;
    public SensorObserver headingCallback;

    {
        geoState.currentHeading = 0f;
        locationCallback = new SensorObserver(this, 0);
        headingCallback = new SensorObserver(this, 1);
    }

    public LocationFragment()
    {
        super();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Each observer is removed only if its source was set, so a subclass that never subscribed
        // to headings skips that part.
        if (locationProvider != null) {
            ObserverRegistry owner = locationProvider;
            SensorObserver ll = headingCallback;
            owner.removeObserver(ll);
            locationProvider = null;
            headingCallback = null;
        }
        if (geoState != null) {
            BearingCalculator tracker2 = geoState;
            tracker2.currentLocation = null;
            tracker2.geomagneticField = null;
            // Once geoState is null, late callbacks in SensorObserver and updateLocation find
            // nothing to update.
            geoState = null;
        }
        if (sensorManager != null) {
            MapEventsViewModel bar2 = this.sensorManager;
            SensorObserver foo2 = locationCallback;
            bar2.removeObserver(foo2);
            sensorManager = null;
            locationCallback = null;
        }
    }

    @Override
    public void onPause()
    {
        if (geoState != null) {
            geoState.getClass();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        if (geoState != null) {
            geoState.getClass();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses return false from isLocationRequired to skip the heading feed; location
        // events are observed either way.
        if (isLocationRequired()) {
            SensorObserver callback2 = headingCallback;
            Class<HeadingProvider> clazz = HeadingProvider.class;
            FragmentActivity activity2 = getActivity();
            HeadingProvider model2 = (HeadingProvider) GuideDataUtils.getViewModelForActivity(clazz, activity2);
            // The heading feed is observed against the activity's lifecycle, not the fragment's
            // view.
            HeadingFeed live2 = (HeadingFeed) model2.get(true);
            live2.observe(activity2, callback2);
            locationProvider = model2;
        }
        sensorManager = MapEventsViewModel.get(locationCallback, getActivity());
    }

    public boolean isLocationRequired()
    {
        return true;
    }

    public void updateLocation(int provider, Location location)
    {
        if (!GuideDataUtils.isFragmentGone(this)) {
            BearingCalculator tracker = geoState;
            if (tracker != null) {
                // Equal locations are skipped, so the field is not rebuilt for repeated fixes. A
                // null location is stored but keeps the old field.
                boolean same = BoundsFactory.areEqual(tracker.currentLocation, location);
                if (!same) {
                    // A new location needs a fresh geomagnetic model for the declination
                    tracker.currentLocation = location;
                    if (location != null) {
                        // GeomagneticField takes latitude and longitude in degrees, altitude in
                        // metres and time in epoch milliseconds. The doubles are narrowed to
                        // float.
                        tracker.geomagneticField = new GeomagneticField((float) location.getLatitude(), (float) location.getLongitude(), (float) location.getAltitude(), System.currentTimeMillis());
                    }
                }
            }
        }
    }

    public abstract void onHeadingChanged(float angle);
}
