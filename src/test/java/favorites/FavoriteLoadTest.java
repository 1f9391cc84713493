package favorites;

import android.app.Application;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkInfo;

import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.sync.ProgressStep;

import com.velbevik.view.browse.list.favorite.workers.FavoriteLoadWorker;
import com.velbevik.workers.BaseWorker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;

/** The guide screen's favourites: a signed-in user's favourites are loaded from the account and marked on the places. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteLoadTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void accountsFavouritesAreMarkedOnThePlaces() throws Exception {
        standIn.start("[{\"id\": 7, \"email\": \"ann@example.com\", \"password\": \"secret\", \"authentication_token\": \"tok-7\","
                + " \"favorites\": [{\"poi_id\": 102}]}]", null);
        Application context = RuntimeEnvironment.getApplication();
        FragmentActivity splash = StartApp.startSignedIn(context);
        // The guide's places, stored as a downloaded guide data file is stored.
        GuideDataStore store = GuideDataStore.getInstance(context);
        ProgressStep.saveRows("{\"ZPOI\": [{\"ZIDMTRIP\": 101, \"ZIDSHARE\": 0, \"ZNAME\": \"Belem Tower\", \"ZFAVORITE\": 0},"
                + " {\"ZIDMTRIP\": 102, \"ZIDSHARE\": 0, \"ZNAME\": \"Jeronimos Monastery\", \"ZFAVORITE\": 0}]}", store);
        store.finishBatch();

        // The favourites button of the guide screen, for a signed-in user online.
        FavoriteLoadWorker.enqueue(splash, state -> { }, context);
        assertEquals(WorkInfo.State.SUCCEEDED,
                StartApp.runWork(context, BaseWorker.createUniqueName(context, FavoriteLoadWorker.class, " ")).getState());

        try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery(
                "SELECT ZIDMTRIP, ZFAVORITE FROM ZPOI ORDER BY ZIDMTRIP", new String[0])) {
            cursor.moveToFirst();
            assertEquals(0, cursor.getInt(1));
            cursor.moveToNext();
            assertEquals(102, cursor.getInt(0));
            assertEquals(1, cursor.getInt(1));
        }
    }
}
