/*
 * Runs one of several background jobs chosen by kind and delivers the result to the object held in
 * owner. loadInBackground does the work and returns a value, reading owner, arg and flag with
 * meanings that differ per kind. onRelease casts the object it receives to the types those
 * branches build, such as Integer for kind 1, Bookmark for kind 5 and TripStop for kind 6, before
 * handing it on. onPrepareInternal shows a progress indicator for kinds 1 and 6 only. All four
 * fields are final and set once by a constructor.
 */
package app.task;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.util.UserSession;
import app.util.AppUtils;

import app.media.BasePlayer;
import app.poi.AddPoiDialog;
import app.database.DatabaseHelper2;
import app.database.DatabaseAccessor;
import app.account.UserPreferences;
import app.guide.util.GuideDataUtils;
import app.poi2.Ancillary;
import app.poi2.GroupInfo;
import app.poi2.JournalStore;
import app.poi2.JournalQueries;
import app.poi2.PictureRecord;
import app.poi2.Poi;
import app.poi2.Trip;
import app.poi2.VisitQueries;
import app.airport.TransportFragment;
import app.journal.ui2.JournalFragment;
import app.model2.TripStop;
import app.refresh2.RefreshViewModel;
import viewmodel.AppViewModel;
import journal.TripJournalEntry;
import model.Bookmark;
import app.tripbase.ShareTask;
import app.tripmodel.ListState;
import app.launcher.ActivityLauncher;
import app.task.ApiCallbackQueue;
import io.EventChannelProvider;
import io.JournalEvent;
import app.cursor.CursorReader;
import agency.AgencyInfo;
import androidx.exifinterface.media.ExifInterface;

import com.velbevik.dao.model.container.travel.TravelRole;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.journal.main.JournalMainFragment;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Background work shared by several screens; {@code kind} selects which job runs.
 */
public final class JournalTask extends BasePlayer {
    /**
     * Selects the job in loadInBackground, onRelease and onPrepareInternal. Values 0 to 7 each
     * have their own branch (4 in JournalTaskLibraryKinds), and any other value takes the ShareTask branch.
     */
    public final int kind;
    /**
     * Receiver of the job, cast per kind: ApplicationTask, AddPoiDialog, JournalMainFragment,
     * AppViewModel, JournalFragment, TransportFragment or ShareTask. For kind 2 it is used only in
     * onRelease, as a RefreshViewModel.
     */
    public final Object owner;
    /**
     * Input whose type depends on kind: an Application for kinds 0 and 2, the POI name for kind 1,
     * a journal local id for kind 3, a Trip for kind 5 and a List of Uri for kind 6. It is a
     * search CharSequence for the ShareTask branch and a JSONObject read in onRelease for kind 7.
     */
    public final Object arg;
    /**
     * Per-kind switch. When false it makes a new POI private (kind 1); when true it marks every
     * journal entry selected (kind 2) and skips the voyage lookup (kind 3). For kind 6 it chooses
     * between type 1 and type 7 media notes.
     */
    public final boolean flag;

    /**
     * Both constructors store the same four values and differ only in whether the flag or the arg
     * parameter comes second.
     */
    public JournalTask(Object owner, Object arg, boolean flag, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
        this.flag = flag;
    }

    public JournalTask(Object owner, boolean flag, Object arg, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.flag = flag;
        this.arg = arg;
    }

