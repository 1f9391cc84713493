package com.velbevik.view.map.explorer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.guide.util.AppPaths;
import app.map.subject.MapSubjectFragment;
import app.nav.NavigationHelper;

import com.ceag.app.R;
import com.velbevik.view.browse.map.guide.MapBrowseTest;
import com.velbevik.view.settings.TransportMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The explorer map: the places of the categories it shows, its categories dialog and its transport map. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerMapTest {

    @Test
    public void theCategoriesPlacesAreShownAndItsButtonsWork() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The guide's screen items and the categories its map shows (the sights, not the restaurants).
        Activity splash = MapBrowseTest.startWithGuide(", \"ZGUIDESCREENITEM\": [{\"ZIDMTRIP\": 70, \"ZSCREENITEMCONF\": 3, \"ZSUBJECT\": 40}],"
                + " \"ZSUBJECTCONFITEM\": [{\"ZIDMTRIP\": 80, \"ZSUBJECT\": 40, \"ZSUBJECTCONF\": 8, \"ZSHOW_ON_MAP\": 1},"
                + " {\"ZIDMTRIP\": 81, \"ZSUBJECT\": 41, \"ZSUBJECTCONF\": 8, \"ZSHOW_ON_MAP\": 0}]");
        // The city's metro routes, downloaded.
        File routes = new File(AppPaths.getInstance(context).getRoutePath("lisbon"), "r_db");
        routes.getParentFile().mkdirs();
        Files.write(routes.toPath(), new byte[]{1});

        // The map, as the screens open it in its last mode (the explorer by default).
        NavigationHelper.openLastMapMode(splash);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ExplorerMapActivity.class.getName(), next.getComponent().getClassName());
        ExplorerMapActivity map = Robolectric.buildActivity(ExplorerMapActivity.class, next).setup().get();
        StartApp.settle();

        assertEquals(List.of(1, 2), MapBrowseTest.shownPlaces(map.getSupportFragmentManager()));
        map.findViewById(R.id.displayOptionMapBtn).performClick();
        StartApp.settle();
        assertNotNull(StartApp.find(map.getSupportFragmentManager(), MapSubjectFragment.class));
        map.findViewById(R.id.metroMapBtn).performClick();
        StartApp.settle();
        assertEquals(TransportMapActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }
}
