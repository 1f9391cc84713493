package app.poi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.database.DatabaseHelper2;
import app.geo.GeoPoint;
import app.map3.BaseMapFragment2;

import com.ceag.app.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.view.browse.map.guide.MapBrowseTest;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.guide.GuideHomeTest;
import com.velbevik.view.map.locate.LocateMapActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.SyncGuideWorker;

import offlinemap.OfflineMapFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A place the traveller adds from her trip guide's Sights list: named in the add-place form, located on the offline map
 * (her trip's destination and its guide have a map package, on the device), stored, and sent by the guide's sync.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPlaceTest {
    @Rule
    public StandIn standIn = new StandIn();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void placeLocatedOnTheMapIsStoredAndSent() throws Exception {
        FragmentActivity list = GuideHomeTest.openRow(mapGuideHome(standIn), "Sights");
        list.findViewById(R.id.addAPlaceBtn).performClick();
        StartApp.settle();
        AddPoiDialog form = StartApp.find(list.getSupportFragmentManager(), AddPoiDialog.class);
        form.nameField.setText("Miradouro");
        // Saved without a position, the place is located on the map first.
        form.requireView().findViewById(R.id.addAPoiBtn).performClick();
        StartApp.settle();
        Intent next = shadowOf(list).getNextStartedActivity();
        LocateMapActivity map = Robolectric.buildActivity(LocateMapActivity.class, next).setup().get();
        StartApp.settle();
        BaseMapFragment2 offline = StartApp.find(map.getSupportFragmentManager(), OfflineMapFragment.class);
        ((SKMapSurfaceViewIMap) offline.mapView).centerOn(new GeoPoint(38.71, -9.13));
        map.findViewById(R.id.routeBtn).performClick();
        long end = System.currentTimeMillis() + 20_000;
        while (!map.isFinishing() && System.currentTimeMillis() < end) {
            StartApp.settle();
        }
        assertTrue(map.isFinishing());

        // The place is stored at the map's centre, then the guide's sync that its save queued sends it to the back office.
        Application context = RuntimeEnvironment.getApplication();
        StartApp.runWork(context, BaseWorker.createUniqueName(context, SyncGuideWorker.class, "lisbon"));
        try (Cursor place = DatabaseHelper2.getInstance(context).rawQuery(
                "SELECT ZLATITUDE, ZLONGITUDE, ZALREADYSUGGESTED FROM ZPOI WHERE ZNAME = 'Miradouro'", new String[0])) {
            assertTrue(place.moveToFirst());
            assertEquals(38.71, place.getDouble(0), 1e-9);
            assertEquals(-9.13, place.getDouble(1), 1e-9);
            assertEquals(1, place.getInt(2));
        }
    }

    /** A picture picked for the new place stays when the picker is opened again and cancelled: the save hands it on. */
    @Test
    public void pickerCancelledKeepsThePicturePickedBefore() throws Exception {
        FragmentActivity list = GuideHomeTest.openRow(mapGuideHome(standIn), "Sights");
        list.findViewById(R.id.addAPlaceBtn).performClick();
        StartApp.settle();
        AddPoiDialog form = StartApp.find(list.getSupportFragmentManager(), AddPoiDialog.class);
        form.nameField.setText("Miradouro");
        Uri picked = Uri.fromFile(folder.newFile("view.jpg"));
        form.requireView().findViewById(R.id.addAPictureBtn).performClick();
        StartApp.settle();
        ShadowActivity.IntentForResult picker = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        StartApp.settle();
        form.requireView().findViewById(R.id.addAPictureBtn).performClick();
        StartApp.settle();
        picker = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        StartApp.settle();
        shadowOf(list).clearNextStartedActivities();
        form.requireView().findViewById(R.id.addAPoiBtn).performClick();
        StartApp.settle();
        assertEquals(picked.toString(), shadowOf(list).getNextStartedActivity().getStringExtra("URL_PICTURE"));
    }

    /**
     * The guide home of the traveller's trip to Lisbon, opened from her trip screen's destination row (GuideHomeTest.tripGuide):
     * the destination and its guide with a map package, on the device, the guide with its Sights and Safety rows, a sight
     * and a safety score.
     */
    public static GuideActivityFragment mapGuideHome(StandIn standIn) throws Exception {
        MapBrowseTest.offlineMap(RuntimeEnvironment.getApplication());
        LocalDate start = LocalDate.now();
        return GuideHomeTest.openGuideHome(GuideHomeTest.tripGuide(standIn, "[" + StandIn.ANN + "]",
                "[{\"id\": 32, \"user_ids\": [7], \"name\": \"Lisbon trip\", \"has_safety_scores\": true, \"start_date\": \"" + start
                + "\", \"end_date\": \"" + start.plusDays(3) + "\", \"voyage_items\": [{\"id\": 41, \"position\": 0, \"destinations\":"
                + " {\"id\": 51, \"name\": \"Lisbon centre\", \"guide_id\": 5, \"guide_sku\": \"lisbon\", \"guide_name\": \"Lisbon\","
                + " \"zentatec_packages\": {\"lisbon\": 1}, \"start_date\": \"" + start + "T10:00:00Z\", \"end_date\": \""
                + start.plusDays(3) + "T10:00:00Z\"}}]}]",
                "{\"ZREGIONTYPE\": [{\"ZIDMTRIP\": 1, \"ZSKU\": \"city\"}],"
                + " \"ZGUIDE\": [{\"ZIDMTRIP\": 5, \"ZSKU\": \"lisbon\", \"ZNAME\": \"Lisbon\", \"ZSUBJECTCONF\": 8, \"ZSCREENITEMCONF\": 3}],"
                + " \"ZBOUNDINGBOX\": [{\"ZIDMTRIP\": 3, \"ZMODELID\": 5, \"ZMODELTYPE\": \"guide\", \"ZMAPPACKAGE\": \"lisbon\","
                + " \"ZMINLATITUDE\": 38.6, \"ZMAXLATITUDE\": 38.8, \"ZMINLONGITUDE\": -9.3, \"ZMAXLONGITUDE\": -9.0, \"ZMINZOOM\": 12, \"ZMAXZOOM\": 18}],"
                + " \"ZCITY\": [{\"ZIDMTRIP\": 12, \"ZGUIDE\": 5, \"ZREGIONTYPE\": 1, \"ZNAME\": \"Lisbon\", \"ZSKU\": \"lisbon\"}],"
                + " \"ZSUBJECT\": [{\"ZIDMTRIP\": 40, \"ZTYPE\": \"sight\", \"ZISACTIVE\": 1, \"ZNAME\": \"Sights\"}],"
                + " \"ZSUBJECTCONFITEM\": [{\"ZIDMTRIP\": 80, \"ZSUBJECT\": 40, \"ZSUBJECTCONF\": 8}],"
                + " \"ZCATEGORY\": [{\"ZIDMTRIP\": 30, \"ZSUBJECT\": 40, \"ZNAME\": \"Monuments\", \"ZISSELECTED\": 1}],"
                + " \"ZGUIDESCREENITEM\": [{\"ZIDMTRIP\": 90, \"ZSCREENITEMCONF\": 3, \"ZSUBJECT\": 40, \"ZSECTION\": 0, \"ZPOSITION\": 0},"
                + " {\"ZIDMTRIP\": 92, \"ZSCREENITEMCONF\": 3, \"ZANCILLARY\": 70, \"ZSECTION\": 1, \"ZPOSITION\": 0}],"
                + " \"ZANCILLARY\": [{\"ZIDMTRIP\": 70, \"ZURL\": \"mtrip://safety_scores\", \"ZISACTIVE\": 1, \"ZNAME\": \"Safety\"}],"
                + " \"ZSAFETYSCORE\": [{\"ZLATITUDE\": 38.7, \"ZLONGITUDE\": -9.1, \"ZSCORE\": 62}],"
                + " \"ZPOI\": [{\"ZIDMTRIP\": 101, \"ZIDSHARE\": 0, \"ZIDLOCAL\": \"\", \"ZNAME\": \"Belem Tower\", \"ZSUBJECT\": 40, \"ZCITY\": 12,"
                + " \"ZCATEGORY\": 30, \"ZISACTIVE\": 1, \"ZHIDDEN\": 0, \"ZLATITUDE\": 38.69, \"ZLONGITUDE\": -9.21}]}"));
    }
}
