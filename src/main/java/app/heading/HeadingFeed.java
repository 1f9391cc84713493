package app.heading;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.lifecycle.LiveData;

/**
 * The device's magnetic heading in degrees (0 north, 90 east), from the rotation vector sensor,
 * while someone observes it. A device without that sensor gives no heading.
 */
public final class HeadingFeed extends LiveData<Float> implements SensorEventListener {

    /** Headings closer than this, in degrees, to the last one posted are not posted. */
    public static final float MIN_CHANGE_DEGREES = 1f;

    public final SensorManager sensorManager;
    public final float[] rotation = new float[9];
    public final float[] orientation = new float[3];

    public HeadingFeed(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onActive() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onInactive() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        float heading = (float) ((Math.toDegrees(orientation[0]) + 360.0) % 360.0);
        Float last = getValue();
        if (last == null || Math.min(Math.abs(last - heading), 360f - Math.abs(last - heading)) >= MIN_CHANGE_DEGREES) {
            setValue(heading);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
