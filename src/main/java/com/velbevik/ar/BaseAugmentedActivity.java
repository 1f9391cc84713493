/*
 * Runs the camera-backed augmented view on top of the compass and location base class. It lays out
 * the AR view and camera preview, binds the back camera's preview through CameraX once the
 * provider future completes, and repaints the AR layout after the base class handles an
 * accelerometer or magnetometer event. Touches on the layout are hit-tested against registered
 * items in ItemRegistry.sortItems() order, and the first item whose projected marker box holds the
 * point receives the tap on release. Dialog button clicks and onStart go to the ActionHelper built
 * at creation, which onDestroy releases along with the location listener.
 */
package com.velbevik.ar;

import android.hardware.SensorEvent;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import com.google.common.util.concurrent.ListenableFuture;
import androidx.fragment.app.FragmentActivity;

import app.action.ActionHelper;
import app.guide.util.GuideDataUtils;
import app.async.RunnableAdapter;
import androidx.core.content.ContextCompat;
import app.guide.GuideLoadCallback;
import app.handlers.TaskHandler;
import app.location.LocationComparator;
import app.matrix.ArTransform;
import app.poi.PoiUrlEntry;
import app.ui.util.ItemRegistry;
import app.target.ArItem;
import app.util3.AppUtils;
import androidx.core.view.ViewCompat;

import com.ceag.app.R;
import com.google.android.gms.location.LocationServices;

import gps.location.LocationDispatcher;

import java.util.Iterator;

public abstract class BaseAugmentedActivity extends BaseCompassLocationActivity implements View.OnTouchListener {
   
    public ListenableFuture<ProcessCameraProvider> bindingFuture;
    public LocationDispatcher locationListener = new LocationDispatcher(new LocationDispatcher(this, 4));
    public AugmentedLayout arLayout = null;
    public PreviewView previewView;
    public ActionHelper sensorController;
    public static final int NONE = 0;

    /**
     * Hook called on ACTION_UP over a hit item; it does nothing here.
     */
    public void onTargetTapped(ArItem item) {
    }

    /**
     * Hook called when a touch hits no item, for every touch action, before the event goes on to
     * onTouchEvent.
     */
    public void onNoTargetTouched() {
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Passes the controller built in onCreateValidate; onDestroy sets it back to null.
        ActionHelper.start(this.sensorController, this);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The first item in sorted order whose marker box holds the point wins, so the registry's
        // sort order decides which of several overlapping markers takes the touch.
        Iterator iterator = ItemRegistry.sortItems().iterator();

        ArItem t;
        do {
            if (!iterator.hasNext()) {
                this.onNoTargetTouched();
                // With no hit, the activity's own onTouchEvent handles the event and its result is
                // returned.
                return super.onTouchEvent(event);
            }

            t = (ArItem) iterator.next();
        } while (!this.checkTargetHit(t, event.getX(), event.getY()));

        // Action 1 is MotionEvent.ACTION_UP, so only the release fires the tap, yet every action
        // over a hit returns true and is consumed. Consuming ACTION_DOWN is what lets the later
        // ACTION_UP reach this listener.
        if (event.getAction() == 1) {
            this.onTargetTapped(t);
        }

        return true;
    }

    // Whether the touch point lies inside the item's projected marker bounds.
    private boolean checkTargetHit(ArItem t, float x, float y) {
        // Hidden or disabled items never count as hit.
        if (t.visible && t.enabled) {
            ArTransform trans = t.transform;
            ArTransform delta = t.pendingTransform;

            // A pending offset, when present, is applied to the item's transform before
            // projecting, on every hit test.
            if (delta != null) {
                trans.applyOffset(delta.dx, delta.dy, delta.dz);
            }

            float[] screenPos = t.screenPosition;
            // mapPoint writes the projected screen coordinates into the item's own screenPosition
            // array.
            trans.mapPoint(screenPos);

            float tx = screenPos[0];
            float ty = screenPos[1];
            PoiUrlEntry marker = t.marker;

            // Inclusive box test around the projected centre: with tx = 100 and halfWidth = 20,
            // any x from 80 to 120 hits.
            return

                    (x >= (tx - marker.halfWidth)) && (x <= (tx + marker.halfWidth)) &&
                            (y >= (ty - marker.halfHeight)) && (y <= (ty + marker.halfHeight));

        }
        return false;
    }


