package favorites;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.sync.ProgressStep;

import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.browse.list.favorite.workers.FavoriteLoadWorker;
import com.velbevik.workers.BaseWorker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import start.StartApp;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The guide screen's favourites: a signed-in user's favourites are loaded from the account and marked on the places. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteLoadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void accountsFavouritesAreMarkedOnThePlaces() throws Exception {
        File data = folder.newFolder("stub-data");
        Files.write(new File(data, "accounts.json").toPath(), ("[{\"id\": 7, \"email\": \"ann@example.com\","
                + " \"password\": \"secret\", \"authentication_token\": \"tok-7\", \"favorites\": [{\"poi_id\": 102}]}]")
                .getBytes(StandardCharsets.UTF_8));
        StubServer server = StubServer.start(0, data);
        System.setProperty("app.server", server.url());
        try {
            Application context = RuntimeEnvironment.getApplication();
            StartApp.deviceStorage(context);
            WorkManagerTestInitHelper.initializeTestWorkManager(context,
                    new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
            StartApp.online(context);
            // The launcher's splash sets up the app database.
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            FragmentActivity splash = Robolectric.buildActivity(GuideContainerSplashScreenActivity.class, launcher).setup().get();
            StartApp.settle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            StartApp.settle();
            StartApp.signIn(context, 7, "tok-7");
            // The guide's places, stored as a downloaded guide data file is stored.
            GuideDataStore store = GuideDataStore.getInstance(context);
            ProgressStep.saveRows("{\"ZPOI\": [{\"ZIDMTRIP\": 101, \"ZIDSHARE\": 0, \"ZNAME\": \"Belem Tower\", \"ZFAVORITE\": 0},"
                    + " {\"ZIDMTRIP\": 102, \"ZIDSHARE\": 0, \"ZNAME\": \"Jeronimos Monastery\", \"ZFAVORITE\": 0}]}", store);
            store.finishBatch();

            // The favourites button of the guide screen, for a signed-in user online.
            FavoriteLoadWorker.enqueue(splash, state -> { }, context);
            WorkManager workManager = WorkManager.getInstance(context);
            UUID id = workManager.getWorkInfosForUniqueWork(
                    BaseWorker.createUniqueName(context, FavoriteLoadWorker.class, " ")).get().get(0).getId();
            WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(id);
            long end = System.currentTimeMillis() + 30_000;
            while (!workManager.getWorkInfoById(id).get().getState().isFinished() && System.currentTimeMillis() < end) {
                StartApp.settle();
            }
            assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(id).get().getState());

            try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery(
                    "SELECT ZIDMTRIP, ZFAVORITE FROM ZPOI ORDER BY ZIDMTRIP", new String[0])) {
                cursor.moveToFirst();
                assertEquals(0, cursor.getInt(1));
                cursor.moveToNext();
                assertEquals(102, cursor.getInt(0));
                assertEquals(1, cursor.getInt(1));
            }
        } finally {
            server.stop();
            System.clearProperty("app.server");
        }
    }
}
