package app.search2;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.account.UserPreferences;
import app.database.GuideDataStore;
import app.place.PlaceViewHolder;
import app.sync.ProgressStep;

import com.ceag.app.R;
import com.velbevik.view.map.locate.LocateMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import start.StartApp;

import static org.junit.Assert.assertEquals;

/** The street search: an address to place on the map, offline, lists the selected guide's streets that match it. */
@RunWith(RobolectricTestRunner.class)
public class StreetSearchTest {

    @Test
    public void addressSearchedOnTheMapListsTheMatchingStreets() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        StartApp.launch(context);
        UserPreferences.getInstance(context).applyLanguage(context, "en");
        // The selected guide (Lisbon) with three of its streets, stored as a guide data file is.
        GuideDataStore store = GuideDataStore.getInstance(context);
        ProgressStep.saveRows("{\"ZREGIONTYPE\": [{\"ZIDMTRIP\": 1, \"ZSKU\": \"city\"}],"
                + " \"ZGUIDE\": [{\"ZIDMTRIP\": 5, \"ZSKU\": \"lisbon\", \"ZNAME\": \"Lisbon\", \"ZISSELECTED\": 1}],"
                + " \"ZCITY\": [{\"ZIDMTRIP\": 12, \"ZGUIDE\": 5, \"ZREGIONTYPE\": 1, \"ZNAME\": \"Lisbon\", \"ZSKU\": \"lisbon\"}],"
                + " \"ZSTREETNAME\": [{\"Z_PK\": 1, \"ZCITY\": 12, \"ZNAME\": \"Rua Augusta\"}, {\"Z_PK\": 2, \"ZCITY\": 12,"
                + " \"ZNAME\": \"Avenida da Liberdade\"}, {\"Z_PK\": 3, \"ZCITY\": 12, \"ZNAME\": \"Rua Garrett\"}]}", store);
        store.finishBatch();

        // A new place's address that is not on the map: the map opens to locate it, with the address as its search.
        Bundle args = app.util5.AppUtils.buildMapArguments(-500, -500, -1, app.mode.PlaceAction.ADD_A_PLACE);
        args.putString("MESSAGE_KEY_OF_SEARCH", "Rua");
        LocateMapActivity map = Robolectric.buildActivity(LocateMapActivity.class,
                new Intent(context, LocateMapActivity.class).putExtras(args)).setup().get();
        StartApp.settle();

        SearchStreetFragment streets = (SearchStreetFragment) map.getSupportFragmentManager()
                .findFragmentByTag(SearchStreetFragment.class.getName());
        RecyclerView list = streets.requireView().findViewById(R.id.recyclerViewList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((PlaceViewHolder) list.getChildViewHolder(list.getChildAt(i))).nameView.getText().toString());
        }
        assertEquals(List.of("Rua Augusta", "Rua Garrett"), shown);
    }
}
