/*
 * Photo viewer backed by the journal tables. Its pictures are picture-type entries of the main
 * journal that are not removed and have an image file name, newest first. getPictureList builds
 * the CardItems and sets selectedIndex to the entry named by KY_JEIDLOCAL1. isPictureUrlValid
 * soft-deletes the entry for a file and drops its id from KY_JEIDLOCAL. Edit and delete controls
 * appear only on pictures the current user created, and downloads run as DownloadTasks on the
 * callback thread.
 */
package app.dialog2;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.UiThread;

import app.airport.ClickActionHandler;
import app.pager.CardItem;
import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.download.DownloadTask;
import app.model2.TripStop;
import app.geo.GeoPoint;
import app.guide.util.GuideDataUtils;
import app.journal.ValueChangeListener;
import app.journal2.JournalEntryListFragment;
import app.media.ExecutorHub;
import app.photoviewer.PhotoViewerFragment;
import app.poi2.JournalQueries;
import app.poi2.Poi;
import app.poi2.JournalStore;
import app.util.AppUtils;
import app.util.UserSession;

import java.util.ArrayList;
import java.util.List;

public class JournalFragment extends PhotoViewerFragment implements ValueChangeListener {

    @Override
    public final boolean isPictureUrlValid(final String fileName) {

        final DatabaseHelper2 helper = getPreferences();
        final TripStop entry = JournalQueries.findEntryByImageFileName(fileName, helper);
        final String removedId;

        if (entry != null) {
            // The media file is deleted before the row is marked, so it is gone even if the update
            // below changes no row.
            JournalQueries.deleteMediaFile(helper.context, entry.imageFileName);

            final ContentValues values = new ContentValues();
            // Soft delete: the row stays, with zremoved set to 1 and a fresh ZUPDATEDAT, and the
            // zremoved=0 filter in getPictureList then leaves it out.
            values.put("zremoved", "1");
            values.put("ZUPDATEDAT", Long.valueOf(app.time.TimeUtils.currentTimestamp()));

            // removedId is set only when at least one row was updated, so a failed update leaves
            // the arguments untouched.
            if (helper.update2("ZJOURNALENTRY", "ZJOURNALENTRY.zidlocal=?", values, new String[]{entry.uuid}) > 0) {
                removedId = entry.uuid;
            }
            else {
                removedId = null;
            }
        }
        else {
            removedId = null;
        }

        // Ids are compared case-insensitively: keys [a, B, c] with removed id b give [a, c]. If
        // nothing remains, the key is removed rather than stored empty.
        if (! AppUtils.isBlank(removedId)) {
            final ArrayList<String> filtered = new ArrayList<>();
            final Bundle args = getArguments();
            final ArrayList<String> keys = args.getStringArrayList("KY_JEIDLOCAL");

            if (keys != null) {
                for (final String key: keys) {
                    if (! removedId.equalsIgnoreCase(key)) {
                        filtered.add(key);
                    }
                }

                if (filtered.isEmpty()) {
                    args.remove("KY_JEIDLOCAL");
                }
                else {
                    args.putStringArrayList("KY_JEIDLOCAL", filtered);
                }
            }
        }

        // Returns true whether or not an entry was found or removed.
        return true;
    }

