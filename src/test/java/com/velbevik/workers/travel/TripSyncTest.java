package com.velbevik.workers.travel;

import android.app.Application;
import android.database.Cursor;

import androidx.work.WorkInfo;

import app.database.DatabaseHelper2;
import app.sync2.TripUtils;

import com.velbevik.dao.model.container.travel.TravelRole;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main trip's sync: the travel worker fetches the voyage from the back office and stores it whole. */
@RunWith(RobolectricTestRunner.class)
public class TripSyncTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void mainTripIsFetchedAndStored() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\","
                + " \"booking_reference\": \"LIS-31\", \"start_date\": \"2027-05-01\", \"voyage_items\": [{\"id\": 900, \"transports\": {\"id\": 900, \"transport_type\": \"Train\"}}],"
                + " \"documents\": [{\"id\": 55, \"name\": \"tickets.pdf\", \"description\": \"Tickets\"}]}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        // Ann is signed in and has opened her Lisbon trip from her trip list, which makes it the main one.
        StartApp.openTrip(context);
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);

        // The trip's sync, as a screen queues it after a change.
        TripUtils.scheduleTravelSync(context, false);
        assertEquals(WorkInfo.State.SUCCEEDED, StartApp.runWork(context, TripUtils.class.getName() + "::2009_2001").getState());

        try (Cursor cursor = db.rawQuery("SELECT ZVOYAGE.ZNAME, ZTI_TRIPROLE_RELATION.ZTIMESTAMP, ZTI_TRIPROLE_RELATION.ZTRIPROLEID"
                + " FROM ZVOYAGE JOIN ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.ZVOYAGEID = ZVOYAGE.ZIDMTRIP"
                + " WHERE ZVOYAGE.ZIDMTRIP = 31", new String[0])) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Lisbon", cursor.getString(0));
            assertTrue(cursor.getLong(1) > 0);
            assertEquals(TravelRole.ROLE_TRAVELER.getId(), cursor.getInt(2));
        }
        // The trip's documents, as the documents list reads them: the voyage's (model type 15) for the traveller's role.
        try (Cursor cursor = db.rawQuery("SELECT ZDOCUMENT.ZFILE_NAME, ZDOCUMENT.ZDESCRIPTION FROM ZDOCUMENT JOIN ZDOCUMENTRELATION"
                + " ON ZDOCUMENTRELATION.ZDOCUMENTID = ZDOCUMENT.ZIDMTRIP WHERE ZDOCUMENTRELATION.ZTRAVELID = 31"
                + " AND ZDOCUMENTRELATION.ZMODELTYPE = 15 AND ZDOCUMENTRELATION.ZTRIPROLEID = ?",
                new String[]{String.valueOf(TravelRole.ROLE_TRAVELER.getId())})) {
            assertTrue(cursor.moveToFirst());
            assertEquals("tickets.pdf", cursor.getString(0));
            assertEquals("Tickets", cursor.getString(1));
        }
        try (Cursor cursor = db.rawQuery("SELECT ZTRIPITEMID FROM ZTI_RELATION WHERE ZVOYAGEID = 31", new String[0])) {
            assertTrue(cursor.moveToFirst());
            assertEquals(900, cursor.getInt(0));
        }
    }
}
