/*
 * Runs one of several background jobs picked by taskType, with source as the object each job reads
 * from or reports to. getCurrentState does the loading: top subjects as price items, upcoming
 * plane flights, review state, picture lists, or POI and subject cursors, some delegated straight
 * to the source. transformValue then handles the result for types 2, 3, 4 and 6 and returns null
 * for the rest. Types 4 and 6 load nothing in the first step and do all their work in
 * transformValue from the value passed in. Most caught failures end the work early and keep
 * whatever was gathered so far.
 */
package app.morelist;

import android.content.Context;
import android.database.Cursor;

import com.ceag.app.R;

import com.velbevik.dao.model.container.travel.TravelItemType;

import app.messages.BrowserCallbacks;

import app.dialogs.BaseRecyclerFragment;

import app.poi2.Poi;
import app.poi2.PoiReview;
import app.poi2.PictureRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;


import org.json.JSONObject;

import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;

import app.photoviewer.PhotoViewerFragment;

import app.guide2.PoiListListener;
import app.guide2.BasePoiListFragment;

import app.media.BasePlayer;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.UserSession;

import app.pricing.PriceItem;
import app.pricing.CategoryGroup;

import app.solvovia.InvitationDialogFragment;

import app.dravolia.BaseDravoLiaFragment;

import app.guide.coupon.SubjectListFragment;

import ratereview.ReviewListFragment;
import ratereview.ReviewState;

import app.poi.photo.PoiPhotoFragment;


import app.items.LifecycleHandle;

import app.flight.FlightInfo;

import app.pager.CardItem;

import app.cursor.CursorReader;

public final class MoreListLoadTask extends BasePlayer {

    /**
     * Selects the job in both methods: 0 to 8, with any other value taking the default POI list
     * branch.
     */
    public final int taskType;
    /**
     * Cast to a different type in each branch, so it must match taskType or a ClassCastException
     * follows.
     */
    public final Object source;

    public MoreListLoadTask(Object source, int taskType) {
        super(8);

        this.taskType = taskType;
        this.source = source;
    }

