/*
 * Turns accelerometer and magnetometer readings into a device orientation matrix for the AR
 * overlay. onStart looks up the first sensor of each type and registers it for game-rate events.
 * Each event is low-pass filtered into gravityValues or geomagneticValues. The two vectors are
 * combined by SensorManager.getRotationMatrix, remapped for the display rotation and smoothed
 * against the previous matrix. The result is multiplied with declination and axis corrections,
 * then published to ItemRegistry and MatrixPublisher. Accelerometer events also store a tilt
 * heading in ItemRegistry.state. updateLocation must supply a first location before any event is
 * processed, because it creates the geomagnetic field that onSensorChanged waits for.
 */
package com.velbevik.ar;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;

import com.velbevik.view.BaseActivity;

import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.matrix.MatrixPublisher;
import app.matrix.RotationMatrix;

import app.location.LocationComparator;
import app.ui.util.ItemRegistry;
import app.target.ArItem;

public abstract class BaseCompassLocationActivity extends BaseActivity implements SensorEventListener {

    public boolean isAccelerationOutOfRange = false;
    public Sensor accelerometer = null;
    /**
     * The previous filtered rotation, which each new matrix is blended with.
     */
    public float[] smoothedMatrix;
    public float[] gravityValues;

    /**
     * Lets only one event be processed at a time; onDestroy sets it to null, and onSensorChanged
     * then ignores all later events.
     */
    public AtomicBoolean sensorBusy = new AtomicBoolean(false);

    /**
     * Stays null until updateLocation receives a first location; while it is null, onSensorChanged
     * drops every event.
     */
    public GeomagneticField geomagneticField = null;

    public RotationMatrix deviceRotation;
    public Sensor magnetometer = null;
    public Location lastLocation;
    /**
     * A rotation about Y by the negated magnetic declination. updateLocation writes it and
     * onSensorChanged reads it, both under this object's own monitor.
     */
    public RotationMatrix declinationMatrix;
    public float[] geomagneticValues;
    public List sensors = null;
    public float[] rotationMatrix;
    public float[] rawRotationMatrix;
    public RotationMatrix pitchCorrection;
    public RotationMatrix yawCorrection;
    public RotationMatrix currentRotation;
    public SensorManager sensorManager = null;