    @Override
    public void onCreateValidate(Bundle bundle) {
        super.onCreateValidate(bundle);

        // Hide the navigation and status bars.
        getWindow().getDecorView().setSystemUiVisibility(6);

        // The layout must be set before the findViewById calls below; arLayout becomes the view
        // whose touches onTouch handles.
        setContentView(R.layout.augmented_reality_activity);
        arLayout = findViewById(R.id.arLayoutARL);
        arLayout.setOnTouchListener(this);
        previewView = findViewById(R.id.cameraPreviewView);

        // CameraX's process-wide provider; its future is made once and shared.
        bindingFuture = ProcessCameraProvider.getInstance(this);

        // The listener runs on the main thread once the provider future completes.
        bindingFuture.addListener(
                new RunnableAdapter(this, 21),
                ContextCompat.getMainExecutor(this));

        var content = findViewById(android.R.id.content);

        ViewCompat.setOnApplyWindowInsetsListener(
                content,
                new TaskHandler(this, 22));

        this.sensorController = new ActionHelper(60, 2460000, false, new GuideLoadCallback(this, 8), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.previewView = null;
        // The layout's back-reference to this activity is cleared before the field is dropped.
        AugmentedLayout arLayout = this.arLayout;
        if (arLayout != null) {
            arLayout.owner = null;
            this.arLayout = null;
        }

        LocationDispatcher locationListener = this.locationListener;
        // Updates are removed through the host activity's fused location client; without a host
        // activity the removal is skipped, but the field is still cleared.
        FragmentActivity activity = GuideDataUtils.getHostActivity(this);
        if (activity != null) {
            LocationServices.getFusedLocationProviderClient(activity).removeLocationUpdates(locationListener);
        }
        this.locationListener = null;
        ActionHelper.release(this.sensorController);
        this.sensorController = null;
    }

    public final void bindCamera(ProcessCameraProvider provider) {
        // Does nothing once the activity is finishing or after onDestroy has cleared previewView.
        if (!this.isFinishing() && this.previewView != null) {

            Preview holder = new Preview.Builder().build();

            // The back camera (lens facing 1).
            CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
            PreviewView pView = this.previewView;
            // The Preview use case draws into the PreviewView's surface.
            holder.setSurfaceProvider(pView.getSurfaceProvider());

            UseCase[] useCases = {holder};
            // The finally block ends the trace whether binding returns or throws; an exception
            // from bindToLifecycle still reaches the caller.
            AppUtils.beginTrace("CX:bindToLifecycle");

            try {
                // CameraX refuses the binding in concurrent camera mode or before it is initialised.
                provider.bindToLifecycle(this, cameraSelector, useCases);
                return;
            } finally {
                AppUtils.endTrace();
            }
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        // The base class updates the rotation matrices first, so the redraw below sees the new
        // orientation.
        super.onSensorChanged(sensorEvent);

        if (!this.isFinishing() && !(arLayout == null) && sensorEvent != null) {

            try {
                int type = sensorEvent.sensor.getType();
                // Types 1 and 2 are the accelerometer and the magnetometer. postInvalidate may be
                // called off the UI thread and schedules a redraw of the AR layout.
                if (type == 1 || type == 2) {
                    arLayout.postInvalidate();
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onLocationReceived(int i, Location location) {
        super.onLocationReceived(i, location);
        // Only code 722 stores the location and then has LocationComparator request further
        // updates through locationListener.
        if (i == 722) {
            this.updateLocation(location);
            LocationComparator.requestUpdates(this.locationListener, this);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        Window window = this.getWindow();
        // 2048 and 1024 are FLAG_FORCE_NOT_FULLSCREEN and FLAG_FULLSCREEN, so pausing brings the
        // status bar back.
        window.addFlags(2048);
        window.clearFlags(1024);
    }

    @Override
    public final void onPositiveBtnClick(int i, String s, Object o) {
        super.onPositiveBtnClick(i, s, o);
        // Each dialog button goes first to the base class and then to ActionHelper, with its id
        // and the sensor controller.
        ActionHelper.handlePositive(i, this, this.sensorController);
    }

    @Override
    public final void onNegativeBtnClick(int i, String s, Object o) {
        super.onNegativeBtnClick(i, s, o);
        ActionHelper.handleNegative(i, this, this.sensorController);
    }

    @Override
    public final void onNeutralBtnClick(int i, String s, Object o) {
        super.onNeutralBtnClick(i, s, o);
        ActionHelper.handleNeutral(i, this, this.sensorController);
    }
}
