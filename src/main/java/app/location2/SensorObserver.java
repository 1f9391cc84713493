/*
 * Routes LiveData updates into a LocationFragment. Kind 0 takes map marker events with index 31
 * and passes their mode and location to updateLocation. Any other kind takes a heading, adds the
 * declination when a geomagnetic field is known, stores the result and calls onHeadingChanged.
 */
package app.location2;

import android.hardware.GeomagneticField;
import android.location.Location;

import androidx.lifecycle.Observer;

import app.guide.util.GuideDataUtils;
import app.marker.MapMarker;
import app.parser.DelegateHolder;
import compass.BearingCalculator;

@SuppressWarnings("rawtypes")
public final class SensorObserver implements Observer {

    public final int kind;
    public final LocationFragment owner;

    public SensorObserver(LocationFragment owner, int kind)
    {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object data)
    {
        switch (this.kind) {
            case 0:
                MapMarker result = (MapMarker) data;
                LocationFragment getLocationData = owner;
                // Events with any other index, and events without a delegate holder, are ignored.
                if (!GuideDataUtils.isFragmentGone(getLocationData) && result != null && result.index == 31) {
                    DelegateHolder locations = result.owner;
                    if (locations != null) {
                        int mode = locations.mode;
                        Location location = (Location) locations.payload;
                        getLocationData.updateLocation(mode, location);
                    }
                }
                break;
            default:
                Float heading = (Float) data;
                LocationFragment onHeadingChanged = owner;
                if (!GuideDataUtils.isFragmentGone(onHeadingChanged)) {
                    BearingCalculator stateHolder2 = onHeadingChanged.geoState;
                    if (stateHolder2 != null) {
                        GeomagneticField field = stateHolder2.geomagneticField;
                        // Without a field (no location yet), the raw heading still reaches
                        // onHeadingChanged but currentHeading is left unchanged. The sum is not
                        // wrapped: 358 plus a declination of 3.5 gives 361.5.
                        if (field != null) {
                            // Magnetic heading corrected by the local declination
                            float declination = field.getDeclination();
                            heading += declination;
                            stateHolder2.currentHeading = heading;
                        }
                        onHeadingChanged.onHeadingChanged(heading);
                    }
                }
                break;
        }
    }
}
