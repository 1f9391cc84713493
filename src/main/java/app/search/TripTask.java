/*
 * Runs one of several background jobs on the database or network, chosen by kind, and then hands
 * each job's result to the object that asked for it. loadInBackground does the work and returns a
 * result object. onRelease casts its incoming value to the type that the same kind's
 * loadInBackground branch returns, then passes it to owner. onPrepareInternal shows a progress
 * indicator for kinds 2 and 4, and onRelease hides it again. The id field is shared across these
 * steps: kinds 2 and 4 can overwrite it in loadInBackground, and onRelease then reads the new
 * value. The constructors fill owner, data and id in different argument orders, and two of them
 * fix the kind.
 */
package app.search;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Location;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.accommodation.ui.DatesAndPrice;
import app.account.UserPreferences;
import app.api.TravelApi;
import app.api.ApiResponse;
import app.cache.TripCacheHelper;
import app.cursor.CursorReader;
import app.data.LocationError;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.daterange.DateRangeState;
import app.daterange.DateRangeViewModel;
import app.deeplink.DeepLinkTarget;
import app.ui2.DelegatingCallback;
import app.doclist.DocumentListener;
import app.doclist.DocumentState;
import app.docstatus.DocumentStatus;
import app.document.Document;
import app.expense.Expense;
import app.expense.ExpenseDao;
import app.expense.ExpenseField;
import app.sort.AppViewModel;
import app.sort.ResultHolder;
import app.geo.GeoPoint;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.location.worker.TravelHelper;
import app.login.BranchLoginFragment;
import app.media.BasePlayer;
import app.media2.GeofenceManager;
import app.messages.ScreenHandler;
import poi.PoiDataSource;
import app.poi.AddPoiDialog;
import app.poi.GeniusNavigationListener;
import app.poi.photo.PoiPhotoFragment;
import app.poi2.Ancillary;
import app.poi2.ArticleDescription;
import app.poi2.PictureRecord;
import app.poi2.Poi;
import app.poi2.QueryBuilder;
import app.poi2.Trip;
import app.poi2.TravelDocument;
import app.poi2.VisitQueries;
import th.PoiListItem;
import app.launcher.ActivityLauncher;
import app.riskalert2.RiskAlertStore;
import app.sql.SqlFormat;
import app.support.TaskDispatcher;
import app.support2.AppUtils2;
import datetime.DateTimeUtils;
import app.trip.TripItemType;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.UserSession;
import app.util6.AppHelpers;
import app.viewmodel4.ContentViewModel;
import app.viewmodel4.MainViewModel;
import app.visit.VisitSwitchDialog;
import app.webdialog.ResetPasswordDialog;
import app.webdialog.WebViewDialog;

import com.ceag.app.R;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.velbevik.dao.model.container.travel.TravelItemType;
import com.velbevik.dao.model.container.travel.TravelRole;
import com.velbevik.receiver.ScheduleNotificationBroadcastReceiver;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.map.locate.LocateMapActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;

import org.json.JSONObject;

import viewmodel2.ApplicationInitializer;

