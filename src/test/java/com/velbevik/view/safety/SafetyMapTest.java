package com.velbevik.view.safety;

import android.content.Intent;

import app.map.TravelSafetySkMapFragment;
import app.poi.AddPlaceTest;

import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.guide.GuideHomeTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The safety scores of the trip's guide, from its home's Safety row, on the offline map of a destination with a map package. */
@RunWith(RobolectricTestRunner.class)
public class SafetyMapTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void scoresShowOnTheOfflineMap() throws Exception {
        GuideActivityFragment home = AddPlaceTest.mapGuideHome(standIn);
        GuideHomeTest.tapRow(home, "Safety");
        Intent next = shadowOf(home.requireActivity()).getNextStartedActivity();
        assertEquals(SafetyMapActivity.class.getName(), next.getComponent().getClassName());
        SafetyMapActivity screen = Robolectric.buildActivity(SafetyMapActivity.class, next).setup().get();
        TravelSafetySkMapFragment map = StartApp.find(screen.getSupportFragmentManager(), TravelSafetySkMapFragment.class);
        assertNotNull(map);
        long end = System.currentTimeMillis() + 20_000;
        do {
            StartApp.settle();
        } while (((SKMapSurfaceViewIMap) map.mapView).getAllAnnotations().isEmpty() && System.currentTimeMillis() < end);
        // The guide's one score, labelled on the map.
        assertEquals(1, ((SKMapSurfaceViewIMap) map.mapView).getAllAnnotations().size());
        assertEquals(1, map.scoreCache.size());
    }
}