    @Override
    public void onDestroy() {
        super.onDestroy();

        ArrayList<ArItem> registeredItems = ItemRegistry.items;
        if (registeredItems != null) {
            // ItemRegistry.items is static, so destroying the activity empties the item list for
            // all code that reads it.
            registeredItems.clear();
        }

        this.sensorBusy = null;
        this.rawRotationMatrix = null;
        this.rotationMatrix = null;
        this.gravityValues = null;
        this.geomagneticValues = null;
        this.deviceRotation = null;
        this.currentRotation = null;
        this.pitchCorrection = null;
        this.geomagneticField = null;
        this.declinationMatrix = null;
        this.sensorManager = null;
        this.accelerometer = null;
        this.magnetometer = null;
        if (this.sensors != null) {
            this.sensors = null;
        }

        this.yawCorrection = null;
        this.smoothedMatrix = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {

            if (!isFinishing() && geomagneticField != null) {
                AtomicBoolean busy = this.sensorBusy;
                // Events arriving while a previous one is still processed are dropped.
                if (busy != null && busy.compareAndSet(false, true)) {
                    // Display rotation 1 is ROTATION_90; every other rotation takes the portrait
                    // path.
                    boolean landscape =
                            getWindowManager().getDefaultDisplay()
                                    .getRotation() == 1;
                    // The values are copied because the framework may reuse the event's array.
                    float[] data = event.values.clone();
                    int type = event.sensor.getType();
                    int headingRel = -1;

                    // Type 1 is the accelerometer and type 2 the magnetometer. Other types skip
                    // filtering and only rebuild the matrix from the stored vectors.
                    if (type != 1) {
                        if (type == 2) {
                            float[] lp = com.bumptech.glide.TravelHelpers.lowPassFilter(2.0F, 4.0F, data, geomagneticValues);

                            geomagneticValues[0] = lp[0];
                            geomagneticValues[1] = lp[1];
                            geomagneticValues[2] = lp[2];

                            double mag = Math.sqrt(
                                    geomagneticValues[0] * geomagneticValues[0]
                                            + geomagneticValues[1] * geomagneticValues[1]
                                            + geomagneticValues[2] * geomagneticValues[2]);


                            // A filtered field strength (in microtesla) above 200 sets the flag.
                            // The guard is then released and the event dropped before the matrices
                            // change, though the filtered values are already stored.
                            isAccelerationOutOfRange = mag < 0.0 || mag > 200.0;

                            if (isAccelerationOutOfRange) {
                                sensorBusy.set(false);
                                return;
                            }
                        }
                    }
                    else {

                        float[] lp = com.bumptech.glide.TravelHelpers.lowPassFilter(0.5F, 1.0F, data, gravityValues);

                        gravityValues[0] = lp[0];
                        gravityValues[1] = lp[1];
                        gravityValues[2] = lp[2];

                        // Negating gravity gives the up direction in device coordinates.
                        float skyX = -gravityValues[0];
                        float skyY = -gravityValues[1];
                        float skyZ = -gravityValues[2];

                        // Device lying nearly flat: no usable heading.
                        if ((skyX * skyX + skyY * skyY) * 4.0f < skyZ * skyZ) {
                            // This branch runs when the horizontal up component is under half the
                            // vertical one, within about 27 degrees of flat. The -1 still receives
                            // the orientation offset below.
                            headingRel = -1;
                        } else {
                            // Example: held upright in portrait, gravity is about (0, 9.8, 0), so
                            // sky is (0, -9.8, 0), atan2(9.8, 0) is 90 degrees and the heading is
                            // 90 - 90 = 0, which becomes -90 after the portrait offset below.
                            headingRel = 90 - Math.round(
                                    ((float) Math.atan2(-skyY, skyX)) * 57.29578F);

                            // Wraps the heading into 0 to 359 before the orientation offset, so in
                            // portrait the stored value runs from -90 to 269.
                            while (headingRel >= 360) {
                                headingRel -= 360;
                            }
                            while (headingRel < 0) {
                                headingRel += 360;
                            }
                        }

                        headingRel = headingRel + (landscape ? 0 : -90);

                        // Written under stateLock for readers on other threads.
                        synchronized (ItemRegistry.stateLock) {
                            ItemRegistry.state = headingRel;
                        }
                    }

                    // Both vectors are the latest filtered values, whichever sensor fired; the
                    // inclination output is not needed and is passed as null.
                    SensorManager.getRotationMatrix(
                            rawRotationMatrix, null, gravityValues, geomagneticValues);

                    // Landscape maps device X to AXIS_Y and Y to AXIS_MINUS_X (129); portrait
                    // keeps the axes as they are.
                    if (landscape) {
                        SensorManager.remapCoordinateSystem(
                                rawRotationMatrix, 2, SensorManager.AXIS_MINUS_X, rotationMatrix);
                    } else {
                        SensorManager.remapCoordinateSystem(
                                rawRotationMatrix, 1, 2, rotationMatrix);
                    }

                    // Blend the new matrix with the previous one to smooth it.
                    for (int i = 0; i < smoothedMatrix.length; i++) {
                        // Each of the nine entries is blended from its previous smoothed value and
                        // the new value with factor 0.9, then written back into rotationMatrix.
                        float value = rotationMatrix[i];
                        rotationMatrix[i] =
                                com.google.android.gms.maps.model.SharedHelpers.blend(smoothedMatrix[i], value, 0.9F, value);
                    }

                    // The blended result becomes the reference for the next event.
                    System.arraycopy(rotationMatrix, 0, smoothedMatrix, 0, smoothedMatrix.length);

                    deviceRotation.set(
                            rotationMatrix[0], rotationMatrix[1], rotationMatrix[2],
                            rotationMatrix[3], rotationMatrix[4], rotationMatrix[5],
                            rotationMatrix[6], rotationMatrix[7], rotationMatrix[8]);

                    // Starts from identity and right-multiplies the declination, the pitch
                    // correction, the device rotation and, in landscape, the yaw correction, in
                    // that order. Matrix products don't commute, so reordering them changes the
                    // orientation.
                    currentRotation.set(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f);

                    // Locked because updateLocation may rewrite the declination matrix at the same
                    // time.
                    synchronized (declinationMatrix) {
                        currentRotation.multiply(declinationMatrix);
                    }
                    currentRotation.multiply(pitchCorrection);
                    currentRotation.multiply(deviceRotation);

                    if (landscape) {
                        currentRotation.multiply(yawCorrection);
                    }
                    currentRotation.commit();
                    RotationMatrix renderMatrix = currentRotation;

                    synchronized (ItemRegistry.renderLock) {
                        ItemRegistry.renderer = renderMatrix;
                    }
                    MatrixPublisher.publish(currentRotation);
                    synchronized (ItemRegistry.cacheLock) { }

                    // Releases the guard so the next event can be processed.
                    sensorBusy.set(false);
                }
            }

        } catch (Exception ignored) {
        }
    }