import visit.Visit;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public final class TripTask extends BasePlayer {
    // Selects which of the background jobs this instance runs.
    public final int kind;
    /**
     * Its meaning depends on the kind: an article, visit, voyage or poi id, a row id to search
     * for, or a resource id naming an expense sort field. It is not final because kinds 2 and 4
     * replace it with a found place id.
     */
    public int id;
    /**
     * Kind-specific input, cast in each branch: a Poi, an Application, a GeoPoint, a list, a
     * Location, a date, a file name, or an activity.
     */
    public final Object data;
    /**
     * The receiver of the result, cast per kind to a fragment, activity, view model, manager, data
     * source or FragmentManager.
     */
    public final Object owner;

    @Override
    public final Object loadInBackground() {
        switch (this.kind) {
            case 0:
                // Looks up the article text through the fragment's own preferences accessor and
                // returns the whole ArticleDescription, or whatever findDescription gives when
                // nothing matches.
                SearchArticleFragment entry = (SearchArticleFragment) this.owner;
                return ArticleDescription.findDescription(this.id, entry.getPreferences());
            case 1:
                // Same lookup as kind 0, but it goes through the shared DatabaseHelper2 and
                // returns only the HTML text, or null when no description exists.
                ArticleDescription description = ArticleDescription.findDescription(this.id, DatabaseHelper2.getInstance(((GuideActivityFragment) this.owner).getContext()));
                return description != null ? description.textHtml : null;
            case 2:
                // Saves a new place from the add dialog, attaching the dialog's photo first so
                // that the saved poi already carries the picture file name.
                Poi poi = (Poi) this.data;
                AddPoiDialog dialog = (AddPoiDialog) this.owner;
                DatabaseHelper2 db = DatabaseHelper2.getInstance(dialog.getContext());

                // Without a picture uri the poi is saved with no photo.
                if (dialog.pictureUri != null) {
                    String localId = poi.localId;
                    // nextPosition receives -1 for the row, trip and share ids, so the position is
                    // found from the local id alone.
                    PictureRecord picture = AddPoiDialog.buildPhotoRecord(
                        dialog.pictureUri,
                        localId,
                        PictureRecord.nextPosition(-1, -1, -1, localId, DatabaseHelper2.getInstance(dialog.getContext())),
                        dialog.getActivity()
                    );
                    // If no photo record could be built, the save still goes ahead, only without a
                    // picture.
                    if (picture != null) {
                        PictureRecord.insertPicture(picture, false, db);
                        poi.picture = picture.imageFileName;
                    }
                }

                // The three true flags and the db are passed through to saveAndTrack unchanged. A
                // failed save skips the duplicate check and the task returns 0.
                boolean saved = Poi.saveAndTrack(poi, true, true, true, db);
                if (saved) {
                    String cityName = poi.name;
                    // An id above zero means a place with this name exists, so the caller asks the user first.
                    if (!TripCacheHelper.getInstance().duplicateCheckDisabled && poi.subjectId == 900000
                            && (this.id = Poi.findPoiIdByName(cityName, db)) > 0) {
                        // 1 makes onRelease open the duplicate prompt for the place id now stored
                        // in this.id.
                        return 1;
                    }
                }
                // When the first two conditions held but no match was found, this.id has still
                // been replaced by the lookup result, and onRelease passes that value to
                // finishWithPoi.
                return 0;
            case 3:
                // Builds the date range shown for a visit. It takes the accommodation dates and
                // the main trip dates, and falls back to the default range when they are missing.
                DatabaseHelper2 db2 = DatabaseHelper2.getInstance((Application) this.data);
                int visitId = this.id;
                // A visit id of 0 or less skips every lookup and goes straight to the default
                // range at the end of this case.
                if (visitId > 0) {
                    Poi poi2 = null;
                    // Only the first row is read; any further rows for the same id are ignored.
                    try (Cursor cursor = Poi.queryPoiById(visitId, db2)) {
                        if (cursor != null && cursor.moveToNext()) {
                            poi2 = new Poi(visitId);
                            // Every text column goes through nullToDefault with an empty default
                            // before it is stored on the poi.
                            poi2.ownerName = AppUtils.nullToDefault(CursorReader.getString("ZVISIT_ZRESERVATION_CODE", cursor), "");
                            poi2.contactEmail = AppUtils.nullToDefault(CursorReader.getString("ZVISIT_ZTYPE_OF_ROOM", cursor), "");
                            poi2.accessInfo = AppUtils.nullToDefault(CursorReader.getString("ZVISIT_ZCOMMENTS", cursor), "");
                            poi2.houseNumber = AppUtils.nullToDefault(CursorReader.getString("ZA_ZHOUSE_NUMBER", cursor), "");
                            poi2.street = AppUtils.nullToDefault(CursorReader.getString("ZA_ZSTREET", cursor), "");
                            poi2.name = AppUtils.nullToDefault(CursorReader.getString("ZA_ZNAME", cursor), "");
                            poi2.phone = AppUtils.nullToDefault(CursorReader.getString("ZA_ZPHONE", cursor), "");
                            // For example, house number 12 and street "Main St" give "12 Main St".
                            // If either part is blank, only the street is kept, and that may
                            // itself be blank.
                            if (AppUtils.isBlank(poi2.houseNumber) || AppUtils.isBlank(poi2.street)) {
                                poi2.address2 = poi2.street;
                            } else {
                                poi2.address2 = poi2.houseNumber + " " + poi2.street;
                            }
                            poi2.latitude = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
                            poi2.longitude = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
                            poi2.poiId = CursorReader.getInt("ZA_ZIDMTRIP", cursor);
                            poi2.shareId = CursorReader.getInt("ZA_ZIDSHARE", cursor);
                        }
                    } catch (Throwable ignored) {
                        poi2 = null;
                    }

                    if (poi2 != null) {
                        // Every accommodation row is collected, but only the first one is used
                        // below.
                        List<DatesAndPrice> datesList = new ArrayList<>();
                        try (Cursor cursor2 = VisitQueries.queryAccommodationCursor(poi2, false, db2)) {
                            while (cursor2 != null && cursor2.moveToNext()) {
                                OffsetDateTime startDate = DateTimeUtils.toOffsetDateTime2(CursorReader.getLong("ZACCO_ZSTARTDATE", cursor2), null);
                                OffsetDateTime endDate = DateTimeUtils.toOffsetDateTime2(CursorReader.getLong("ZACCO_ZENDDATE", cursor2), null);
                                double utcOffset = CursorReader.getDouble("ZACCO_ZUTCOFFSET", cursor2);
                                // DatesAndPrice receives the UTC offset as its second argument and
                                // exposes it as price, which is why price is copied into utcOffset
                                // just below.
                                DatesAndPrice dap = new DatesAndPrice(new OffsetDateTime[]{startDate, endDate}, utcOffset);
                                datesList.add(dap);
                            }
                        } catch (Throwable ignored) {
                        }

                        if (!datesList.isEmpty()) {
                            DatesAndPrice dp = datesList.get(0);
                            // The poi takes the first accommodation row's UTC offset.
                            poi2.utcOffset = dp.price;
                            DateRangeState state = new DateRangeState();
                            OffsetDateTime[] stayDates = dp.dates;
                            state.accommodationStart = stayDates[0];
                            state.accommodationEnd = stayDates[1];
                            LocalDateTime[] dates = com.bumptech.glide.TripHelper.getMainTripDates(db2);
                            // Without main trip dates the state carries only the accommodation
                            // start and end. Its trip field is also left unset.
                            if (dates == null) {
                                return state;
                            }
                            // When now lies inside the trip's inclusive start and end, clampToNow
                            // adjusts the array, and the end is then reset to one day after the
                            // new start.
                            boolean inBounds = DateTimeUtils.isBetweenInclusive(
                                DateTimeUtils.nowUtcDateTime(),
                                dates[0],
                                dates[1]
                            );
                            if (inBounds) {
                                AppUtils2.clampToNow(dates);
                                dates[1] = dates[0].plusDays(1L);
                            }
                            // This check is made against the dates as changed above. Inside the
                            // window, createdTime is the later of now and the start; for example,
                            // with a trip from day 1 to day 10 and now on day 5, it is now.
                            // Outside the window, it is the start.
                            if (DateTimeUtils.isBetweenInclusive(DateTimeUtils.nowUtcDateTime(), dates[0], dates[1])) {
                                OffsetDateTime now = Instant.now().atOffset(ZoneOffset.UTC);
                                OffsetDateTime nowOrFirst = DateTimeUtils.maxOffsetDateTime(
                                    now,
                                    DateTimeUtils.toOffsetDateTime2(dates[0], null)
                                );
                                state.createdTime = nowOrFirst;
                            } else {
                                state.createdTime = DateTimeUtils.toOffsetDateTime2(dates[0], null);
                            }
                            state.endTime = DateTimeUtils.toOffsetDateTime2(dates[1], null);
                            state.trip = poi2;
                            return state;
                        }
                        // A visit with no accommodation rows still gets the default range, with
                        // the loaded poi attached.
                        DateRangeState defaultState = DateRangeViewModel.buildDateRange(db2);
                        defaultState.trip = poi2;
                        return defaultState;
                    }
                }
                return DateRangeViewModel.buildDateRange(db2);
            case 4:
                try {
                    // Saves the place chosen on the map screen after moving it to the picked
                    // coordinates. This mirrors kind 2, but any exception maps to -1.
                    LocateMapActivity activity = (LocateMapActivity) this.owner;
                    // Without a cityArea nothing is saved and the task returns 0, which onRelease
                    // treats as a successful creation.
                    if (activity.cityArea != null) {
                        // db is the variable declared under case 2. All switch cases share one
                        // scope, so it must be assigned here before its first use.
                        db = activity.getDb();
                        activity.cityArea.latitude = ((GeoPoint) this.data).latitude;
                        activity.cityArea.longitude = ((GeoPoint) this.data).longitude;

                        // The photo comes from the launching intent's URL_PICTURE extra instead of
                        // from a dialog field.
                        String photoUrl = activity.getIntent().getStringExtra("URL_PICTURE");
                        if (!AppUtils.isBlank(photoUrl)) {
                            Uri photoUri = Uri.parse(photoUrl);
                            if (photoUri != null) {
                                PictureRecord picture2 = AddPoiDialog.buildPhotoRecord(
                                    photoUri,
                                    null,
                                    PictureRecord.nextPosition(
                                        activity.cityArea.rowId,
                                        activity.cityArea.poiId,
                                        activity.cityArea.shareId,
                                        activity.cityArea.localId,
                                        db
                                    ),
                                    activity
                                );
                                if (picture2 != null) {
                                    // The record was built with a null local id, so it is linked
                                    // to the place here through the local, trip and share ids.
                                    picture2.poiLocalId = activity.cityArea.localId;
                                    picture2.poiMtripId = activity.cityArea.poiId;
                                    picture2.poiShareId = activity.cityArea.shareId;
                                    PictureRecord.insertPicture(picture2, false, db);
                                    activity.cityArea.picture = picture2.imageFileName;
                                }
                            }
                        }

                        boolean saved2 = Poi.saveAndTrack(activity.cityArea, true, true, true, db);
                        if (saved2) {
                            String cityName2 = activity.cityArea.name;
                            // This is the same duplicate check as in kind 2. It also overwrites
                            // this.id with that place's id, which onRelease then passes to the duplicate
                            // prompt.
                            if (!TripCacheHelper.getInstance().duplicateCheckDisabled && activity.cityArea.subjectId == 900000
                                    && (this.id = Poi.findPoiIdByName(cityName2, db)) > 0) {
                                return 1;
                            }
                        }
                    }
                } catch (Exception e) {
                    // -1 is neither 0 nor 1, so onRelease only hides the progress indicator and
                    // shows no message.
                    return -1;
                }
                return 0;
            case 5:
                // Resolves an ancillary URL from the id and the string in data, and returns it as
                // text that onRelease shows in a web dialog.
                DatabaseHelper2 db3 = DatabaseHelper2.getInstance(((TripEntryActivity) this.owner).getApplicationContext());
                return Ancillary.findUrlById(this.id, (String) this.data, db3);
            case 6:
                // Fetches the stored data of a transport item by id. onRelease expects it as a
                // JSONObject.
                TravelItemType itemType = TravelItemType.TRANSPORT;
                DatabaseHelper2 db4 = DatabaseHelper2.getInstance(((FragmentActivity) this.data).getApplicationContext());
                return com.bumptech.glide.TripHelper.getItemData(this.id, itemType, db4);
            case 7:
                // A linear search for the position of the Visit whose rowId equals id. For
                // example, rowIds 4, 9 and 12 with id 9 give 1; an empty list or no match gives
                // -1.
                int index = 0;
                while (true) {
                    if (index >= ((List) this.data).size()) {
                        index = -1;
                        break;
                    }
                    Visit visit = (Visit) ((List) this.data).get(index);
                    if (visit.rowId == this.id) {
                        break;
                    }
                    index++;
                }
                return Integer.valueOf(index);
            case 8:
                // Same search as kind 7, over PoiListItem rows.
                int index2 = 0;
                while (true) {
                    if (index2 >= ((List) this.data).size()) {
                        index2 = -1;
                        break;
                    }
                    PoiListItem item = (PoiListItem) ((List) this.data).get(index2);
                    if (item.rowId == this.id) {
                        break;
                    }
                    index2++;
                }
                return Integer.valueOf(index2);
            case 9:
                // Requests the reset-password link for the activity's context. The ApiResponse is
                // read in onRelease.
                return TravelApi.getResetPasswordLink(GuideDataUtils.getContextOf((FragmentActivity) this.data));
            case 10:
                // Here id is the voyage whose notifications become geofences. The list built here
                // is returned to onRelease, which registers it.
                int fromId = this.id;
                GeofenceManager manager = (GeofenceManager) this.owner;
                int userId = UserSession.getUserId(manager.context);
                DatabaseHelper2 db5 = DatabaseHelper2.getInstance(manager.context);
                ArrayList<Geofence> fences = new ArrayList<>();
                try {
                    // This holds the current time in epoch seconds. The query compares it with
                    // each notification's validity columns.
                    long tzOffset = DateTimeUtils.currentEpochSeconds();
                    // The query picks notification rows that carry data, filters them by voyage,
                    // user and validity against the current time, orders them by the earliest
                    // validity value, and caps the result at 49 rows.
                    try (Cursor cursor3 = db5.rawQuery(SqlFormat.build("select  znotification.zsku as znotification_zsku , znotification.zdata as znotification_zdata , znotification.ZENDDATEVALIDITY as znotification_zendateVALIDITY , znotification.ZSTARTDATEVALIDITY as znotification_ZSTARTDATEVALIDITY  from znotification  where  ifnull(znotification.zdata,'')!=''  and znotification.zvoyageid= ",
                            fromId, " and znotification.ZUSERID=",
                            " and   max(znotification.ZSTARTDATEVALIDITY,znotification.ZENDDATEVALIDITY) >= ",
                            userId).append(tzOffset).append(" and (date( ").append(tzOffset)
                            .append(" ,'unixepoch') BETWEEN  date(znotification.ZSTARTDATEVALIDITY ,'unixepoch') and date(znotification.ZENDDATEVALIDITY ,'unixepoch') )  order by   min(znotification.ZSTARTDATEVALIDITY,znotification.ZENDDATEVALIDITY)  asc  LIMIT 49")
                            .toString(), null)) {
                        while (cursor3 != null && cursor3.moveToNext()) {
                            try {
                                // buildGeofence may return null for a row, and that row is left
                                // out.
                                Geofence gf = QueryBuilder.buildGeofence(cursor3, db5);
                                if (gf != null) {
                                    fences.add(gf);
                                }
                            } catch (Exception ignored) {
                                // a row that cannot be turned into a geofence is skipped
                            }
                        }
                    }
                } catch (Exception e2) {
                }
                // If the query fails, the fences gathered so far are returned, possibly none.
                return fences;
            case 11:
                // Prepares the response that opens a voyage from a deep link, and sets that voyage
                // as the main trip.
                ContentViewModel cvm = (ContentViewModel) this.owner;
                Application app = (Application) this.data;
                DatabaseHelper2 db6 = DatabaseHelper2.getInstance(app);
                int voyageId = this.id;
                // Without a voyage id or an active session, the result is a bare response with
                // code 200 and no data, and no trip is changed.
                if (voyageId <= 0 || !UserSession.isActive(app)) {
                    ApiResponse fallback = new ApiResponse();
                    fallback.code = 200;
                    return fallback;
                }
                ApiResponse response = new ApiResponse();
                DeepLinkTarget voyageRole = new DeepLinkTarget();
                voyageRole.voyageId = voyageId;
                response.data = voyageRole;
                // The codes work as follows: 220 means the trip is already stored or the fetched
                // voyages were synced; 505 means the fetch reported failure; -1 covers responses
                // with code 203 or 205 and any other result.
                int code = 220;
                if (com.bumptech.glide.TripHelper.isTripStored(voyageId, db6)) {
                    response.code = 220;
                } else {
                    Application appCtx = cvm.application;
                    ApiResponse userVoyages = TravelApi.getUserVoyages(appCtx);
                    if (!ApiResponse.hasCode(203, userVoyages) && !ApiResponse.hasCode(205, userVoyages)) {
                        if (ApiResponse.hasStringPayload(userVoyages)) {
                            // Only a string payload is parsed and synced, and after that the code
                            // stays at 220.
                            GuideDataUtils.syncVoyages(AppUtils.parseJsonSafe((String) userVoyages.data), cvm, appCtx);
                        } else if (userVoyages != null && userVoyages.isFailure()) {
                            code = 505;
                        } else {
                            code = -1;
                        }
                    } else {
                        code = -1;
                    }
                    response.code = code;
                }
                // This runs for every code in this path, including -1. A missing role becomes
                // ROLE_TRAVELER when the main trip is set.
                TravelRole role2 = com.bumptech.glide.TripHelper.getTripRole(voyageId, db6);
                voyageRole.role = role2;
                com.bumptech.glide.TripHelper.setMainTrip(voyageRole.voyageId, role2 == null ? TravelRole.ROLE_TRAVELER : role2, db6);
                return response;
            case 12:
                // Checks whether the dialog's place is open at the date in data, for the trip item
                // type numbered by id.
                VisitSwitchDialog vd = (VisitSwitchDialog) this.owner;
                DatabaseHelper2 db7 = DatabaseHelper2.getInstance(vd.getContext());
                if (vd.visitStore == null) {
                    // The loaded Poi is cached on the dialog, so later runs skip the query.
                    vd.visitStore = Poi.loadPoi(vd.poiId, db7);
                }
                if (vd.visitStore != null) {
                    TripItemType type = TripItemType.valueOf(this.id);
                    return vd.visitStore.isOpenAt((OffsetDateTime) this.data, type, db7);
                }
                // A place that cannot be loaded counts as true, which makes onRelease hide the
                // closed label.
                return Boolean.TRUE;
            case 13:
                PoiDataSource pl = (PoiDataSource) this.owner;
                Location loc = (Location) this.data;
                // A null location becomes a null point, and that null is passed to the nearby
                // query.
                GeoPoint latLon = null;
                if (loc != null) {
                    latLon = new GeoPoint(loc);
                }
                DatabaseHelper2 db8 = DatabaseHelper2.getInstance(pl.application);
                Cursor resultCursor = Poi.queryNearbyPois(this.id, latLon, -1, -1, db8);
                // The cursor is reset here in the background, before onRelease hands it to the
                // data source.
                AppUtils.resetCursor(resultCursor);
                return resultCursor;
            case 14:
                // Builds the flat itinerary list. For each period type that is not an
                // accommodation, it adds a header row and then that type's visits.
                ApplicationInitializer initializer = (ApplicationInitializer) this.owner;
                int caller = this.id;
                ArrayList<Visit> visits = new ArrayList<>();
                ArrayList<Integer> seen = new ArrayList<>();
                DatabaseHelper2 db9 = DatabaseHelper2.getInstance(initializer.application);
                try (Cursor typesCursor = TravelHelper.queryPeriodTypeTranslations(db9)) {
                    int sequence = 1;
                    // Clearing the initializer's active flag stops both loops, so a partial list
                    // is returned.
                    while (typesCursor != null && typesCursor.moveToNext() && initializer.active) {
                        int typeIdCursor = CursorReader.getInt("ZPERIODTYPE_ZIDMTRIP", typesCursor);
                        // Accommodation period types get neither a header nor visits.
                        if (CursorReader.getInt("ZPERIODTYPE_ZISACCOMMODATION", typesCursor) == 1) {
                            continue;
                        }
                        // header row for the period type, followed by its visits
                        Visit visItem = new Visit(-typeIdCursor - caller);
                        visItem.isSeparator = visItem.isPeriodTypeHeader = true;
                        visItem.name = CursorReader.getString("ZPERIODTYPE_ZNAME", typesCursor);
                        visItem.periodTypeId = typeIdCursor;
                        visItem.itineraryId = caller;
                        try (Cursor group = VisitQueries.queryVisitsOfTrip(caller, typeIdCursor, db9)) {
                            // hasVisits is set from the count even when the header itself is not
                            // added.
                            visItem.hasVisits = group != null && group.getCount() > 0;
                            Trip selState = (Trip) this.data;
                            // When the trip holds visits only, a period type
                            // with no visits gets no header. Its header is also skipped when its
                            // position is -1, but its visits are still listed.
                            boolean shouldAdd = selState == null || !selState.hasVisitOnly || group == null || group.getCount() >= 1;
                            if (shouldAdd && CursorReader.getInt("ZPERIODTYPE_ZPOSITION", typesCursor) != -1) {
                                visits.add(visItem);
                            }
                            while (initializer.active && group != null && group.moveToNext()) {
                                Visit child = new Visit();
                                child.updateFromCursor(caller, sequence, group);
                                // A visit already listed under an earlier period type is dropped.
                                // sequence only advances for visits that are added, so numbering
                                // stays gapless.
                                if (seen.contains(child.rowId)) {
                                    continue;
                                }
                                visits.add(child);
                                sequence++;
                                seen.add(Integer.valueOf(child.rowId));
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception ex) {
                }
                return visits;
            case 15:
                // Deletes a photo by file name. The picture rows and the poi's picture field are
                // cleared only when the fragment has a poi id.
                PoiPhotoFragment ph = (PoiPhotoFragment) this.owner;
                int poiId = ph.poiId;
                DatabaseAccessor nav = ph.getPreferences();
                String fileName = (String) this.data;
                if (!AppUtils.isBlank(fileName)) {
                    if (poiId > 0) {
                        // Removes ZPICTURE rows with this image file name that belong to the poi
                        // through its trip id, share id or local id. The file name is escaped with
                        // sqlEscapeString.
                        nav.delete("ZPICTURE",
                                SqlFormat.build("( ( ZPICTURE.ZPOI>0 and  ZPICTURE.ZPOI IN (select zidmtrip FROM zpoi WHERE ZPOI.Z_PK=",
                                poiId,
                                " )) OR (  ZPICTURE.ZPOIIDSHARE>0 and   ZPICTURE.ZPOIIDSHARE IN (select zidshare FROM zpoi WHERE  ZPOI.Z_PK=",
                                " )) OR (   ifnull(ZPICTURE.ZPOIIDLOCAL,'') !='' and  ZPICTURE.ZPOIIDLOCAL IN (select zidlocal FROM zpoi WHERE  ZPOI.Z_PK=",
                                poiId).append(poiId).append(" ))  )  and ZIMAGEFILENAME =").append(DatabaseUtils.sqlEscapeString(fileName))
                                .toString(), null);
                    }
                    ContentValues clearField = new ContentValues();
                    // -1 is written into the poi row's zpicture column.
                    clearField.put("zpicture", -1);
                    if (poiId > 0) {
                        String condition = android.support.v4.media.StringHelpers.prefixed(poiId, "ZPOI.Z_PK = ");
                        nav.update2("ZPOI", condition, clearField, null);
                    }
                }
                // The cached image deletion runs even when the file name is blank or the poi id is
                // 0.
                pk.AppUtils.deleteCachedImage(ph.getContext(), fileName);
                return null;
            case 16:
                // Lists the documents for the id in this.id. Each document is wrapped in a
                // DocumentStatus, and the list is flagged when any of them is outdated.
                int tripId = this.id;
                DatabaseHelper2 db10 = DatabaseHelper2.getInstance((Application) this.data);
                DocumentState docState = new DocumentState();
                try (Cursor docCursor = TravelDocument.queryByVisit(tripId, db10)) {
                    AppPaths paths = AppPaths.getInstance(db10.context);
                    String graphicsDir = paths.getGraphicsDir();
                    while (docCursor != null && docCursor.moveToNext()) {
                        Document doc = new Document();
                        doc.id = CursorReader.getInt("ZDOC_ZIDMTRIP", docCursor);
                        doc.fileName = CursorReader.getString("ZDOC_ZFILE_NAME", docCursor);
                        doc.url = CursorReader.getString("ZDOC_ZURL", docCursor);
                        doc.presignedUrl = CursorReader.getString("ZDOC_ZURL_TMP", docCursor);
                        doc.tripId = CursorReader.getInt("ZDOC_ZTRAVELID", docCursor);
                        // Every document gets the same local graphics directory.
                        doc.localPath = graphicsDir;
                        DocumentStatus status = DocumentStatus.fromDocument(doc);
                        if (status.isOutdated()) {
                            docState.hasOutdated = true;
                        }
                        docState.documents.add(status);
                    }
                } catch (Throwable th2) {
                }
                return docState;
            default:
                // Loads the user's expenses sorted by the field that id's resource names, and
                // inserts a divider entry before the first expense of each group.
                Application currentApp = (Application) this.data;
                ResultHolder listState = new ResultHolder();
                ExpenseField field = ExpenseField.fromResId(this.id);
                ArrayList<Expense> itemsList = new ArrayList<>();
                try {
                    int uid = UserSession.getUserId(currentApp);
                    DatabaseHelper2 localDb = DatabaseHelper2.getInstance(currentApp);
                    Cursor expCursor = ExpenseDao.queryExpensesSorted(uid, field, localDb);
                    try {
                        ArrayList<String> groupKeys = new ArrayList<>();
                        // Dividers take sortOrder values -101, -102 and so on, which keeps them
                        // apart from real expenses.
                        int dividerPos = -100;
                        while (expCursor != null && expCursor.moveToNext()) {
                            Expense e = ExpenseDao.expenseFromCursor(expCursor);
                            // a divider entry is inserted before the first expense of each group
                            switch (field) {
                                case DATE:
                                    OffsetDateTime eDate = e.date;
                                    if (eDate != null) {
                                        DateTimeFormatter dFmt = AppUtils.getLongDateFormatterPlain(currentApp);
                                        String dKey = eDate.format(dFmt);
                                        // Groups are keyed by the formatted long date. Because
                                        // keys are remembered for the whole run, a key that
                                        // appears again later gets no second divider.
                                        if (!groupKeys.contains(dKey)) {
                                            dividerPos = dividerPos - 1;
                                            Expense divider = new Expense();
                                            divider.sortOrder = dividerPos;
                                            // Divider entries are marked with deleted set to true,
                                            // and uuid holds the group label.
                                            divider.deleted = true;
                                            divider.uuid = dKey;
                                            if (!itemsList.isEmpty()) {
                                                // The expense just before a new divider gets its
                                                // dirty flag set. For example, dates A, A, B give:
                                                // divider A, e1, e2 with dirty set, divider B, e3.
                                                itemsList.get(itemsList.size() - 1).dirty = true;
                                            }
                                            itemsList.add(divider);
                                            groupKeys.add(dKey);
                                        }
                                    }
                                    break;
                                case PAYMENT_METHOD:
                                    String pName = e.paymentMode.name;
                                    // A payment mode without a name is grouped under the Other
                                    // string.
                                    if (AppUtils.isBlank(pName)) {
                                        pName = currentApp.getString(R.string.Other);
                                    }
                                    if (!groupKeys.contains(pName)) {
                                        dividerPos = dividerPos - 1;
                                        Expense divider2 = new Expense();
                                        divider2.sortOrder = dividerPos;
                                        divider2.deleted = true;
                                        divider2.uuid = pName;
                                        if (!itemsList.isEmpty()) {
                                            itemsList.get(itemsList.size() - 1).dirty = true;
                                        }
                                        itemsList.add(divider2);
                                        groupKeys.add(pName);
                                    }
                                    break;
                                case CURRENCY:
                                    String cKey = e.currency.name;
                                    if (!groupKeys.contains(cKey)) {
                                        dividerPos = dividerPos - 1;
                                        Expense divider3 = new Expense();
                                        divider3.sortOrder = dividerPos;
                                        divider3.deleted = true;
                                        divider3.uuid = cKey;
                                        if (itemsList.size() > 0) {
                                            itemsList.get(itemsList.size() - 1).dirty = true;
                                        }
                                        itemsList.add(divider3);
                                        groupKeys.add(cKey);
                                    }
                                    break;
                                // Any other sort field adds no dividers, only the expenses.
                                default:
                                    break;
                            }
                            // An expense with a null date is still listed; it just starts no
                            // group.
                            itemsList.add(e);
                        }
                    } finally {
                        if (expCursor != null) {
                            expCursor.close();
                        }
                    }
                } catch (Exception ex4) {
                }
                // If the query fails, the holder carries the items built so far, or an empty list.
                listState.items = itemsList;
                return listState;
        }
    }

    @Override
    public final void onRelease(Object incoming) {
        switch (this.kind) {
            case 0:
                ArticleDescription article = (ArticleDescription) incoming;
                SearchArticleFragment cityEntry = (SearchArticleFragment) this.owner;
                if (GuideDataUtils.isFragmentGone(cityEntry)) {
                    return;
                }
                String rawHtml = article == null ? null : article.textHtml;
                String fallbackTitle = (String) this.data;
                // When no article is found, the title falls back to the text passed in data, and
                // the HTML is null.
                String shownTitle = article == null ? fallbackTitle : article.subject;
                Analytics.track(cityEntry.getContext(), this.id, shownTitle);
                String displayTitle = article == null ? fallbackTitle : article.subject;
                AppPaths paths = AppPaths.getInstance(cityEntry.getContext());
                // This points at the local graphics directory and is passed as the dialog's base
                // URL.
                String baseUrl = "file://" + paths.getGraphicsDir();
                WebViewDialog.showWithHeader(
                    displayTitle,
                    rawHtml,
                    baseUrl,
                    false,
                    false,
                    cityEntry.getActivity().getSupportFragmentManager()
                );
                return;
            case 1:
                String html4 = (String) incoming;
                GuideActivityFragment gaf = (GuideActivityFragment) this.owner;
                // A blank HTML result shows nothing.
                if (GuideDataUtils.isFragmentGone(gaf) || AppUtils.isBlank(html4)) {
                    return;
                }
                AppPaths paths2 = AppPaths.getInstance(gaf.getContext());
                String graphicsDir3 = paths2.getGraphicsDir();
                String baseUrl3 = "file://" + graphicsDir3;
                // This case shows the dialog through the fragment's child manager, whereas kind 0
                // uses the activity's manager.
                FragmentManager childFm3 = gaf.getChildFragmentManager();
                WebViewDialog.showWithHeader(
                    (String) this.data,
                    html4,
                    baseUrl3,
                    false,
                    true,
                    childFm3
                );
                return;
            case 2:
                Integer status2 = (Integer) incoming;
                AddPoiDialog apd = (AddPoiDialog) this.owner;
                if (GuideDataUtils.isFragmentGone(apd)) {
                    return;
                }
                // The progress indicator from onPrepareInternal is hidden before either outcome is
                // handled.
                ActivityLauncher.hideProgress(apd);
                if (status2.intValue() == 0) {
                    app.support2.TripQueries.showToastRes(R.string.New_place_has_been_created, apd.getActivity(), 0);
                    // this.id here is the value left by loadInBackground.
                    apd.finishWithPoi(this.id);
                } else if (status2.intValue() == 1) {
                    int tripId8 = this.id;
                    // The listener takes this task and kind 0, so it can act once the user answers
                    // the duplicate prompt.
                    GeniusNavigationListener listener8 = new GeniusNavigationListener(this, 0);
                    FragmentManager fm8 = apd.getChildFragmentManager();
                    AppHelpers.dispatchCallback(tripId8, fm8, apd, listener8);
                }
                return;
            case 3:
                DateRangeState drs = (DateRangeState) incoming;
                DateRangeViewModel vm3 = (DateRangeViewModel) this.owner;
                // The date range is passed on as it is, including the default range.
                vm3.updateState(drs);
                return;
            case 4:
                Integer status = (Integer) incoming;
                LocateMapActivity mapActivity = (LocateMapActivity) this.owner;
                if (GuideDataUtils.isActivityInvalid(mapActivity)) {
                    return;
                }
                ActivityLauncher.hideProgress(mapActivity);
                if (status.intValue() == 0) {
                    app.support2.TripQueries.showToastRes(R.string.New_place_has_been_created, mapActivity, 0);
                    // -1 is RESULT_OK, so the caller learns that a place was created.
                    mapActivity.setResult(-1);
                    mapActivity.finish();
                } else if (status.intValue() == 1) {
                    int tripId = this.id;
                    // Same prompt as in kind 2, with listener kind 1 and the activity's fragment
                    // manager.
                    GeniusNavigationListener listener = new GeniusNavigationListener(this, 1);
                    FragmentManager fm = mapActivity.getSupportFragmentManager();
                    AppHelpers.dispatchCallback(tripId, fm, mapActivity, listener);
                }
                return;
            case 5:
                String html3 = (String) incoming;
                TripEntryActivity activity = (TripEntryActivity) this.owner;
                if (GuideDataUtils.isActivityInvalid(activity) || AppUtils.isBlank(html3)) {
                    return;
                }
                WebViewDialog.showWithTitle(activity.getSupportFragmentManager(), null, html3, true);
                return;
            case 6:
                JSONObject json = (JSONObject) incoming;
                // For this kind, the activity is held in data and the fragment manager in owner.
                FragmentActivity fa = (FragmentActivity) this.data;
                if (GuideDataUtils.isActivityInvalid(fa) || AppUtils.isNullOrEmpty(json)) {
                    return;
                }
                // Activity items take their type from the nested activity_type field; all other
                // items take it from transport_type.
                if (json.has("activities")) {
                    JSONObject activities4 = json.optJSONObject("activities");
                    if (activities4 != null) {
                        com.bumptech.glide.TripHelper.openItem(json.toString(), activities4.optString("activity_type"), this.id, (FragmentManager) this.owner, fa.getApplicationContext());
                    }
                } else {
                    com.bumptech.glide.TripHelper.openItem(json.toString(), json.optString("transport_type"), this.id, (FragmentManager) this.owner, fa.getApplicationContext());
                }
                return;
            case 7:
                Integer pos = (Integer) incoming;
                ScreenHandler sh = (ScreenHandler) this.owner;
                // The index can be -1 when no visit matched.
                sh.setPage(pos);
                return;
            case 8:
                Integer pos2 = (Integer) incoming;
                DelegatingCallback dc = (DelegatingCallback) this.owner;
                // The index can be -1 when no item matched.
                dc.selectPage(pos2);
                return;
            case 9:
                ApiResponse response9 = (ApiResponse) incoming;
                FragmentActivity fa2 = (FragmentActivity) this.data;
                if (GuideDataUtils.isOwnerFinished(fa2) || response9 == null) {
                    return;
                }
                boolean ok = ApiResponse.isSuccess(response9);
                BranchLoginFragment fragment = (BranchLoginFragment) this.owner;
                int voyageId = this.id;
                // On success, a blank payload schedules a refresh of the voyage, and a non-blank
                // payload is a link that opens the reset-password dialog.
                if (ok) {
                    fragment.loginButton.stopLoading();
                    fragment.hideBranchLogin();
                    if (AppUtils.isBlank((String) response9.data)) {
                        MainViewModel mvm = (MainViewModel) GuideDataUtils.getViewModelForActivity(MainViewModel.class, fragment.getActivity());
                        mvm.scheduleRefresh(voyageId);
                    } else {
                        String rp = (String) response9.data;
                        FragmentManager fmRef = GuideDataUtils.getFragmentManagerOf(fa2);
                        ResetPasswordDialog.showForTravel(rp, voyageId, fmRef);
                    }
                } else if (ApiResponse.hasCode(401, response9)) {
                    pk.AppUtils.showDialogById(R.string.The_link_has_expired__if_you_did_not_set_your_password_yet_or_if_you_forgot_your_password__tap_on__Forgot_Your_Password____button_on_the_login_screen, fa2);
                    fragment.loginButton.stopLoading();
                    fragment.hideBranchLogin();
                } else {
                    // Any other failure schedules a refresh of the voyage without a message.
                    MainViewModel mvm2 = (MainViewModel) GuideDataUtils.getViewModelForActivity(MainViewModel.class, fragment.getActivity());
                    mvm2.scheduleRefresh(voyageId);
                }
                return;
            case 10:
                ArrayList<Geofence> fences = (ArrayList<Geofence>) incoming;
                GeofenceManager manager = (GeofenceManager) this.owner;
                // The manager keeps the list, and the request below reads it back from the
                // manager.
                manager.geofenceIds = fences;
                boolean hasFences = fences != null && !fences.isEmpty();
                boolean permitted = AppUtils.hasFullLocationAccess(manager.context);
                androidx.concurrent.futures.CallbackToFutureAdapter.Completer future = (androidx.concurrent.futures.CallbackToFutureAdapter.Completer) this.data;
                // Without full location access, the future fails with LocationError and no
                // notification task is queued.
                if (permitted) {
                    if (hasFences) {
                        UserPreferences prefs = UserPreferences.getInstance(manager.context);
                        // The flag is cleared before the add request is sent.
                        prefs.putBooleanPref("IS_GEOFENCE_ACTIVATED", false);
                        GeofencingRequest.Builder reqBuilder = new GeofencingRequest.Builder();
                        reqBuilder.setInitialTrigger(0);
                        reqBuilder.addGeofences(manager.geofenceIds);
                        GeofencingRequest request = reqBuilder.build();
                        PendingIntent pi = manager.getPendingIntent();
                        com.google.android.gms.tasks.Task<Void> addTask = manager.geofencingClient.addGeofences(request, pi);
                        // Completion of the add call goes to TaskDispatcher with kind 21. That
                        // dispatcher holds the future, which it must complete.
                        addTask.addOnCompleteListener(new TaskDispatcher(this, future, 21));
                    } else {
                        // With no fences there is nothing to register, so the work succeeds at
                        // once.
                        future.set(androidx.work.ListenableWorker.Result.success());
                    }
                    // This runs in both permitted branches, with or without fences.
                    ScheduleNotificationBroadcastReceiver.enqueueNotificationTask(this.id, manager.context, true);
                } else {
                    future.setException(LocationError.newInstance());
                }
                return;
            case 11:
                ApiResponse response = (ApiResponse) incoming;
                ContentViewModel cvm = (ContentViewModel) this.owner;
                cvm.postResponse(response);
                return;
            case 12:
                Boolean isClosed = (Boolean) incoming;
                VisitSwitchDialog visitDialog = (VisitSwitchDialog) this.owner;
                if (visitDialog.closedButton == null || GuideDataUtils.isFragmentGone(visitDialog)) {
                    return;
                }
                View closedLabel = visitDialog.closedButton;
                // 8 is View.GONE and 0 is View.VISIBLE. A true result from isOpenAt, or the
                // fallback true, hides the closed label; false or null shows it.
                byte visibility = (isClosed != null && isClosed.booleanValue()) ? (byte) 8 : (byte) 0;
                closedLabel.setVisibility(visibility);
                return;
            case 13:
                Cursor newCursor = (Cursor) incoming;
                PoiDataSource loader3 = (PoiDataSource) this.owner;
                loader3.swapCursor(newCursor);
                return;
            case 14:
                ArrayList<Visit> items = (ArrayList<Visit>) incoming;
                ApplicationInitializer vm14 = (ApplicationInitializer) this.owner;
                vm14.setItems(items);
                return;
            case 15:
                Void voidResult = (Void) incoming;
                PoiPhotoFragment photoFrag = (PoiPhotoFragment) this.owner;
                if (GuideDataUtils.isFragmentGone(photoFrag)) {
                    return;
                }
                app.support2.TripQueries.showToastRes(R.string.Done, photoFrag.getActivity(), 0);
                app.events.Analytics.logEvent(826, photoFrag.getActivity());
                RiskAlertStore.sendRiskAlertAction(photoFrag.poiId, photoFrag.getActivity());
                // An id of 1 resets the fragment through onIdReceived(0); any other id releases
                // the presenter with the poi id.
                if (this.id == 1) {
                    photoFrag.onIdReceived(0);
                    return;
                } else {
                    Integer photoPoiId = photoFrag.poiId;
                    photoFrag.presenter.releaseWith(photoPoiId);
                    return;
                }
            case 16:
                DocumentState docState = (DocumentState) incoming;
                DocumentListener documentListener = (DocumentListener) this.owner;
                documentListener.onDocumentsLoaded(docState);
                return;
            default:
                ResultHolder expenseListResult = (ResultHolder) incoming;
                AppViewModel callback = (AppViewModel) this.owner;
                callback.publish(expenseListResult);
                return;
        }
    }

    @Override
    public void onPrepareInternal() {
        switch (this.kind) {
            case 2:
                AddPoiDialog apd4 = (AddPoiDialog) this.owner;
                ActivityLauncher.showProgress(56500, apd4);
                break;
            case 4:
                LocateMapActivity lma = (LocateMapActivity) this.owner;
                ActivityLauncher.showProgress(56500, lma);
                break;
            default:
                break;
        }
    }

    /**
     * Used with a GeoPoint; id starts at 0 until kind 4's duplicate lookup sets it.
     */
    public TripTask(Object owner, GeoPoint point, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = point;
    }

    public TripTask(Object owner, int id, Object data, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.id = id;
        this.data = data;
    }

    /**
     * Same fields as the constructor above, taking the data argument before the id.
     */
    public TripTask(Object owner, Object data, int id, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
        this.id = id;
    }

    /**
     * Takes the list first and stores it in data for the list searches.
     */
    public TripTask(List data, int id, Object owner, int kind) {
        this.kind = kind;
        this.data = data;
        this.id = id;
        this.owner = owner;
    }

    /**
     * Fixes the kind at 1. The content string becomes the dialog title in onRelease.
     */
    public TripTask(int id, GuideActivityFragment guideActivity, String content) {
        this.kind = 1;
        this.id = id;
        this.owner = guideActivity;
        this.data = content;
    }

    /**
     * Fixes the kind at 6 and stores the activity in data and the FragmentManager in owner, the
     * reverse of the other constructors' layout.
     */
    public TripTask(int id, FragmentActivity fragmentActivity, FragmentManager fragmentManager) {
        this.kind = 6;
        this.id = id;
        this.data = fragmentActivity;
        this.owner = fragmentManager;
    }
}
