package com.velbevik.workers.app;

import android.app.Application;
import android.database.Cursor;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;

import com.velbevik.workers.BaseWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A guide's download: its index is read and the files it lists (main, places, the trip's subjects of a city) are stored in the guide data. */
@RunWith(RobolectricTestRunner.class)
public class GuideDownloadTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void indexedFilesAreStored() throws Exception {
        String files = standIn.start(null, null).url() + "/Guides_data_android/lisbon/";
        standIn.serveAppGuide();
        standIn.write("ios.container.data.preview/export/v2/download_index/lisbon.json", "{\"timestamp\": 1700000000,"
                + " \"main\": {\"url\": \"" + files + "main.json\", \"timestamp\": 1700000001},"
                + " \"guide_pois\": {\"fr\": {\"url\": \"" + files + "pois_fr.json\", \"timestamp\": 1700000002}},"
                + " \"cities\": {\"50\": {\"subjects\": {\"3\": {\"id\": 3, \"urlMain\": {\"url\": \"" + files + "city_50_3.json\","
                + " \"timestamp\": 1700000003}}}}}}");
        // Two subjects' places have pictures: each subject's pictures come in an archive of their own.
        standIn.write("Guides_data_android/lisbon/main.json", "{\"ZGUIDE\": [{\"ZIDMTRIP\": 5, \"ZSKU\": \"lisbon\", \"ZSUBJECTCONF\": 9,"
                + " \"ZSOURCECONF\": 2}], \"ZSUBJECTCONFITEM\": [{\"ZSUBJECTCONF\": 9, \"ZSUBJECT\": 3}, {\"ZSUBJECTCONF\": 9, \"ZSUBJECT\": 4}],"
                + " \"ZSUBJECT\": [{\"ZIDMTRIP\": 3, \"ZISACTIVE\": 1}, {\"ZIDMTRIP\": 4, \"ZISACTIVE\": 1}],"
                + " \"ZPICTURE\": [{\"ZIDMTRIP\": 1, \"ZIMAGEFILENAME\": \"belem.jpg\"}, {\"ZIDMTRIP\": 2, \"ZIMAGEFILENAME\": \"market.jpg\"}],"
                + " \"ZCITY\": [{\"ZIDMTRIP\": 50, \"ZGUIDE\": 5, \"ZSKU\": \"lisbon\"}],"
                + " \"ZPOI\": [{\"ZIDMTRIP\": 101, \"ZCITY\": 50, \"ZSUBJECT\": 4, \"ZPICTURE\": 1, \"ZNAME\": \"Belem Tower\", \"ZLATITUDE\": 38.6916}]}");
        zip("export/v2/Pictures/lisbon/2/4/pictures.zip", "belem.jpg");
        zip("export/v2/Pictures/lisbon/2/3/pictures.zip", "market.jpg");
        standIn.write("Guides_data_android/lisbon/pois_fr.json",
                "{\"ZPOI\": [{\"ZIDMTRIP\": 102, \"ZCITY\": 50, \"ZNAME\": \"Jeronimos Monastery\"}]}");
        standIn.write("Guides_data_android/lisbon/city_50_3.json",
                "{\"ZPOI\": [{\"ZIDMTRIP\": 103, \"ZCITY\": 50, \"ZSUBJECT\": 3, \"ZPICTURE\": 2, \"ZNAME\": \"Time Out Market\"}]}");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        StartApp.online(context);
        // The launcher's splash sets up the app database; the notification question is skipped.
        StartApp.launch(context);
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        // The main voyage takes the guide's subject 3, so its city files are downloaded.
        db.execSql("INSERT INTO ZVOYAGE (ZIDMTRIP, ZNAME) VALUES (31, 'Lisbon')", new String[0]);
        db.execSql("INSERT INTO ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZISMAIN) VALUES (31, 1)", new String[0]);
        db.execSql("INSERT INTO ZACTIVEITEM (ZVOYAGEID, ZISACTIVE, ZACTIVEITEMTYPE, ZIDMTRIP) VALUES (31, 1, 'Subject', 3)", new String[0]);

        // The guide's download, as a screen queues it.
        GuideDataUtils.startDownload("lisbon", -1, true, context);
        WorkInfo info = StartApp.runWork(context, BaseWorker.createUniqueName(context, DownloadWorker.class, "lisbon"));
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        assertEquals(122, info.getOutputData().getInt("KEY_MODE", -1));

        try (Cursor cursor = db.rawQuery("SELECT ZPOI.ZIDMTRIP, ZPOI.ZNAME, ZGUIDE.ZISOFFLINE FROM ZPOI JOIN ZCITY"
                + " ON ZCITY.ZIDMTRIP = ZPOI.ZCITY JOIN ZGUIDE ON ZGUIDE.ZIDMTRIP = ZCITY.ZGUIDE ORDER BY ZPOI.ZIDMTRIP", new String[0])) {
            assertEquals(3, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("Belem Tower", cursor.getString(1));
            assertEquals(1, cursor.getInt(2));
            assertTrue(cursor.moveToNext());
            assertEquals("Jeronimos Monastery", cursor.getString(1));
            assertTrue(cursor.moveToNext());
            assertEquals("Time Out Market", cursor.getString(1));
        }
        try (Cursor cursor = db.rawQuery("SELECT ZTIMESTAMP FROM ZDATADOWNLOAD WHERE ZSKU = 'lisbon' AND ZFILE = 'main'",
                new String[0])) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1700000001L, cursor.getLong(0));
        }
        // Both subjects' pictures are on the device, and their places' pictures count as synced.
        try (Cursor cursor = db.rawQuery("SELECT ZIMAGEFILENAME FROM ZPICTURE WHERE ZISSYNC = 1 ORDER BY ZIDMTRIP", new String[0])) {
            assertEquals(2, cursor.getCount());
        }
    }

    /** A pictures archive of the data folder, at its path there, holding the one picture named. */
    private void zip(String path, String picture) throws Exception {
        File file = new File(standIn.data, path);
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(picture));
            out.write(picture.getBytes(StandardCharsets.UTF_8));
        }
    }
}