    @Override
    public void onStart() {
        super.onStart();
        // At -90 degrees, cos is about 0 and sin is -1. pitchCorrection rotates about X and gets
        // rows (1,0,0), (0,0,1), (0,-1,0); yawCorrection rotates about Y and gets rows (0,0,-1),
        // (0,1,0), (1,0,0).
        float angle = (float) Math.toRadians(-90.0);
        pitchCorrection.set(
                1f, 0f, 0f,
                0f, (float) Math.cos(angle), -(float) Math.sin(angle),
                0f, (float) Math.sin(angle), (float) Math.cos(angle)
        );
        yawCorrection.set(
                (float) Math.cos(angle), 0f, (float) Math.sin(angle),
                0f, 1f, 0f,
                -(float) Math.sin(angle), 0f, (float) Math.cos(angle)
        );
        try {
            Context applicationContext = getApplicationContext();
            sensorManager = applicationContext == null
                    ? null
                    : (SensorManager) applicationContext.getSystemService("sensor");
            // A null sensorManager throws here, and the catch handles it; for each type the first
            // listed sensor is used.
            sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            if (sensors.size() > 0) {
                accelerometer = (Sensor) sensors.get(0);
            }

            sensors = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
            if (sensors.size() > 0) {
                magnetometer = (Sensor) sensors.get(0);
            }

            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
        } catch (Exception e) {

            // On any failure both listeners are unregistered and the manager is dropped; if that
            // throws too, the activity goes back through backButton.
            try {
                if (this.sensorManager != null) {
                    this.sensorManager.unregisterListener(this, this.accelerometer);
                    this.sensorManager.unregisterListener(this, this.magnetometer);
                    this.sensorManager = null;
                }

            } catch (Exception e1) {
                this.backButton();
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Each unregister has its own try, so a failure on the accelerometer doesn't skip the
        // magnetometer.
        try {
            this.sensorManager.unregisterListener(this, this.accelerometer);
        } catch (Exception ignored) {
        }

        try {
            this.sensorManager.unregisterListener(this, this.magnetometer);
        } catch (Exception ignored) {
        }

        // onStart looks the manager up again, so a stop and start pair registers both sensors
        // again.
        this.sensorManager = null;
    }

    public BaseCompassLocationActivity() {
        // Buffers are allocated once here and reused for every event; onDestroy sets them to null.
        this.gravityValues = new float[3];
        this.geomagneticValues = new float[3];
        this.currentRotation = new RotationMatrix();
        this.declinationMatrix = new RotationMatrix();
        this.smoothedMatrix = new float[9];
        this.rotationMatrix = new float[9];
        this.rawRotationMatrix = new float[9];
        this.deviceRotation = new RotationMatrix();
        this.pitchCorrection = new RotationMatrix();
        this.yawCorrection = new RotationMatrix();
    }


    public void updateLocation(Location location) {
        if (location != null) {
            if (this.declinationMatrix != null) {
                // Recomputes only for the first fix, or once LocationComparator reports enough
                // movement since lastLocation. A null declinationMatrix means onDestroy has
                // already run.
                if (this.geomagneticField == null || LocationComparator.hasMovedEnough(this.lastLocation, location, this)) {
                    if (!this.isFinishing()) {
                        this.lastLocation = location;
                        Iterator iterator = ItemRegistry.items.iterator();

                        while (iterator.hasNext()) {
                            ArItem item = (ArItem) iterator.next();
                            // Every registered item receives the new location.
                            item.setLocation(this.lastLocation);
                        }

                        // Built from the fix's latitude, longitude and altitude and the current
                        // time in epoch milliseconds, the time unit GeomagneticField takes.
                        this.geomagneticField =
                                new GeomagneticField(
                                        (float) this.lastLocation.getLatitude(),
                                        (float) this.lastLocation.getLongitude(),
                                        (float) this.lastLocation.getAltitude(),
                                        AppUtils.currentEpochMillis());

                        // Declination is in degrees east of true north; it is negated and turned
                        // into radians. For example, 10 degrees gives about -0.1745 rad, so cos is
                        // 0.985 and sin is -0.174 in the Y rotation below.
                        float declination = (float) Math.toRadians(-this.geomagneticField.getDeclination());
                        RotationMatrix matrix = this.declinationMatrix;
                        // Held while writing so that onSensorChanged never multiplies a
                        // half-written matrix.
                        synchronized (matrix) {
                            this.declinationMatrix.set(1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F);
                            this.declinationMatrix.set((float) Math.cos(declination), 0.0F, (float) Math.sin(declination), 0.0F, 1.0F, 0.0F, -((float) Math.sin(declination)), 0.0F, (float) Math.cos(declination));
                        }
                    }

                }
            }
        }
    }




}