    @Override
    public final Object loadInBackground() {
        int kind = this.kind;
        // Kind 0 delegates entirely to the owning ApplicationTask, passing flag and arg as its
        // Application.
        if (kind == 0) {
            ApplicationTask task = (ApplicationTask) owner;
            boolean value = flag;
            Application application = (Application) arg;
            return task.loadWith(value, application);
        } else if (kind == 1) {
            // Kind 1 saves a copy of the dialog's draft POI filled from the form and returns the
            // new row's ZPOI.Z_PK. It returns -1 when there is no draft, the save fails or the
            // lookup finds nothing.
            AddPoiDialog addPoiDialog = (AddPoiDialog) owner;
            Poi poi = addPoiDialog.draft;
            int result = -1;
            if (poi != null) {
                Poi draft = new Poi(poi);
                // Subject and category ids come from the dialog's arguments Bundle, not from the
                // original draft.
                draft.subjectId = addPoiDialog.getArguments().getInt("SUBJECT_ID_1");
                draft.categoryId = addPoiDialog.getArguments().getInt("current_category_key");
                draft.latitude = addPoiDialog.latitude;
                draft.longitude = addPoiDialog.longitude;
                draft.name = (String) arg;
                draft.address = addPoiDialog.addressField.getText().toString();
                draft.phone = addPoiDialog.phoneField.getText().toString();
                draft.email = addPoiDialog.emailField.getText().toString();
                draft.description = addPoiDialog.descriptionField.getText().toString();
                draft.synced = false;
                draft.userCreated = true;
                Uri uri = addPoiDialog.pictureUri;
                DatabaseHelper2 db = addPoiDialog.getAppState();
                // Picture records are written only when a picture Uri was chosen; otherwise
                // draft.picture keeps the value copied from the original.
                if (uri != null) {
                    final FragmentActivity fragmentActivity = addPoiDialog.getActivity();
                    boolean localFileExists = false;
                    // The else branch runs only in edit mode, with the picture deleted and a draft
                    // present. In every other case a record is appended only when pictureDeleted
                    // is set, at the position nextPosition returns for the existing POI.
                    if (!addPoiDialog.editMode || !addPoiDialog.pictureDeleted || (poi = addPoiDialog.draft) == null) {
                        if (addPoiDialog.pictureDeleted) {
                            Poi existing = addPoiDialog.draft;
                            if (existing != null) {
                                PictureRecord newRecord = AddPoiDialog.buildPhotoRecord(addPoiDialog.pictureUri, null, PictureRecord.nextPosition(existing.rowId, existing.poiId, existing.shareId, existing.localId, db), fragmentActivity);
                                if (newRecord != null) {
                                    PictureRecord.insertPicture(newRecord, false, db);
                                    draft.picture = newRecord.imageFileName;
                                }
                            }
                        }
                    } else {
                        boolean existingPhotoAlreadyExists = poi.picture != null && poi.picture.length() > 0;
                        // A fresh local_<uuid>.jpg name serves as both the POI's picture and the
                        // record's file name, so the copied file and the database row use the same
                        // name.
                        String localName = "local_" + AppUtils.generateUuid() + ".jpg";
                        draft.picture = localName;
                        PictureRecord photoRecord = new PictureRecord();
                        photoRecord.poiShareId = addPoiDialog.draft.shareId;
                        photoRecord.poiLocalId = addPoiDialog.draft.localId;
                        photoRecord.imageFileName = localName;
                        photoRecord.position = 0;
                        // Location is taken before EXIF metadata is applied and taken again only
                        // if the metadata left the record without one.
                        photoRecord.refreshLocation();
                        ExifInterface exifTimes = GuideDataUtils.readExifFromUri(addPoiDialog.getContext(), uri);
                        photoRecord.applyMetadata(exifTimes);
                        if (!photoRecord.hasLocation()) {
                            photoRecord.refreshLocation();
                        }
                        // Timestamp precedence: the EXIF date wins; otherwise the media date for
                        // the Uri is used, with the current time passed to getMediaDate.
                        OffsetDateTime exifDate = GuideDataUtils.parseExifDate(exifTimes);
                        if (exifDate != null) {
                            photoRecord.updatedAt = exifDate;
                        }
                        if (photoRecord.updatedAt == null) {
                            OffsetDateTime mediaDate = AppUtils.getMediaDate(uri, OffsetDateTime.now(), fragmentActivity);
                            if (mediaDate != null) {
                                photoRecord.updatedAt = mediaDate;
                            }
                        }
                        // The record is inserted only after the Uri has been copied to the local
                        // file. The flag given to insertPicture is true only when the POI already
                        // had a non-empty picture and the cached file exists.
                        if (pk.AppUtils.copyUriToFile(localName, uri, fragmentActivity)) {
                            if (existingPhotoAlreadyExists && pk.AppUtils.cacheFileExists(addPoiDialog.getContext(), photoRecord.imageFileName)) {
                                localFileExists = true;
                            }
                            PictureRecord.insertPicture(photoRecord, localFileExists, db);
                        }
                    }
                }
                // flag true means a public POI.
                draft.isPrivate = !flag;
                // The generated primary key is looked up by the draft's local id only after a
                // successful save.
                if (Poi.saveAndTrack(draft, true, true, true, db)) {
                    String localId = addPoiDialog.draft.localId;
                    DatabaseAccessor localDb = addPoiDialog.getAppState();
                    if (!AppUtils.isBlank(localId)) {
                        try {
                            // Single quotes are doubled so the id stays one SQL string literal;
                            // for example ab'c becomes 'ab''c'.
                            Cursor cursor = localDb.query2("ZPOI", new String[]{"ZPOI.Z_PK"}, " zidlocal = '" + localId.replace("'", "''") + "'", null, null);
                            if (cursor != null) {
                                try {
                                    // Only the first matching row is read; with no row, result
                                    // stays -1.
                                    if (cursor.moveToFirst()) {
                                        result = cursor.getInt(0);
                                    }
                                } catch (Throwable th) {
                                    // The cursor is closed before rethrowing, and any close
                                    // failure is attached as suppressed. The outer catch then
                                    // swallows the error, so the method still returns result.
                                    try {
                                        cursor.close();
                                    } catch (Throwable closeError) {
                                        th.addSuppressed(closeError);
                                    }
                                    throw th;
                                }
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    return result;
                }
            }
            return -1;
        } else if (kind == 2) {
            // Kind 2 builds a TripJournalEntry for each row of the journal-with-POI query, and
            // flag sets every entry's selected state.
            boolean selectable = flag;
            Application application = (Application) arg;
            DatabaseHelper2 db = DatabaseHelper2.getInstance(application);
            ArrayList<TripJournalEntry> entries = new ArrayList<>();
            // A null cursor gives an empty list. Any exception is swallowed, so the entries read
            // so far are returned.
            try (Cursor cursor = JournalQueries.queryAllWithPoi(db)) {
                ArrayList<Object> voyageIds = new ArrayList<>();
                // Whether a shared_journal group exists is checked once and passed to every entry.
                boolean shared = Ancillary.findCurrentGroupByType("shared_journal", db) != null;
                while (cursor != null && cursor.moveToNext()) {
                    TripJournalEntry entry = new TripJournalEntry(shared, cursor, application);
                    entry.selected = selectable;
                    if (!voyageIds.contains(entry.voyageId)) {
                        voyageIds.add(entry.voyageId);
                    }
                    entries.add(entry);
                }
            } catch (Throwable ignored) {
            }
            return entries;
        } else {
            if (kind == 3) {
                // Kind 3 makes the journal whose zidlocal equals arg the main journal and returns
                // null.
                JournalMainFragment journalMainFragment = (JournalMainFragment) owner;
                int voyageId = -1;
                // With flag true, voyageId stays -1, so the update below does not write zvoyageid.
                // That column is also skipped when the main trip id is 0 or negative.
                if (!flag) {
                    voyageId = com.bumptech.glide.TripHelper.getMainTripId(journalMainFragment.getPreferences());
                }
                DatabaseHelper2 db = journalMainFragment.getPreferences();
                JournalStore.clearMainJournal(db);
                ContentValues initialValues = new ContentValues();
                initialValues.put("zismain", 1);
                if (voyageId > 0) {
                    initialValues.put("zvoyageid", Integer.valueOf(voyageId));
                }
                db.update("ZJOURNAL", "zidlocal=?", initialValues, new String[]{(String) arg});
                UserPreferences.getInstance(journalMainFragment.getContext()).putLongPref(-1L, "LAST_JOURNAL_FETCH1");
                return null;
            } else if (kind == 5) {
                // Kind 5 returns a Bookmark for the trip's current day. If no visit row with an id
                // of at least 1 is read, the bookmark keeps rowId -88 and only its selected value
                // is set.
                AppViewModel viewModel = (AppViewModel) owner;
                Trip trip = (Trip) arg;
                Bookmark bookmark = new Bookmark();
                bookmark.selected = flag;
                bookmark.rowId = -88;
                DatabaseHelper2 db = DatabaseHelper2.getInstance(viewModel.application);
                try {
                    Cursor rs = VisitQueries.queryPoiVisitCursor(trip.currentDayNumber, trip.pk, db);
                    try {
                        // Fills the bookmark from the first row with a valid id while the model is still active.
                        while (rs != null && rs.moveToNext() && viewModel.active) {
                            int periodType = CursorReader.getInt("ZPERIODTYPE_ZIDMTRIP", rs);
                            String name = CursorReader.getString("ZA_ZNAME", rs);
                            int visitId = CursorReader.getInt("_id", rs);
                            // Rows with an id below 1 are skipped without touching the bookmark.
                            if (visitId < 1) {
                                continue;
                            }
                            String picture = CursorReader.getString("ZA_ZPICTURE", rs);
                            String image = null;
                            int position = -1;
                            if (!AppUtils.isBlank(picture)) {
                                // The picture column holds image and position separated by ###, so
                                // img.jpg###3 gives image img.jpg and position 3. Any split that
                                // does not yield exactly two parts leaves image null and position
                                // -1.
                                String[] bits = picture.split("###");
                                if (bits.length == 2) {
                                    image = bits[0];
                                    position = AppUtils.parseIntOrMinusOne(bits[1]);
                                }
                            }
                            String subType = CursorReader.getString("ZSUBJECT_ZTYPE", rs);
                            bookmark.rowId = visitId;
                            bookmark.startTime = CursorReader.readStart(rs);
                            bookmark.endTime = CursorReader.readEnd(rs);
                            bookmark.name = name;
                            bookmark.picture = image;
                            bookmark.picturePosition = position;
                            bookmark.dayNumber = trip.currentDayNumber;
                            bookmark.periodTypeId = periodType;
                            bookmark.entryType = 1;
                            bookmark.latitude = CursorReader.getDouble("ZA_ZLATITUDE", rs);
                            bookmark.longitude = CursorReader.getDouble("ZA_ZLONGITUDE", rs);
                            bookmark.cityArea = CursorReader.getString("ZCITYAREA_ZNAME", rs);
                            bookmark.municipality = CursorReader.getString("ZA_ZMUNICIPALITY", rs);
                            bookmark.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", rs);
                            bookmark.symbol = CursorReader.getString("ZSYMBOL", rs);
                            bookmark.subjectType = subType;
                            bookmark.shareId = CursorReader.getInt("ZA_ZIDSHARE", rs);
                            bookmark.title = CursorReader.getString("ZPICTURE_CURSOR", rs);
                            bookmark.reviewable = !trip.hasBooking && trip.hasReviewActivities && CursorReader.getInt("ZA_REVIEWABLE", rs) == 1;
                            bookmark.creatorId = CursorReader.getInt("ZVISIT_ZCREATORID", rs);
                            bookmark.creatorType = CursorReader.getString("ZVISIT_ZCREATORTYPE", rs);
                            bookmark.isLocal = CursorReader.getInt("ZVISIT_ZISLOCAL", rs) == 1;
                            break;
                        }
                    } catch (Throwable th) {
                        try {
                            rs.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                        throw th;
                    }
                    if (rs != null) {
                        rs.close();
                    }
                } catch (Exception exc) {
                }
                // Also reached after a swallowed exception, returning whatever the loop had
                // already set.
                return bookmark;
            } else if (kind == 6) {
                // Kind 6 imports each Uri into the main journal as a TripStop, type 1 when flag is
                // true and type 7 otherwise, and returns only the last note.
                boolean isCamera = flag;
                List<Uri> uris = (List) arg;
                if (isCamera) {
                    FragmentActivity activity = ((JournalFragment) owner).getActivity();
                    // Returns null when the list is empty or the activity finishes during the
                    // loop. An activity already finished at the start falls through to the final
                    // return null.
                    if (!GuideDataUtils.isActivityFinished(activity)) {
                        if (AppUtils.isEmptyList(uris)) {
                            return null;
                        }
                        TripStop note = null;
                        for (Uri uri : uris) {
                            if (GuideDataUtils.isActivityFinished(activity)) {
                                return null;
                            }
                            // The database and the main journal are looked up again for every Uri.
                            DatabaseHelper2 db = DatabaseHelper2.getInstance(activity.getApplicationContext());
                            note = new TripStop(uri, 1, JournalStore.loadMainJournal(true, db).idLocal, activity);
                            note = JournalQueries.importMedia(note, uri, false, false, activity);
                        }
                        return note;
                    }
                } else {
                    FragmentActivity activity = ((JournalFragment) owner).getActivity();
                    if (!GuideDataUtils.isActivityFinished(activity)) {
                        if (AppUtils.isEmptyList(uris)) {
                            return null;
                        }
                        TripStop note = null;
                        for (Uri uri : uris) {
                            if (GuideDataUtils.isActivityFinished(activity)) {
                                return null;
                            }
                            DatabaseHelper2 db = DatabaseHelper2.getInstance(activity.getApplicationContext());
                            note = new TripStop(uri, 7, JournalStore.loadMainJournal(true, db).idLocal, activity);
                            note = JournalQueries.importMedia(note, uri, false, false, activity);
                        }
                        return note;
                    }
                }
            } else if (kind != 7) {
                // Any kind other than 0, 1, 2, 3, 5, 6 and 7 runs the ShareTask search with arg as
                // the query.
                ShareTask task = (ShareTask) owner;
                return task.loadMatches(flag, (CharSequence) arg, task.application);
            } else {
                // Kind 7 returns whether the role of the main trip is locked, as reported by
                // TravelRole.isLocked.
                return TravelRole.isLocked(com.bumptech.glide.TripHelper.getMainTripRole(DatabaseHelper2.getInstance(((TransportFragment) owner).getContext())).getName());
            }
        }
        return null;
    }

    @Override
    public final void onRelease(Object obj) {
        int kind = this.kind;
        if (kind == 0) {
            ApplicationTask task = (ApplicationTask) owner;
            // Kind 0 hands the result to the task only while it is active; otherwise the result is
            // dropped.
            if (task.active) {
                task.publish(obj);
                return;
            }
            return;
        }
        if (kind == 1) {
            Integer num = (Integer) obj;
            AddPoiDialog addPoiDialog = (AddPoiDialog) owner;
            // Nothing happens when the dialog is gone. A null or non-positive id, such as -1 from
            // a failed save, hides progress and goes back; a positive id finishes the dialog with
            // that id and then hides progress.
            if (!GuideDataUtils.isFragmentGone(addPoiDialog)) {
                if (num == null || num.intValue() <= 0) {
                    ActivityLauncher.hideProgress(addPoiDialog);
                    ((BaseActivity) addPoiDialog.getActivity()).backButton();
                } else {
                    addPoiDialog.finishWithPoi(num);
                    ActivityLauncher.hideProgress(addPoiDialog);
                }
            }
        } else if (kind == 2) {
            // The kind 2 result is the entry list, published on the owner as a RefreshViewModel.
            ArrayList<TripJournalEntry> arrayList = (ArrayList) obj;
            ((RefreshViewModel) owner).publish(arrayList);
        } else if (kind == 3) {
            // Kind 3 ignores obj and posts JournalEvent(2) on the activity's event channel view
            // model.
            ApiCallbackQueue channel = (ApiCallbackQueue) ((EventChannelProvider) GuideDataUtils.getViewModelForActivity(EventChannelProvider.class, ((JournalMainFragment) owner).getActivity())).get(false);
            channel.publish(new JournalEvent(2));
        } else if (kind == 5) {
            Bookmark result = (Bookmark) obj;
            ((AppViewModel) owner).publish(result);
        } else if (kind == 6) {
            TripStop tripStop = (TripStop) obj;
            // May receive null when nothing was imported or the activity had finished.
            JournalFragment.handlePictureResult((JournalFragment) owner, tripStop);
        } else if (kind != 7) {
            // Any kind other than 0, 1, 2, 3, 5, 6 and 7 publishes its ListState to the ShareTask
            // owner.
            ListState listState = (ListState) obj;
            ((ShareTask) owner).publish(listState);
        } else {
            Boolean bool = (Boolean) obj;
            TransportFragment transportFragment = (TransportFragment) owner;
            if (!GuideDataUtils.isFragmentGone(transportFragment)) {
                // bindTravellers always runs first, using the JSONObject in arg. The page is
                // reported visible with true when that call returns true or flag is set.
                transportFragment.onPageVisible(transportFragment.bindTravellers((org.json.JSONObject) arg, bool) || flag);
            }
        }
    }

    @Override
    public void onPrepareInternal() {
        int kind = this.kind;
        // Kind 6 shows progress with 56500 on the journal fragment and kind 1 with 56300 on the
        // dialog; every other kind shows nothing.
        if (kind != 1) {
            if (kind == 6) {
                ActivityLauncher.showProgress(56500, (JournalFragment) this.owner);
            }
        } else {
            ActivityLauncher.showProgress(56300, (AddPoiDialog) this.owner);
        }
    }
}