    @Override
    public List getPictureList () {
        final ArrayList<CardItem> pictures = new ArrayList<>();

        try {
            final DatabaseAccessor accessor = getPreferences();

            // The only bound value is the entry type, picture; the user filter clause is spliced
            // in as text before the order by.
            try (final Cursor rs = accessor.rawQuery2(" select  ZJOURNALENTRY.ZIDLOCAL as ZJOURNALENTRY_ZIDLOCAL,ZJOURNALENTRY.ZIMAGEFILENAME as ZJOURNALENTRY_ZIMAGEFILENAME ,ZJOURNALENTRY.ZCREATORID as ZJOURNALENTRY_ZCREATORID  from ZJOURNALENTRY  left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL  where  ZJOURNAL.ZISMAIN=1  AND ZJOURNALENTRY.zremoved=0  AND ifnull(ZJOURNALENTRY.ZIMAGEFILENAME,'')!=''  and ZJOURNALENTRY.ztype = ? "
                    + JournalStore.userFilterClause(accessor.context) + " order by  ZJOURNALENTRY.ztime desc ",
                    new String[]{"picture"})) {

                final String idLocal = GuideDataUtils.getStringOrDefault("KY_JEIDLOCAL1", "", getArguments());
                // An empty or missing KY_JEIDLOCAL1 skips the search, leaving selectedIndex as it
                // was.
                final boolean returnFirst = AppUtils.isBlank(idLocal);

                while ((rs != null) && (rs.moveToNext())) {
                    // Each item's index is its cursor row position, so indices run 0, 1, 2 in
                    // newest-first order.
                    final CardItem item = new CardItem(rs.getPosition(), CursorReader.readString("ZJOURNALENTRY_ZIMAGEFILENAME", rs));
                    item.ownerId = CursorReader.readInt("ZJOURNALENTRY_ZCREATORID", rs);
                    pictures.add(item);

                    if (!returnFirst) {
                        // If several rows match, the last one read sets selectedIndex.
                        if (idLocal.equalsIgnoreCase(CursorReader.readString("ZJOURNALENTRY_ZIDLOCAL", rs))) {
                            selectedIndex = rs.getPosition();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        // Any failure while querying is swallowed, so the pictures read up to that point are
        // returned, possibly none.
        return pictures;
    }

    @Override
    public final GeoPoint getLocation () {
        return Poi.loadLocation(poiId, getPreferences());
    }

    @Override
    public final boolean isPictureAvailable(final String fileName) {
        final TripStop entry = JournalQueries.findEntryByImageFileName(fileName, getPreferences());

        return entry != null;
    }

    @Override
    public final boolean canShare() { return true; }

    @Override
    public boolean canDeletePicture() {
        // The JournalEntryListFragment subclass never allows deletion.
        return !(this instanceof JournalEntryListFragment);
    }

    @Override
    public final void updateCurrentPicture(final CardItem item) {

        super.updateCurrentPicture(item);

        if (!(this instanceof JournalEntryListFragment)) {
            // Both controls need the creator id read from ZCREATORID to equal the signed-in user's
            // id.
            if (item.ownerId == UserSession.getUserId(getContext())) {
                editCaptionView.setVisibility(View.VISIBLE);
            }
            else {
                editCaptionView.setVisibility(View.GONE);
            }
        }

        if (!(this instanceof JournalEntryListFragment)) {
            if (item.ownerId == UserSession.getUserId(getContext())) {
                deleteView.setVisibility(View.VISIBLE);
            }
            else {
                deleteView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @UiThread
    public final void savePictureToDownloads(final String urlRaw) {
        // Does nothing once the fragment is gone or when the URL is blank.
        if (GuideDataUtils.isFragmentGone(this) || AppUtils.isBlank(urlRaw)) return;

        ExecutorHub.postOnCallbackThread(new DownloadTask(this, urlRaw, 0));
    }

    @Override
    public final void onPictureLoaded(String urlRaw) {
        ExecutorHub.postOnCallbackThread(new DownloadTask(this, urlRaw, 1));
    }

    @Override
    public final void hideEditCaption() {
        // Shows the caption control and routes its clicks through ClickActionHandler.
        editCaptionView.setVisibility(View.VISIBLE);
        editCaptionView.setOnClickListener(new ClickActionHandler(this, 14));
    }

    @Override
    public final void showLocationOnMap(final String fileName, final double lat, final double lon) {
        final DatabaseAccessor accessor = getPreferences();
        final ContentValues cv = new ContentValues();

        cv.put("ZLATITUDE", lat);
        cv.put("ZLONGITUDE", lon);
        // Writes the coordinates to every journal entry row with this image file name, not only to
        // one entry.
        accessor.update2("ZJOURNALENTRY", " ZIMAGEFILENAME = ? ",
                cv, new String[]{fileName});
    }

    @Override
    public final void onValueChanged(final String value, final boolean notifyUser) {
        // Same forwarding rule as DefaultDialogFragment: parent fragment first, then activity,
        // else dropped.
        if (getParentFragment() instanceof ValueChangeListener) {
            ((ValueChangeListener) getParentFragment()).onValueChanged(value, notifyUser);
        }
        else if (getActivity() instanceof ValueChangeListener) {
            ((ValueChangeListener) getActivity()).onValueChanged(value, notifyUser);
        }
    }
}