    @Override
    public final Object getCurrentState() {
        switch (taskType) {
            case 0:
                // The holder's item view supplies the Context for both the database and the
                // callbacks.
                MoreListViewHolder vh = (MoreListViewHolder) source;

                final var subjectCategory = new ArrayList<PriceItem>();
                try (var cursor = Poi.queryTopSubjects(
                        DatabaseHelper2.getInstance(vh.itemView.getContext()))) {
                    while (cursor != null && cursor.moveToNext()) {
                        subjectCategory.add(new PriceItem(cursor));
                    }
                    // An empty PriceItem is appended only when at least one subject was read, so
                    // an empty result stays empty.
                    if (!subjectCategory.isEmpty()) {
                        subjectCategory.add(new PriceItem());
                    }
                } catch (Exception e) {
                }

                return new CategoryGroup(new BrowserCallbacks(vh.itemView.getContext()),
                        subjectCategory);
            case 1:
                InvitationDialogFragment view = (InvitationDialogFragment) source;

                // Planes
                final var flights = new ArrayList<FlightInfo>();
                // A placeholder flight with an empty segment list always heads the list, so the
                // result is never empty even when the query fails.
                final var firstFlight = new FlightInfo();
                firstFlight.segments = new LinkedList<>();
                flights.add(firstFlight);

                final var db = view.getAppState();
                // Selects transport items of the main trip whose type is Plane and which have both
                // departure and arrival IATA codes, ordered by day number and then start date.
                try (var cursor = db
                        .rawQuery(
                                // @formatter:off
                                " select ZTI_RELATION.ZTRIPITEMID as ZTI_R_ZIDM, ZTI_TRANSPORT.ZDATA as ZTITRA_ZDATA FROM  ZTI_TRIPROLE_RELATION " +
                                        " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                                        DatabaseAccessor.joinTripRoleRelation(
                                                TravelItemType.TRANSPORT) +
                                        " left join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID = ZTI_RELATION.ZTRIPITEMID " +
                                        " WHERE " +
                                        " ZTI_TRIPROLE_RELATION.zismain=1 " +
                                        " and ZTI_TRANSPORT.ztransport_type= ? " +
                                        // transport have iata airport name
                                        " and ifnull(ZTI_TRANSPORT.ZDEPARTURE_IATA,'')!='' " +
                                        " and ifnull(ZTI_TRANSPORT.ZARRIVAL_IATA,'')!='' " +
                                        " order by  ZTI_TRANSPORT.ZDAYNUMBER asc " +
                                        ",ZTI_TRANSPORT.zstartdate asc ",
                                // @formatter:on
                                new String[] {"Plane"}
                        )) {
                    final var context = db.context;
                    // A null cursor skips the loop and returns just the placeholder.
                    while (cursor != null && cursor.moveToNext()) {
                        final var data = CursorReader.getData(
                                "ZTITRA_ZDATA",
                                cursor,
                                context
                        );
                        // Rows with blank data are skipped; JSON that fails to parse throws and
                        // ends the loop, keeping the flights added so far.
                        if (!AppUtils.isBlank(data)) {
                            FlightInfo flight = new FlightInfo(
                                    CursorReader.getInt("ZTI_R_ZIDM", cursor),
                                    context,
                                    new JSONObject(data)
                            );
                            // Completed flights are left out, so only those not yet completed
                            // follow the placeholder.
                            if (!flight.completed) {
                                flights.add(flight);
                            }
                        }
                    }
                } catch (Throwable e) {
                }
                return flights;
            case 2:
                // Types 2 and 3 delegate loading to the source and hand the result back to it in
                // transformValue.
                return ((LifecycleHandle) source).loadInBackground();
            case 3:
                // The fragment supplies its own items; transformValue then asks it for default
                // items built from that result.
                return ((BaseRecyclerFragment) source).getItems();
            case 4:
                // Type 4 loads nothing here; transformValue receives the grouping name and builds
                // the cursor.
                return null;
            case 5:
                var tripPickerDialog = (SubjectListFragment) source;
                var guideCoverCursor = tripPickerDialog.queryCursor();
                AppUtils.resetCursor(guideCoverCursor);
                return guideCoverCursor;
            case 6:
                // Type 6 also loads nothing here; transformValue receives the POI id and builds
                // the card list.
                return null;
            case 7:
                ReviewListFragment rf = (ReviewListFragment) source;
                Context c = rf.getContext();
                DatabaseHelper2 d = DatabaseHelper2.getInstance(c);
                // Stays null when the POI cannot be loaded, so callers get null rather than an
                // empty state.
                ReviewState state = null;

                Poi r = Poi.loadPoi(
                        rf.poiId,
                        d
                );

                if (r != null) {
                    state = new ReviewState();
                    state.review = r;

                    PoiReview status = PoiReview.findReview(
                            rf.poiId,
                            d
                    );

                    // A stored review counts only with a positive rating or non-blank text;
                    // otherwise status is left unset.
                    if (status != null && (status.rating > 0f || !AppUtils.isBlank(status.text))) {
                        final var accountNumber = UserSession.getInstance(c)
                                .getCurrentUser(c).id;
                        state.status = status;
                    }

                    // Stays false unless the POI has an id of at least 1 and the query below finds
                    // a row with a positive Z_PK; query errors also leave it false.
                    boolean submit = false;
                    if (r.poiId >= 1) {
                        // Looks for the most popular tour POI in a selected guide with an active
                        // tour subject that relates to this POI and carries the tag checked in the
                        // WHERE clause.
                        try (
                                Cursor cursor = d.rawQuery(
                                        // @formatter:off
                                        " SELECT ZPOI.Z_PK" +
                                                " FROM zsubject " +
                                                " left join ZSUBJECTCONFITEM" +
                                                " on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject" +
                                                " left join zguide" +
                                                " on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
                                                DatabaseAccessor.joinCityForGuide() +
                                                " left join zpoi" +
                                                " on zpoi.zcity=city.zidmtrip " +
                                                " LEFT JOIN ZPOIRELATION" +
                                                " ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip" +
                                                " LEFT JOIN zmodeltag" +
                                                " ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare" +
                                                " AND zmodeltag.zmodelid=zpoi.zidmtrip " +
                                                " AND zmodeltag.zmodeltype='poi'" +
                                                " WHERE " +
                                                " zguide.zisselected=1 " +
                                                " AND zsubject.zisactive=1" +
                                                " AND zsubject.ztype='tour'" +
                                                " AND zpoi.zsubject=zsubject.zidmtrip" +
                                                " AND ZPOIRELATION.ztopoi =" + r.poiId +
                                                " AND zmodeltag.ztag=202" +
                                                " order by ZPOI.zpopularityrank desc" +
                                                " LIMIT 1 ",
                                        // @formatter:on
                                        null
                                )
                        ) {
                            if (cursor != null && cursor.moveToFirst()) {
                                submit = cursor.getInt(0) > 0;
                            }
                        } catch (Throwable ignored) {
                        }
                    }

                    state.submitted = submit;
                }

                return state;
            case 8:
                // Type 8 returns the viewer fragment's picture list, and transformValue does
                // nothing more with it.
                PhotoViewerFragment pvf = (PhotoViewerFragment) source;
                return pvf.getPictureList();
            default:
                // The default branch covers any taskType outside 0 to 8.
                var poiFragment = (BasePoiListFragment) source;
                // Cleared first so that a filter from an earlier run is not reused when the parent
                // no longer implements PoiListListener.
                poiFragment.geoFilter = null;
                // Only a parent implementing PoiListListener supplies a geo filter before the POI
                // cursor is queried.
                if (poiFragment.getParentFragment() instanceof PoiListListener poiParentFragment) {
                    poiFragment.geoFilter = poiParentFragment.getGeoFilter();
                }
                var foundCursor = poiFragment.queryCursor();
                AppUtils.resetCursor(foundCursor);
                return foundCursor;
        }
    }

    /**
     * Receives the value produced by the task and, depending on taskType, either converts it or
     * passes it back to the source; types with nothing to do return null.
     */
    @Override
    public final Object transformValue(Object taskResult) {
        switch (taskType) {
            case 0:
                return null;
            case 1:
                return null;
            case 2:
                return ((LifecycleHandle) source).deliverResult(taskResult);
            case 3:
                return ((BaseRecyclerFragment) source).getDefaultItems(taskResult);
            case 4:
                String name = (String) taskResult;
                // taskResult must be a String naming the grouping; only cityArea.name and
                // municipality, in any letter case, produce a grouped cursor.
                final var cityArea = "cityArea.name".equalsIgnoreCase(name);
                BaseDravoLiaFragment dravoLiaFragment = (BaseDravoLiaFragment) source;
                Cursor result;
                if (!cityArea && !"municipality".equalsIgnoreCase(name)) {
                    // Any other name returns the fragment's cursor, changed only by resetCursor.
                    result = dravoLiaFragment.loadCursor();
                    AppUtils.resetCursor(result);
                } else {
                    final var cursor = dravoLiaFragment.loadCursor();
                    final var helper = DatabaseHelper2.getInstance(dravoLiaFragment.getContext());
                    // Output rows are collected here in POI column form, with header rows mixed in
                    // among the item rows.
                    var ex_items = app.util5.AppUtils.createPoiCursorColumns();

                    final var bundle = AppSettings.getInstance(helper.context)
                            .hasLoadedFlag;

                    // Tracks which location names already have a header, so each name gets one
                    // header row, placed before the first item with that name.
                    final var headerCache = new HashMap<String, Poi>();
                    try {
                        int headId;
                        String locale;

                        // A null cursor yields an empty result cursor.
                        while (cursor != null && cursor.moveToNext()) {
                            if ("cityArea.name".equalsIgnoreCase(name)) {
                                locale = CursorReader.getString(
                                        "ZCITYAREA_ZNAME", cursor);
                            } else {
                                locale = CursorReader.getString("ZA_ZMUNICIPALITY", cursor);
                            }

                            // Rows with a blank location are grouped under the localized none
                            // string.
                            if (AppUtils.isBlank(locale)) {
                                locale = helper.context.getString(R.string._none_);
                            }
                            // Section headers get negative ids derived from the row position
                            headId = -10 - cursor.getPosition();
                            // For example, the row at position 3 gives headId -13; a header is
                            // created only when its location is new, so the header takes the id of
                            // the first row with that location.
                            if (!headerCache.containsKey(locale)) {
                                final var heads = new Poi();
                                heads.enabled = true;
                                heads.name = locale;
                                heads.rowId = headId;
                                heads.dayNumber = headId;
                                // Setup as the location name
                                heads.periodType = locale;

                                ex_items.addRow(heads.toRow());
                                headerCache.put(locale, heads);
                            }

                            // Create POI with full columns
                            // and the location name
                            Poi itemPoiSip = Poi.fromCursorDetailed(
                                    bundle,
                                    false,
                                    true,
                                    cursor,
                                    helper
                            );
                            // Each item takes the id from its own position rather than from its
                            // header, and count keeps that position.
                            itemPoiSip.dayNumber = headId;
                            itemPoiSip.periodType = locale;
                            itemPoiSip.count = cursor.getPosition();
                            ex_items.addRow(itemPoiSip.toRow());
                        }
                    } catch (Exception e) {
                    }
                    finally {
                        // The source cursor is closed whether or not the loop failed; rows built
                        // before a failure stay in the result.
                        headerCache.clear();
                        AppUtils.closeCursor(cursor);
                    }
                    result = ex_items;
                }
                return result;
            case 5:
                return null;
            case 6:
                final var cardItems = new ArrayList<CardItem>();
                // taskResult must be an Integer POI id; each picture row becomes a CardItem keyed
                // by its _id.
                try (var cursor = PictureRecord.queryPicturesOfPoi(
                        (Integer) taskResult,
                        ((PoiPhotoFragment) source).getPreferences(),
                        false
                )) {
                    while (cursor != null && cursor.moveToNext()) {
                        int pictureId = CursorReader.getInt("_id", cursor);
                        final var cardItem = new CardItem(
                                pictureId,
                                CursorReader.getString(
                                        "ZIMAGEFILENAME",
                                        cursor
                                )
                        );
                        cardItem.pictureId = pictureId;
                        cardItem.serverId = CursorReader.getInt(
                                "ZIDMTRIP", cursor);
                        // The URI is kept only for rows marked as user POIs, with IS_USER_POI
                        // equal to 1; all other rows get null.
                        cardItem.uri = CursorReader.getInt(
                                "IS_USER_POI", cursor) == 1 ?
                                CursorReader.getString("ZURI", cursor)
                                : null;
                        cardItems.add(cardItem);
                    }
                } catch (Exception e) {
                }

                // A query failure returns the cards read before it, possibly none.
                return cardItems;
            case 7:
                return null;
            case 8:
                return null;
            default:
                return null;
        }
    }
}
