/*
 * Runs one of several background jobs chosen by `kind`, each working for a different owner such as
 * a view model, fragment, dialog or loader. Kind 14 builds the full itinerary row list from
 * several SQL queries. Kind 0 collects the destination markers and map bounds for a trip or a
 * cruise. The other kinds make small database edits or lookups. `loadInBackground` returns a
 * per-kind result, and `onRelease` casts that result back to the same type and updates the owner.
 * `onExtras` forwards values posted with `addArgs` for kinds 3 and 4, and `onPrepareInternal`
 * disables two buttons for kind 7 that `onRelease` enables again.
 */
package app.itinerary.task;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import app.account.UserPreferences;
import app.cached.AdManager;
import app.cached.AdRequester;
import app.ancillary.AncillaryModel;
import app.nortaria.NortaRiaDialog;
import app.columns.ColumnSets;
import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.PoiQueryColumns;
import app.daterange2.DateRangeRequest;
import app.dialogs.DialogFragmentBase;
import app.location.worker.TravelHelper;
import agency.AgencyInfo;
import guide.GuideInfo;
import app.guide.util.GuideDataUtils;
import app.itinerary.data.ItineraryRowComparator;
import app.itinerary.data.TravelDataLoader;
import app.itinerary.data.TravelDataResult;
import app.itinerary.edit.ItineraryEditor;
import app.itinerary3.Accommodation;
import app.itinerary3.Activity2;
import app.itinerary3.ContainerItem;
import app.itinerary3.Cruise;
import app.itinerary3.FlightItem;
import app.itinerary3.ItineraryDay;
import app.itinerary3.PlannedDay;
import app.itinerary3.ServiceItem;
import app.itinerary3.TransitItem;
import app.itinerary3.TransportSegment;
import app.itinerary3.VisitDay;
import app.itinerary3.VisitInfo;
import app.itinerary3.VisitItem;
import app.itinerary.poi.PoiFragment;
import app.itinerary.rows.ItineraryRow;
import app.itinerary4.ItineraryOption;
import app.journal.ActionTask;
import app.journal.JournalEditNoteDialog;
import app.journal.ui.JournalPublishFragment;
import app.journal.ui.JournalSettingsFragment;
import app.geo.GeoPoint;
import app.map4.BalloonMapFragment;
import app.map4.BaseMapFragment;
import app.map5.GoogleMapExplorerLoader;
import app.ui3.CallbackDispatcher;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.nav.NavigationHelper;
import app.poi.photo.PoiPhotoFragment;
import app.poi2.GroupInfo;
import app.poi2.Ancillary;
import app.poi2.JournalStore;
import app.poi2.ListItem;
import app.poi2.PictureRecord;
import app.poi2.Poi;
import app.poi2.ScheduleSettings;
import app.poi2.Trip;
import app.poi3.ArticleImage;
import app.poi3.HotelAccommodationFragment;
import app.poi3.PhotoCallbackTask;
import app.poi3.PoiBaseFragment;
import comparators.TypedComparator;
import app.sync2.TripUtils;
import app.support2.AppUtils2;
import app.support2.TripQueries;
import app.time.DateUtils;
import app.travel.sync.DestinationRowBuilder;
import app.deeplink.TripInfo;
import app.trip.order.TripOrderDialog;
import app.util.AppUtils;
import app.util.UserSession;
import app.voyage.VoyageDates;
import html.HtmlEscaper;

import com.ceag.app.R;
import com.google.android.gms.maps.model.LatLng;
import com.velbevik.dao.model.container.travel.TravelItemType;
import com.velbevik.view.itinerary.MyItineraryFragment;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;
import com.velbevik.view.itinerary.map.ItineraryMapActivity;
import com.velbevik.view.journal.main.JournalMainFragment;
import com.zentatec.ngx.SKCoordinate;

import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A single background task type whose work is chosen by kind. The owner is cast to a different
 * class for each kind, so kind and owner must match. onPrepareInternal, loadInBackground,
 * onExtras and onRelease all switch on the same kind.
 */
public final class ItineraryTask extends BasePlayer {
  /**
   * Picks the branch in every switch of this class. Each value implies one concrete owner type, so
   * a mismatch fails with a ClassCastException at the first cast.
   */
  public final int kind;
  /**
   * The object the task works for. Each switch branch casts it to the type that its kind expects.
   */
  public final Object owner;
  /**
   * Despite its name, holds whatever id the kind needs. Kind 0 reads it as a cruise id, kinds 11
   * and 12 as a score filter id, kind 10 as a picture id, kind 6 as a view or string resource id
   * in `onRelease`, and kind 7 as a button code; kind 14 hands it back in the result.
   */
  public final int tripId;

  /**
   * The argument order (tripId, kind, owner) differs from the field order, so callers must pass
   * the id first.
   */
  public ItineraryTask(int tripId, int kind, Object owner) {
    this.kind = kind;
    this.owner = owner;
    this.tripId = tripId;
  }

  /**
   * Builds the kind-14 itinerary. It reads the main trip's info, runs one large query over all
   * relations of the main trip role, and turns each row into an ItineraryRow chosen by view type.
   * It then adds header, map, ancillary and visit-day rows, flags same-day flight connections, and
   * sorts. Returns null when the loader stops being active during the main query.
   */
  private Object loadItinerary() {
    TravelDataLoader objectViewModelForActivity = (TravelDataLoader) this.owner;
    Application appContext2 = objectViewModelForActivity.appContext;
    DatabaseHelper2 instance = DatabaseHelper2.getInstance(appContext2);

    TripInfo tripInfo;
    // The trip cursor is closed by try-with-resources. Any failure counts as "no trip info", which
    // suppresses the header rows, the destination rows and the per-day split further down.
    try (Cursor tripCursor = com.bumptech.glide.TripHelper.queryItineraryTrip(instance)) {
      tripInfo = tripCursor != null && tripCursor.moveToFirst()
          ? com.bumptech.glide.TripHelper.readItineraryTrip(tripCursor, instance.context) : null;
    } catch (Throwable ignored) {
      tripInfo = null;
    }

    // Nineteen column groups are joined into one select list. All 11 slots of `extraColumns` are
    // filled before the query runs (0 to 7 here, then 8, 9 and 10 below).
    String[][] columnGroups = new String[19][];
    String[] extraColumns = new String[11];
    extraColumns[0] = "  ZTI_MAINSCREENVISIT.ZPOIIDMTRIP as ZTIMAI_ZPOIIDMTRIP";
    extraColumns[1] = "  ZTI_MAINSCREENVISIT.ZPOIIDSHARE as ZTIMAI_ZPOIIDSHARE";
    extraColumns[2] = " ZTI_ACCOMMODATION.ZDESTINATIONID as ZTIACC_ZDESTINATIONID";
    extraColumns[3] = " ZTI_DESTINATION.ZDOWNLOADPROGRESS as ZDS_ZDOWNLOADPROGRESS";
    // Picks the displayed name in this order: a catalog POI accommodation uses its POI
    // translation, a user POI uses the user-POI translation, and anything else uses the
    // destination translation. Each choice falls back to the untranslated name when no translation
    // row joins.
    extraColumns[4] = " ( case WHEN ZTI_ACCOMMODATION.zpoi_id >0 then  coalesce(ACCOMMODATIONPOITRANSLATION.zname,ZTI_ACCOMMODATION.zname)  else (  case when ZTI_ACCOMMODATION.zuser_poi>0 then coalesce(ACCOMMODATIONPOIUSERTRANSLATION.zname,ZTI_ACCOMMODATION.zname)  else  coalesce(DESTINATIONTRANSLATION.zname, ZTI_DESTINATION.zname)  end )  end )    as ZDS_ZNAME";
    extraColumns[5] = "ZTI_DESTINATION.ZLATITUDE as ZTIDES_ZLATITUDE";
    extraColumns[6] = "ZTI_DESTINATION.ZLONGITUDE as ZTIDES_ZLONGITUDE";
    // Gives the primary key of one visit on the same day number as this destination, or null when
    // there is none. A visit of period type 7 counts only if it has an order, a comment or
    // non-empty description HTML.
    extraColumns[7] = " ( SELECT VISIT.Z_pk  FROM ZVISIT VISIT LEFT JOIN zpoi ON zpoi.zidshare = VISIT.zpoiidshare and VISIT.zpoiidshare>0 and zpoi.zidmtrip = VISIT.ZPOI  and  zpoi.zidlocal = VISIT.ZPOIIDLOCAL  left join zsubject   on zsubject.zidmtrip=zpoi.zsubject  WHERE  ztrip.z_pk = VISIT.ztrip   AND VISIT.zdaynumber = ZTI_DESTINATION.ZDAYNUMBER AND ZPOI.Z_PK > 0   AND (  VISIT.zperiodtype != 7  OR (VISIT.zperiodtype = 7 AND ( VISIT.zorderinperiod > 0  OR VISIT.ZCOMMENTS  != ''  OR ( select zdescription.rowid from zdescription   where  (  zdescription.zpoiidshare=VISIT.zpoiidshare  AND zdescription.ZPOI=VISIT.ZPOI  )  AND  zdescription.ZTEXTHTML   != ''  limit 1 )>0  )  ) )  LIMIT 1  )  AS ZHASVISIT";
    String languageCode = UserPreferences.getLanguageCode(instance.context);
    StringBuilder query = new StringBuilder(" select ");

    String[] accommodationColumns = new String[5];
    accommodationColumns[0] = "ZTI_ACCOMMODATION.ZID  as ZTIACC_ZID";
    accommodationColumns[1] = "ZTI_ACCOMMODATION.ZPOI_ID as ZTIACC_ZPOI_ID";
    accommodationColumns[2] = "ZTI_ACCOMMODATION.ZUSER_POI as ZTIACC_ZUSER_POI";
    TravelItemType accommodationType = TravelItemType.ACCOMMODATION;
    // Filled only on accommodation relations. It joins the house number and street of each linked
    // accommodation POI with the '___###___' separator, so the reader must split on that exact
    // token.
    accommodationColumns[3] = "( case when   ZTI_RELATION.ZTRIPTYPEID=" + accommodationType.getId()
        + " then  (  select  GROUP_CONCAT( TRIM( IFNULL(ZPOI.ZHOUSENO || ' ', '') || IFNULL(ZPOI.ZSTREET, '') ),'___###___' )  from ZACCOMMODATION  left join zpoi ON zpoi.zidshare=ZACCOMMODATION.zpoiidshare AND zpoi.zidmtrip=ZACCOMMODATION.zpoi AND zpoi.zidlocal=ZACCOMMODATION.zpoiidlocal  where  ZTI_ACCOMMODATION.zid  = ZACCOMMODATION.zidmtrip  and ifnull(ZPOI.Z_PK,-1)>0 ) end ) as ZTIACC_ZADDRESS";
    // Packs check-in time, check-out time, UTC offset, latitude, longitude and chain code into one
    // string separated by '---###---'. Whatever parses it depends on this field order.
    accommodationColumns[4] = "( case when   ZTI_RELATION.ZTRIPTYPEID=" + accommodationType.getId() + " then  (  select  "
        + CursorReader.nullSafeColumn("ZACCOMMODATION.ZCHECKINTIME") + " ||'---###---'|| " + CursorReader.nullSafeColumn("ZACCOMMODATION.ZCHECKOUTTIME")
        + " ||'---###---'|| " + CursorReader.nullSafeColumn("ZACCOMMODATION.ZUTCOFFSET") + " ||'---###---'|| "
        + CursorReader.nullSafeColumn("zpoi.zlatitude") + " ||'---###---'|| " + CursorReader.nullSafeColumn("zpoi.zlongitude") + " ||'---###---'|| "
        + CursorReader.nullSafeColumn("ZACCOMMODATION.ZCHAINCODE")
        + " from ZACCOMMODATION  left join zpoi ON zpoi.zidshare=ZACCOMMODATION.zpoiidshare AND zpoi.zidmtrip=ZACCOMMODATION.zpoi AND zpoi.zidlocal=ZACCOMMODATION.zpoiidlocal  where  ZTI_ACCOMMODATION.zid  = ZACCOMMODATION.zidmtrip  and ifnull(ZPOI.Z_PK,-1)>0 ) end ) as ZTIACC_ZCHECK_LOC_DATA";

    extraColumns[8] = com.bumptech.glide.TripHelper.firstVisitNameColumn(languageCode) + " as ZFIRSTVISITINFO";
    TravelItemType cruiseType = TravelItemType.CRUISE;
    int cruiseTypeId = cruiseType.getId();
    String latitudeColumn = "  ZTI_DESTINATION.zlatitude";
    String longitudeColumn = "  ZTI_DESTINATION.zlongitude";
    TravelItemType destinationType = TravelItemType.DESTINATION;
    // Bounding box "maxLat,maxLon|minLat,minLon" of the cruise's destinations
    String cruiseGeoPoint = " ( CASE WHEN   ZTI_RELATION.ZTRIPTYPEID=" + cruiseTypeId + " THEN (  SELECT  max( " + latitudeColumn
        + "  ) || ',' || max(" + longitudeColumn + " ) || '|' || min(" + latitudeColumn + " ) || ',' || min(" + longitudeColumn
        + " )   from ZTI_RELATION  left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  WHERE   ZTI_RELATION.ZTRIPTYPEID="
        + destinationType.getId()
        + " AND ZTI_DESTINATION.ZCRUISEID=ZTI_CRUISE.ZID  AND    (  (  ZTI_DESTINATION.zlatitude between -90 and 90 ) AND ( ZTI_DESTINATION.zlongitude between -180 and 180 )  )  )  ELSE ''   END ) ";
    // For non-cruise rows this yields an empty string. Destinations whose coordinates fall outside
    // ±90/±180 are left out of the box.
    extraColumns[9] = cruiseGeoPoint + " as ZTICRU_ZTRIPGEOPOINT";
    // Start date of the cruise relation in the same voyage and trip role. It lets non-cruise rows
    // such as destinations carry their cruise's start date.
    String cruiseStartDate = " (  SELECT  CRUISE_MAIN.zstartdate  FROM ZTI_RELATION  LEFT JOIN ZTI_CRUISE CRUISE_MAIN ON CRUISE_MAIN.ZID = ZTI_RELATION.ZTRIPITEMID  where  ZTI_RELATION.zvoyageid = zvoyage.zidmtrip  AND ZTI_RELATION.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID  AND ZTI_RELATION.ZTRIPTYPEID =  "
        + cruiseType.getId() + " )";
    extraColumns[10] = cruiseStartDate + " as ZDS_CRUISE_START_DATE";

    columnGroups[0] = DestinationRowBuilder.relationColumns;
    columnGroups[1] = DestinationRowBuilder.voyageColumns;
    columnGroups[2] = DestinationRowBuilder.transportColumns;
    columnGroups[3] = accommodationColumns;
    columnGroups[4] = ColumnSets.tripRoleColumns;
    columnGroups[5] = ColumnSets.destinationColumns;
    columnGroups[6] = ColumnSets.voyageColumns;
    columnGroups[7] = ColumnSets.translationColumns;
    columnGroups[8] = ColumnSets.transportColumns;
    columnGroups[9] = ColumnSets.serviceColumns;
    columnGroups[10] = ColumnSets.flightColumns;
    columnGroups[11] = ColumnSets.layoverColumns;
    columnGroups[12] = ColumnSets.tripColumns;
    columnGroups[13] = ColumnSets.cruiseColumns;
    columnGroups[14] = ColumnSets.mainScreenVisitColumns;
    columnGroups[15] = ColumnSets.accommodationColumns;
    columnGroups[16] = ColumnSets.activityColumns;
    columnGroups[17] = ColumnSets.airlineColumns;
    columnGroups[18] = extraColumns;

    // One row per relation of the main trip role. Every item table is left-joined on
    // `ZTRIPITEMID`, so only the columns of the table matching `ZTRIPTYPEID` are meaningful. The
    // accommodation join is restricted to accommodation relations. The final order comes from the
    // sort at the end, but this SQL order decides which row claims a day slot first in `dayRows`.
    Cursor mainQuery = instance.rawQuery2(query.append(PoiQueryColumns.joinAllColumns(columnGroups))
        .append(" FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left join ZTI_RELATION ON  ZTI_RELATION.zvoyageid=zvoyage.zidmtrip  AND ZTI_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID  left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  left join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID = ZTI_RELATION.ZTRIPITEMID  left join ZTI_SERVICE ON ZTI_SERVICE.ZID = ZTI_RELATION.ZTRIPITEMID  left join ZTI_CRUISE ON ZTI_CRUISE.ZID = ZTI_RELATION.ZTRIPITEMID  left join ZTI_MAINSCREENVISIT ON ZTI_MAINSCREENVISIT.ZID = ZTI_RELATION.ZTRIPITEMID  left join ZTI_ACTIVITY ON ZTI_ACTIVITY.ZID= ZTI_RELATION.ZTRIPITEMID ")
        .append(" left join ZTI_ACCOMMODATION ON ZTI_TRIPROLE_RELATION.ZTRIPROLEID=ZTI_RELATION.ZTRIPROLEID  AND ZTI_RELATION.ZTRIPTYPEID="
            + accommodationType.getId()
            + " AND ZTI_ACCOMMODATION.ZDESTINATIONID = ZTI_RELATION.ZTRIPITEMID  AND ZTI_ACCOMMODATION.zvoyageid=zvoyage.zidmtrip ")
        .append(" LEFT JOIN ztrip ON ztrip.zidshare>-1 and ztrip.zidshare=zvoyage.ZMAINTRIP ")
        .append(" LEFT JOIN ZTRANSLATION DESTINATIONTRANSLATION ON DESTINATIONTRANSLATION.ZMODELTYPE='Destination'  AND DESTINATIONTRANSLATION.zlanguage="
            + DatabaseAccessor.quoteLiteral(languageCode) + " AND ZTI_RELATION.ZTRIPTYPEID=" + destinationType.getId()
            + " AND DESTINATIONTRANSLATION.zmodelid=ZTI_RELATION.ZTRIPITEMID  LEFT JOIN ZTRANSLATION ACCOMMODATIONPOITRANSLATION ON ACCOMMODATIONPOITRANSLATION.ZMODELTYPE='poi'  AND ACCOMMODATIONPOITRANSLATION.zlanguage="
            + DatabaseAccessor.quoteLiteral(languageCode) + " AND ZTI_RELATION.ZTRIPTYPEID=" + accommodationType.getId()
            + " AND ACCOMMODATIONPOITRANSLATION.ZIDMTRIP=-1  AND ACCOMMODATIONPOITRANSLATION.zmodelid=ZTI_ACCOMMODATION.zpoi_id  LEFT JOIN ZTRANSLATION ACCOMMODATIONPOIUSERTRANSLATION ON ACCOMMODATIONPOIUSERTRANSLATION.ZMODELTYPE='poi'  AND ACCOMMODATIONPOIUSERTRANSLATION.zlanguage="
            + DatabaseAccessor.quoteLiteral(languageCode) + " AND ZTI_RELATION.ZTRIPTYPEID=" + accommodationType.getId()
            + " AND ACCOMMODATIONPOIUSERTRANSLATION.zmodelidshare>0  AND ACCOMMODATIONPOIUSERTRANSLATION.zmodelidshare=ZTI_ACCOMMODATION.zuser_poi ")
        .append("LEFT JOIN ZAIRLINECOMPANY ON ZAIRLINECOMPANY.ZTRANSPORTID=ZTI_TRANSPORT.ZID  AND ZAIRLINECOMPANY.zlanguage="
            + DatabaseAccessor.quoteLiteral(languageCode)).append(" where  ZTI_TRIPROLE_RELATION.zismain=1  and ZTI_RELATION.Z_PK>0  ")
        .append(" ORDER BY " + CursorReader.coalesceSortKey("ZDAYDESTINATION") + " desc , " + CursorReader.coalesceSortKey("ZSTARTDATE")
            + " desc , ZTI_RELATION.Z_PK asc").toString(), null);

    // If the loader went inactive while the query ran, the cursor is closed and null is returned.
    // `onRelease` case 14 passes that null straight to `onDataLoaded`.
    if (!objectViewModelForActivity.active) {
      AppUtils.closeCursor(mainQuery);
      return null;
    }
    // These loader fields survive between runs, and the code below reads `sortKeys` and `usedDays`
    // after the loop. They must start empty, and row keys restart at 1, or a reload would mix in
    // the previous run.
    objectViewModelForActivity.showAncillary = false;
    objectViewModelForActivity.listChanged = false;
    objectViewModelForActivity.nextRowKey = 1;
    ArrayList sortKeys = objectViewModelForActivity.sortKeys;
    sortKeys.clear();
    ArrayList usedDays = objectViewModelForActivity.usedDays;
    usedDays.clear();
    // `transitRows` is keyed by row id so the connection pass can find a flight's parent row.
    // `dayRows` is keyed by day-destination index so a second destination on an already used day
    // merges into the first row instead of adding one.
    SparseArray<ItineraryRow> transitRows = new SparseArray<>();
    SparseArray<ItineraryRow> dayRows = new SparseArray<>();
    ArrayList<ItineraryRow> row = new ArrayList<>();
    Context context = instance.context;

    boolean headerAdded = false;
    ItineraryRow ancillaryRow = null;
    if (tripInfo != null) {
      if (tripInfo.showWelcomeRow) {
        String languageCode1 = UserPreferences.getLanguageCode(context);
        // The welcome header uses the fixed negative key -800, which keeps it apart from the
        // positive keys produced by `nextRowKey`. Its `currency` field carries the language code.
        ItineraryRow itineraryRow = new ItineraryRow(-800, 1433238, 1433238, -800);
        itineraryRow.currency = languageCode1;
        row.add(itineraryRow);
        headerAdded = true;
      }

      if (tripInfo.showInfoRow) {
        String languageCode1 = UserPreferences.getLanguageCode(context);
        ItineraryRow itineraryRow = new ItineraryRow(-802, 1433237, 1433237, -802);
        itineraryRow.currency = languageCode1;
        row.add(itineraryRow);
        headerAdded = true;
      }

      // The ancillary row is only prepared here. It is appended after the loop, and only when some
      // row set `showAncillary` or a header row was added.
      if (tripInfo.ancillaryEnabled) {
        AncillaryModel ancillaryModel = tripInfo.ancillary;
        if (ancillaryModel != null) {
          ancillaryRow = new ItineraryRow(-803, 1410, 1410, -803);
          ancillaryRow.title = ancillaryModel.name;
        }
      }
    }

    // Visit info per day number. It is handed to `ItineraryDay`, `PlannedDay` and `ContainerItem`
    // and looked up by day number in the per-day split.
    SparseArray sparsePois = com.bumptech.glide.TripHelper.getDayVisits(instance);
    ArrayList<Integer> daysWithVisitCoverage = new ArrayList<>();
    // Collects each day number that has at least one qualifying visit; `group by` yields each day
    // once. A query failure leaves the list empty, so every day is then treated as having no
    // visits.
    try (Cursor visitDaysCursor = instance.rawQuery2(" SELECT   ZVISIT.Z_PK  as  ZVISIT_Z_PK, ZVISIT.ZDAYNUMBER as   ZVISIT_ZDAYNUMBER FROM ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  LEFT JOIN ztrip ON   ztrip.zidshare = zvoyage.ZMAINTRIP  left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  AND ZVISIT.Z_PK > 0   AND (  ZVISIT.zperiodtype != 7  OR (ZVISIT.zperiodtype = 7 AND ( ZVISIT.zorderinperiod > 0  OR ZVISIT.ZCOMMENTS  != ''  OR  ZVISIT.ZPOIIDSHARE> 0 and ( select zdescription.rowid from zdescription   where  (  zdescription.zpoiidshare=ZVISIT.zpoiidshare  AND zdescription.ZPOI=ZVISIT.ZPOI  )  AND  zdescription.ZTEXTHTML   != ''  limit 1 )>0  )  ) )  group by ZVISIT.zdaynumber ",
        null)) {
      while (visitDaysCursor != null && visitDaysCursor.moveToNext()) {
        daysWithVisitCoverage.add(CursorReader.getInt("ZVISIT_ZDAYNUMBER", visitDaysCursor));
      }
    } catch (Throwable ignored) {
    }

    // `days1` lists the trip's days from its two trip dates. It stays null without trip info or
    // trip dates, and the per-day destination split below only runs when it is non-null.
    OffsetDateTime[] days1 = null;
    if (tripInfo != null && tripInfo.tripDates != null) {
      OffsetDateTime[] tripDates = tripInfo.tripDates;
      days1 = TravelDataLoader.toDayRange(tripDates[0], tripDates[1]);
    }

    // Day list for the reference dates. `findOffsetDayIndex` uses it to give each planned or
    // container day its index in this range.
    OffsetDateTime[] referenceDays = null;
    if (tripInfo != null && tripInfo.referenceDates != null) {
      OffsetDateTime[] referenceDates = tripInfo.referenceDates;
      referenceDays = TravelDataLoader.toDayRange(referenceDates[0], referenceDates[1]);
    }

    // The loop also stops as soon as the loader goes inactive. The rows built so far are still
    // closed out and sorted below.
    while (mainQuery != null && mainQuery.moveToNext() && objectViewModelForActivity.active) {
      // False for travel types 4 and 5 or when trip info is missing. Only when it is true does a
      // destination linked to a cruise become a cruise-day row (1415423).
      boolean standardTravel = tripInfo != null && 4 != tripInfo.travelType && 5 != tripInfo.travelType;

      int tripTypeId = CursorReader.getInt("ZTI_R_ZTRIPTYPEID", mainQuery);
      int viewType;
      // The view type is taken from the relation type. Plane and private-flight transports are
      // split further by their two layover flags. For example, a plane with only
      // `ZTITRA_ZFROM_LAYOVER` = 1 gets 441451, with both flags 441452, and with neither 44145.
      if (tripTypeId == TravelItemType.ACCOMMODATION.getId()) {
        viewType = 144;
      } else if (tripTypeId == TravelItemType.MAIN_SCREEN_VISIT.getId()) {
        viewType = 14146;
      } else if (tripTypeId == TravelItemType.SERVICE.getId()) {
        viewType = 14165;
      } else if (tripTypeId == TravelItemType.ACTIVITY.getId()) {
        viewType = 14145;
      } else if (tripTypeId == TravelItemType.CRUISE.getId()) {
        viewType = 14154;
      } else if (tripTypeId == TravelItemType.TRANSPORT.getId()) {
        String transportType = CursorReader.getString("ZTITRA_ZTRANSPORT_TYPE", mainQuery);
        if ("Plane".equalsIgnoreCase(transportType)) {
          boolean layoverTo = CursorReader.getInt("ZTITRA_ZTO_LAYOVER", mainQuery) == 1;
          boolean layoverFrom = CursorReader.getInt("ZTITRA_ZFROM_LAYOVER", mainQuery) == 1;
          if (layoverTo && layoverFrom) {
            viewType = 441452;
          } else if (layoverFrom) {
            viewType = 441451;
          } else if (layoverTo) {
            viewType = 441453;
          } else {
            viewType = 44145;
          }
        } else if ("Private Flight".equalsIgnoreCase(transportType)) {
          boolean layoverTo = CursorReader.getInt("ZTITRA_ZTO_LAYOVER", mainQuery) == 1;
          boolean layoverFrom = CursorReader.getInt("ZTITRA_ZFROM_LAYOVER", mainQuery) == 1;
          if (layoverTo && layoverFrom) {
            viewType = 441552;
          } else if (layoverFrom) {
            viewType = 441551;
          } else if (layoverTo) {
            viewType = 441553;
          } else {
            viewType = 44155;
          }
        } else if ("Transfer".equalsIgnoreCase(transportType)) {
          viewType = 14155;
        } else {
          viewType = 41414;
        }
      } else if (tripTypeId == TravelItemType.DESTINATION.getId()) {
        if (standardTravel && CursorReader.getInt("ZTIDES_ZCRUISEID", mainQuery) > 0) {
          viewType = 1415423;
        } else {
          int travelType = CursorReader.getInt("ZVOYAGE_ZTRAVELTYPE", mainQuery);
          // A travel type of -1 is treated as 1, which falls through to the default destination
          // view type 148148.
          if (travelType == -1) {
            travelType = 1;
          }
          if (5 == travelType) {
            viewType = 14223231;
          } else if (4 == travelType) {
            viewType = 142232;
          } else {
            viewType = 148148;
          }
        }
      } else {
        viewType = 148148;
      }

      // `typeId` re-reads the same column as `tripTypeId`. `itemId` comes from the `_id` column,
      // and both are passed to `createRow` for every row kind.
      int typeId = CursorReader.getInt("ZTI_R_ZTRIPTYPEID", mainQuery);
      int itemId = CursorReader.getInt("_id", mainQuery);
      // Single-item rows are added with `false` as the first `addRow` argument and their own
      // `sortKey()`. Day-type rows further down pass `true`.
      if (viewType == 14165) {
        ItineraryRow serviceRow = objectViewModelForActivity.createRow(viewType, typeId, itemId);
        serviceRow.service = new ServiceItem(mainQuery, appContext2);
        objectViewModelForActivity.addRow(false, row, serviceRow, serviceRow.sortKey());
      } else if (viewType == 14145) {
        ItineraryRow activityRow = objectViewModelForActivity.createRow(viewType, typeId, itemId);
        JSONObject activities = AppUtils.parseJsonSafe(CursorReader.getData("ZTIACT_ZDATA", mainQuery, appContext2)).optJSONObject("activities");
        OffsetDateTime[] dateRange = activities == null ? null : AppUtils2.parseDateRange(activities);
        activityRow.activity = new Activity2(mainQuery, dateRange, appContext2);
        objectViewModelForActivity.addRow(false, row, activityRow, activityRow.sortKey());
      } else if (viewType == 14146) {
        ItineraryRow visitRow = objectViewModelForActivity.createRow(viewType, typeId, itemId);
        visitRow.visit = new VisitItem(mainQuery, appContext2);
        objectViewModelForActivity.addRow(false, row, visitRow, visitRow.sortKey());
      } else if (viewType == 144) {
        ItineraryRow accommodationRow = objectViewModelForActivity.createRow(viewType, typeId, itemId);
        accommodationRow.accommodation = new Accommodation(appContext2, mainQuery, tripInfo);
        objectViewModelForActivity.addRow(false, row, accommodationRow, accommodationRow.sortKey());
      } else if (ItineraryRow.isListType(viewType)) {
        ItineraryRow transitRow = objectViewModelForActivity.createRow(viewType, typeId, itemId);
        TransitItem transit = new TransitItem(appContext2, mainQuery, tripInfo);
        transitRow.transit = transit;
        // The verifly ancillary is looked up at most once per loader and then reused from the
        // field, so later transits do not query it again.
        if (transit.needsVerifly) {
          if (objectViewModelForActivity.verifly == null) {
            objectViewModelForActivity.verifly = Ancillary.findCurrentGroupByType("verifly", DatabaseHelper2.getInstance(appContext2));
          }
          AncillaryModel verifly = objectViewModelForActivity.verifly;
          // `apCode` is assigned whenever the ancillary exists, even when it is blank. The symbol
          // and name are copied only when the "ap" query parameter of the ancillary URL is
          // non-blank.
          if (verifly != null && !AppUtils.isBlank(transit.apCode = (String) HtmlEscaper.parseQuery(verifly.url).get("ap"))) {
            transit.ancillarySymbol = verifly.symbol;
            transit.ancillaryName = verifly.name;
          }
        }
        objectViewModelForActivity.addRow(false, row, transitRow, transitRow.sortKey());
        transitRows.put(transitRow.id(), transitRow);
      } else if (viewType == 41414) {
        ItineraryRow transportRow = objectViewModelForActivity.createRow(viewType, typeId, itemId);
        transportRow.transport = new TransportSegment(mainQuery, appContext2);
        objectViewModelForActivity.addRow(false, row, transportRow, transportRow.sortKey());
      } else if (viewType == 14155) {
        ItineraryRow transferRow = objectViewModelForActivity.createRow(viewType, typeId, itemId);
        transferRow.flight = new FlightItem(mainQuery, appContext2);
        objectViewModelForActivity.addRow(false, row, transferRow, transferRow.sortKey());
      } else if (viewType == 14154) {
        ItineraryRow cruiseRow = objectViewModelForActivity.createRow(viewType, typeId, itemId);
        // Cached on the loader like verifly. A null result is passed into `Cruise` as it is.
        if (objectViewModelForActivity.cruiseAncillary == null) {
          objectViewModelForActivity.cruiseAncillary = Ancillary.findCurrentGroupByType("cruise_tours_activities", DatabaseHelper2.getInstance(appContext2));
        }
        AncillaryModel cruiseAncillary = objectViewModelForActivity.cruiseAncillary;
        cruiseRow.cruise = new Cruise(mainQuery, cruiseAncillary, appContext2);
        objectViewModelForActivity.addRow(false, row, cruiseRow, cruiseRow.sortKey());
      } else if (viewType == 1415423) {
        // A cruise-linked destination in standard travel becomes a single cruise-day row built by
        // `ItineraryDay` from the per-day visits.
        ItineraryRow dayRow = objectViewModelForActivity.createRow(viewType, typeId, itemId);
        ItineraryDay itineraryDay = new ItineraryDay(mainQuery, sparsePois, tripInfo, appContext2);
        dayRow.itineraryDay = itineraryDay;
        // When safety scores exist, a missing safety ancillary becomes empty strings. The day's
        // name and symbol are therefore never left null in that case.
        if (itineraryDay.hasSafetyScores) {
          if (objectViewModelForActivity.safetyAncillary == null) {
            objectViewModelForActivity.safetyAncillary = Ancillary.findCurrentGroupByType("safety_scores", DatabaseHelper2.getInstance(appContext2));
          }
          AncillaryModel safetyAncillary = objectViewModelForActivity.safetyAncillary;
          if (safetyAncillary != null) {
            itineraryDay.safetyName = safetyAncillary.name;
            itineraryDay.safetySymbol = safetyAncillary.symbol;
          } else {
            itineraryDay.safetyName = "";
            itineraryDay.safetySymbol = "";
          }
        }
        // Any day-type row sets `listChanged`, which is the condition for adding the map-source
        // row after the loop.
        objectViewModelForActivity.listChanged = true;
        objectViewModelForActivity.addRow(false, row, dayRow, dayRow.sortKey());
      } else if (viewType != 14223231 && viewType != 142232) {
        if (tripInfo != null) {
          // The accommodation ancillary is attached only when the row's `ZDS_SHOWANCILLARYACCO`
          // column is 1 and `GuideInfo` does not exclude the trip's travel type.
          boolean showAccommodationAncillary = CursorReader.getInt("ZDS_SHOWANCILLARYACCO", mainQuery) == 1
              && !GuideInfo.isExcludedType(tripInfo.travelType);
          ItineraryRow destinationRow = objectViewModelForActivity.createRow(viewType, typeId, itemId);
          AncillaryModel accommodationAncillary;
          if (showAccommodationAncillary) {
            if (objectViewModelForActivity.accommodationAncillary == null) {
              objectViewModelForActivity.accommodationAncillary = Ancillary.findCurrentGroupByType("accommodation", DatabaseHelper2.getInstance(appContext2));
            }
            accommodationAncillary = objectViewModelForActivity.accommodationAncillary;
          } else {
            accommodationAncillary = null;
          }
          VisitDay visitDay = new VisitDay(tripInfo, accommodationAncillary, mainQuery, daysWithVisitCoverage, objectViewModelForActivity.appContext, objectViewModelForActivity);
          destinationRow.visitDay = visitDay;
          if (visitDay.hasSafetyScores) {
            if (objectViewModelForActivity.safetyAncillary == null) {
              objectViewModelForActivity.safetyAncillary = Ancillary.findCurrentGroupByType("safety_scores", DatabaseHelper2.getInstance(appContext2));
            }
            AncillaryModel safetyAncillary = objectViewModelForActivity.safetyAncillary;
            if (safetyAncillary != null) {
              visitDay.safetyName = safetyAncillary.name;
              visitDay.safetySymbol = safetyAncillary.symbol;
            } else {
              visitDay.safetyName = "";
              visitDay.safetySymbol = "";
            }
          }
          objectViewModelForActivity.listChanged = true;
          objectViewModelForActivity.addRow(true, row, destinationRow, destinationRow.sortKey());
        }
      } else if (days1 != null) {
        // Split the destination into one row per trip day it covers
        AncillaryModel accommodationAncillary = objectViewModelForActivity.accommodationAncillary;
        // Travel types 4 and 5 with known trip days: the destination is split into one row per
        // trip day it covers. Trip info is non-null here because `days1` can only be set from it.
        // The cached accommodation ancillary is used as it stands, so it is null unless an earlier
        // row loaded it.
        VisitDay visitDay = new VisitDay(tripInfo, accommodationAncillary, mainQuery, daysWithVisitCoverage, objectViewModelForActivity.appContext, objectViewModelForActivity);
        OffsetDateTime startDate = visitDay.startTime;
        OffsetDateTime endDate = visitDay.endTime;
        // Whole days between start and end, plus one. For example, a start at day 1 00:00 and an
        // end at day 3 23:00 is 2 days 23 hours, so `toDays` gives 2 and three day rows are
        // attempted.
        double dayCount = (int) DateUtils.durationBetween(startDate, endDate).toDays() + 1;
        OffsetDateTime[] tripDates = tripInfo.tripDates;
        // `first` holds the trip days that overlap the destination. An empty array adds nothing
        // for this destination.
        OffsetDateTime[] coveredDays = (OffsetDateTime[]) TravelDataLoader.filterDays(tripDates[0], tripDates[1], startDate, endDate).first;
        if (coveredDays.length != 0) {
          OffsetDateTime firstDay = coveredDays[0];
          OffsetDateTime lastDay = coveredDays[coveredDays.length - 1];
          // `day` starts at midnight of the destination's start. `dayOffset` advances whether a
          // day is skipped or emitted, so `dayNumber` and `rowsIndex` stay aligned with the
          // destination's own day offsets.
          OffsetDateTime day = DateUtils.startOfOffsetDay(startDate);
          int skippedDays = 0;
          // Days outside the covered range increase `skippedDays` and produce no row. The loop
          // also ends if the loader goes inactive.
          for (int dayOffset = 0; dayOffset < dayCount && objectViewModelForActivity.active; dayOffset++) {
            if (!DateUtils.isWithin(day, firstDay, lastDay)) {
              day = day.plusDays(1L);
              skippedDays++;
            } else {
              // The day ends at its last instant or at the destination's end, whichever is
              // earlier.
              OffsetDateTime dayEnd = DateUtils.minOffsetDateTime(day.with(LocalTime.MAX), endDate);
              int dayNumber = visitDay.dayNumber + dayOffset;
              // The slot key counts from the destination's day index. The sort key passed to
              // `addRow` subtracts the skipped days: with `dayDestination` 5 and the first two
              // days outside the trip, offset 2 gives slot 7 but sort key 5.
              int rowsIndex = visitDay.dayDestination + dayOffset;
              ItineraryRow row1 = dayRows.get(rowsIndex);
              VisitInfo visitInfo = (VisitInfo) sparsePois.get(dayNumber);
              boolean containsVisit = daysWithVisitCoverage.contains(dayNumber);
              // Travel type 4 destinations become `PlannedDay` rows; type 5 destinations become
              // `ContainerItem` rows.
              if (viewType == 142232) {
                ItineraryRow plannedRow = objectViewModelForActivity.createRow(viewType, typeId, itemId);
                int dayIndex = DateUtils.findOffsetDayIndex(day, referenceDays);
                AncillaryModel dayAncillary = objectViewModelForActivity.accommodationAncillary;
                Application application = objectViewModelForActivity.appContext;
                PlannedDay plannedDay = new PlannedDay(tripInfo, visitDay, containsVisit, visitInfo, rowsIndex, dayNumber, day, dayEnd, dayIndex,
                    dayAncillary, application);
                plannedRow.plannedDay = plannedDay;
                // When another destination already owns this day slot, the new planned day is
                // attached to that row. No second row is added, and the slot keeps the first row's
                // position.
                if (row1 != null) {
                  row1.plannedDays.add(plannedDay);
                } else {
                  dayRows.put(rowsIndex, plannedRow);
                  objectViewModelForActivity.listChanged = true;
                  objectViewModelForActivity.addRow(true, row, plannedRow, rowsIndex - skippedDays);
                }
              } else {
                ItineraryRow containerRow = objectViewModelForActivity.createRow(viewType, typeId, itemId);
                int dayIndex = DateUtils.findOffsetDayIndex(day, referenceDays);
                Application application = objectViewModelForActivity.appContext;
                ContainerItem container = new ContainerItem(tripInfo, visitDay, containsVisit, visitInfo, dayNumber, rowsIndex, day, dayEnd, dayIndex, application);
                containerRow.container = container;
                if (row1 != null) {
                  row1.containers.add(container);
                } else {
                  dayRows.put(rowsIndex, containerRow);
                  objectViewModelForActivity.listChanged = true;
                  objectViewModelForActivity.addRow(true, row, containerRow, rowsIndex - skippedDays);
                }
              }
              day = day.plusDays(1L);
            }
          }
        }
      }
    }

    // The map-source row is added only when a day-type row was built and the trip asks for the
    // source to be shown. Its fixed key is -801.
    if (tripInfo != null && tripInfo.showMapSource && objectViewModelForActivity.listChanged) {
      ItineraryRow mapRow = new ItineraryRow(-801, 1433239, 1433239, -801);
      int mapSourceId = tripInfo.mapSourceId;
      String mapSourceName = tripInfo.mapSourceName;
      mapRow.mapSource = new CallbackDispatcher(mapSourceId, mapSourceName, appContext2);
      row.add(mapRow);
      headerAdded = true;
    }

    // Builds one representative visit per day so that days without any destination row can still
    // show a planned-day row.
    if (tripInfo != null && tripInfo.includeVisitDays) {
      HashMap<Integer, VisitInfo> day = new HashMap<>();
      try {
        String languageCode1 = UserPreferences.getLanguageCode(context);
        // Ordered by day number, with unordered period-7 visits first within each day. This order
        // decides which visit is kept for a day.
        try (Cursor pictureCursor = instance.rawQuery2(" select zpoi.zname  as   ZA_ZNAME, POITRANSLATION.zname  as   ZA_ZNAME_TRADUCTION, zpicture.ZIMAGEFILENAME as   ZPICTURE_ZIMAGEFILENAME, zpicture.zidmtrip as   ZPICTURE_ZID, zpicture.zuri as   ZPICTURE_ZURI, ZVISIT.ZDAYNUMBER as   ZVISIT_ZDAYNUMBER, ZVISIT.ZORDERINPERIOD as   ZVISIT_ZORDERINPERIOD, ZVISIT.ZPERIODTYPE as   ZVISIT_ZPERIODTYPE, ZDESCRIPTION.ZTEXTHTML  as   ZDESCRIPTION_ZTEXTHTML FROM ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  LEFT JOIN ztrip ON   ztrip.zidshare = zvoyage.ZMAINTRIP  left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK  LEFT JOIN  ZPOI  ON ZPOI.zidshare = ZVISIT.zpoiidshare  and ZPOI.zidshare>0  "
            + DatabaseAccessor.joinPoiDescription(languageCode1)
            + " LEFT JOIN zpicture ON ZPOI.zidshare=zpicture.zpoiidshare  LEFT JOIN ZTRANSLATION POITRANSLATION ON POITRANSLATION.ZMODELTYPE='poi'  AND POITRANSLATION.zlanguage= '"
            + languageCode1
            + "' AND POITRANSLATION.zmodelidshare=ZPOI.zidshare  where  ZTI_TRIPROLE_RELATION.zismain=1  order by ZVISIT_ZDAYNUMBER asc  , case when ZVISIT_ZORDERINPERIOD=0 and ZVISIT_ZPERIODTYPE=7  then 0 else 1 end asc ",
            null)) {
          // Keep one visit per day; a day whose kept visit has a picture is flagged when it has more visits
          while (pictureCursor != null && pictureCursor.moveToNext()) {
            // For example, a day with B (picture) then A (no picture) keeps B and marks it as
            // having more visits. A day with A then B keeps A, and B is skipped without setting
            // the flag. A second picture row is skipped as well.
            VisitInfo visitInfo1 = new VisitInfo(pictureCursor);
            int dayNumber = visitInfo1.dayNumber;
            if (!visitInfo1.hasPicture) {
              VisitInfo existing = day.get(dayNumber);
              if (existing != null && existing.hasPicture) {
                if (!existing.hasMoreVisits) {
                  existing.hasMoreVisits = true;
                }
                continue;
              }
            }
            if (day.containsKey(dayNumber)) {
              continue;
            }
            day.put(dayNumber, visitInfo1);
          }
        }
      } catch (Throwable ignored) {
      }

      // `HashMap` order is unspecified, but each planned row gets its day index as sort key, so
      // the final sort fixes the order.
      ArrayList<VisitInfo> list = new ArrayList<>(day.values());
      int travelType = tripInfo.travelType;
      // Only day-based trips (types 4 and 5) with known trip days get these rows. Day number n
      // maps to `days1[n - 1]`, and a lookup that gives null skips the visit.
      if ((travelType == 4 || travelType == 5) && days1 != null) {
        for (VisitInfo visitInfo : list) {
          OffsetDateTime visitDate = (OffsetDateTime) AppUtils.getArrayOrNull(visitInfo.dayNumber - 1, days1);
          if (visitDate != null) {
            int dayIndex = DateUtils.findOffsetDayIndex(visitDate, days1);
            // Days already present in the loader's `usedDays` get no extra row. This pass reads
            // the list but does not add to it.
            if (!usedDays.contains(dayIndex)) {
              int plannedViewType;
              if (tripInfo.travelType == 4) {
                plannedViewType = 1481492;
              } else {
                plannedViewType = 1481493;
              }
              // These rows are built directly instead of through `createRow`, so the next row key
              // is taken and advanced by hand to avoid clashing with keys issued earlier.
              int newRowIndex = objectViewModelForActivity.nextRowKey;
              objectViewModelForActivity.nextRowKey = newRowIndex + 1;
              ItineraryRow plannedRow = new ItineraryRow(newRowIndex, plannedViewType, plannedViewType, newRowIndex);
              OffsetDateTime dayEnd = visitDate.with(LocalTime.MAX);
              int referenceIndex = DateUtils.findOffsetDayIndex(visitDate, referenceDays);
              int dayNumber = visitInfo.dayNumber;
              Application application = objectViewModelForActivity.appContext;
              plannedRow.plannedDay = new PlannedDay(tripInfo, visitInfo, dayIndex, dayNumber, visitDate, dayEnd, referenceIndex, application);
              objectViewModelForActivity.addRow(true, row, plannedRow, dayIndex);
            }
          }
        }
      }
    }

    // The early return above closes the cursor on its own path; this closes it once the visit-day
    // pass is finished.
    AppUtils.closeCursor(mainQuery);
    if (tripInfo != null) {
      tripInfo.ancillaryShown = objectViewModelForActivity.showAncillary;
    }
    // The ancillary row is added last; its position comes from the sort below.
    if (ancillaryRow != null && (objectViewModelForActivity.showAncillary || headerAdded)) {
      row.add(ancillaryRow);
    }

    // Mark connecting transits that start on the same day as the transit they connect to
    for (int index = 0; index < transitRows.size(); index++) {
      ItineraryRow transitRow = transitRows.valueAt(index);
      TransitItem transit = transitRow.transit;
      // Only connections (a previous flight named) are checked. A missing parent row or a missing
      // start date leaves the flag false. Each date is compared in its own offset.
      if (transit.prevFlightId > 0) {
        // A connection whose parent is not among the collected transit rows gets `sameDayAsParent`
        // false.
        ItineraryRow parentRow = transitRows.get(transitRow.parentKey());
        boolean isSameDay;
        if (parentRow != null) {
          OffsetDateTime parentStartDate = parentRow.transit.startTime;
          OffsetDateTime startDate = transit.startTime;
          isSameDay = startDate != null && parentStartDate != null && startDate.toLocalDate().isEqual(parentStartDate.toLocalDate());
        } else {
          isSameDay = false;
        }
        transit.sameDayAsParent = isSameDay;
      }
    }

    // Sorted with `TypedComparator` before the first and last entries are read as the key range
    // for day-based ordering.
    sortKeys.sort(new TypedComparator(7));
    boolean dayBased;
    if (tripInfo != null) {
      int travelType = tripInfo.travelType;
      dayBased = 4 == travelType || 5 == travelType;
    } else {
      dayBased = false;
    }
    // For day-based trips the lower bound is the first sort key capped at 0. Otherwise both bounds
    // stay 0.
    int firstSortKey = dayBased ? Math.min(0, sortKeys.isEmpty() ? 0 : ((Integer) sortKeys.get(0)).intValue()) : 0;
    int lastSortKey;
    if (dayBased && !sortKeys.isEmpty()) {
      lastSortKey = (Integer) com.google.android.gms.maps.model.SharedHelpers.itemFromEnd(1, sortKeys);
    } else {
      lastSortKey = 0;
    }
    // The upper bound grows to at least the trip length in days. For a trip whose dates are 9 days
    // apart it becomes 10 if the last sort key was 7.
    if (dayBased) {
      OffsetDateTime[] tripDates = tripInfo.tripDates;
      if (tripDates != null) {
        lastSortKey = Math.max((int) DateUtils.daysBetween(tripDates[0], tripDates[1]) + 1, lastSortKey);
      }
    }
    // The comparator receives the transit index and both bounds; the sorted list, the id and the
    // trip info form the result that `onRelease` case 14 delivers.
    row.sort(new ItineraryRowComparator(transitRows, firstSortKey, lastSortKey, dayBased));
    return new TravelDataResult(tripId, row, tripInfo);
  }

  /**
   * Does the background work for the task's kind and returns a result whose type depends on the
   * kind. Kind 1 has no case and falls into the default branch, which serves the
   * `GoogleMapExplorerLoader` that `onRelease` case 15 expects. Kinds 5, 6, 11 and 12 return null.
   */
  @Override
  public final Object loadInBackground() {
    switch (this.kind) {
      // Map data: destinations of the main trip role, limited to one cruise when the id is
      // positive. Rows with invalid coordinates are filtered out in SQL.
      case 0: {
        String[][] columnGroups = new String[4][];
        String[] destinationColumns = new String[8];
        destinationColumns[0] = "ZTI_DESTINATION.ZSTARTDATE as ZTIDES_ZSTARTDATE";
        destinationColumns[1] = "ZTI_DESTINATION.ZENDDATE as ZTIDES_ZENDDATE";
        destinationColumns[2] = "ZTI_DESTINATION.ZDAYDESTINATION as ZTIDES_ZDAYDESTINATION";
        destinationColumns[3] = "ZTI_DESTINATION.ZDAYNUMBER as ZTIDES_ZDAYNUMBER";
        destinationColumns[4] = "ZTI_DESTINATION.ZLONGITUDE as ZTIDES_ZLONGITUDE";
        destinationColumns[5] = "ZTI_DESTINATION.ZLATITUDE as ZTIDES_ZLATITUDE";
        destinationColumns[6] = " coalesce(DESTINATIONTRANSLATION.zname, ZTI_DESTINATION.zname)    as ZDS_ZNAME";
        CityTaskFactory2 factory = (CityTaskFactory2) this.owner;
        ArrayList destinations = new ArrayList<>();
        ArrayList boundsPoints = new ArrayList<>();
        DatabaseHelper2 instance = DatabaseHelper2.getInstance(factory.appContext);
        String languageCode = UserPreferences.getLanguageCode(instance.context);
        StringBuilder builder = new StringBuilder(" select ");
        String[] roleColumns = {"ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE",
            "ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE",
            "ZTI_TRIPROLE_RELATION.ZTRIPROLEID as ZTI_T_ROLE_ZTRIPROLEID",
            "zvoyage.zidmtrip as ZVOYAGE_ZIDMTRIP", "zvoyage.ZMAINTRIP as ZDS_ZMAINTRIP",
            "ZTI_TRIPROLE_RELATION.ZTRAVELTYPE as ZVOYAGE_ZTRAVELTYPE"};
        String[] destinationIdColumns = {"ZTI_DESTINATION.ZID as ZTIDES_ZID",
            "ZTI_DESTINATION.ZCRUISEID as ZTIDES_ZCRUISEID",
            "ZTI_DESTINATION.ZNAME as ZTIDES_ZNAME",
            "ZTI_DESTINATION.ZSTARTTIME as ZTIDES_ZSTARTTIME",
            "ZTI_DESTINATION.ZENDTIME as ZTIDES_ZENDTIME",
            "ZTI_DESTINATION.ZPICTUREURI as ZTIDES_ZPICTUREURI",
            "ZTI_DESTINATION.ZGUIDENAME as ZTIDES_ZGUIDENAME",
            "ZTI_DESTINATION.ZGUIDESKU as ZTIDES_ZGUIDESKU"};
        // Fills the last of the eight destination slots with the first visit's name column in the
        // user's language.
        destinationColumns[7] = com.bumptech.glide.TripHelper.firstVisitNameColumn(languageCode) + " as ZFIRSTVISITINFO";
        columnGroups[0] = DestinationRowBuilder.relationColumns;
        columnGroups[1] = roleColumns;
        columnGroups[2] = destinationIdColumns;
        columnGroups[3] = destinationColumns;
        builder.append(PoiQueryColumns.joinAllColumns(columnGroups))
            .append(" FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID ");
        TravelItemType destinationType = TravelItemType.DESTINATION;
        builder.append(DatabaseAccessor.joinTripRelation("zvoyage", "ZTI_TRIPROLE_RELATION", destinationType))
            .append(" left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  LEFT JOIN ztrip ON ztrip.zidshare>-1 and ztrip.zidshare=zvoyage.ZMAINTRIP ")
            .append(" LEFT JOIN ZTRANSLATION DESTINATIONTRANSLATION ON DESTINATIONTRANSLATION.ZMODELTYPE='Destination'  AND DESTINATIONTRANSLATION.zlanguage="
                + DatabaseAccessor.quoteLiteral(languageCode) + " AND ZTI_RELATION.ZTRIPTYPEID=" + destinationType.getId()
                + " AND DESTINATIONTRANSLATION.zmodelid=ZTI_RELATION.ZTRIPITEMID ")
            .append(" where   ZTI_TRIPROLE_RELATION.zismain=1 ");
        // The task id acts as the cruise filter here. A value of 0 or less loads every destination
        // of the main trip.
        int cruiseId = this.tripId;
        try (Cursor cursor = instance.rawQuery2(builder.append(cruiseId > 0
                ? android.support.v4.media.StringHelpers.prefixed(cruiseId, " and ZTI_DESTINATION.ZCRUISEID=") : "")
            .append(" and (  ZTI_DESTINATION.zlatitude between -90 and 90 ) AND ( ZTI_DESTINATION.zlongitude between -180 and 180 )  ORDER BY  ZTI_DESTINATION.ZDAYDESTINATION ASC, ZTI_DESTINATION.ZSTARTDATE ASC, ZTI_RELATION.Z_PK ASC ")
            .toString(), null)) {
          VoyageDates voyageDates;
          // Without voyage dates an empty result is returned at once, and the outer cursor is
          // still closed by its try-with-resources.
          try (Cursor voyageCursor = com.bumptech.glide.TripHelper.queryVoyageDates(cruiseId, instance)) {
            voyageDates = voyageCursor != null && voyageCursor.moveToFirst() ? com.bumptech.glide.TripHelper.readVoyageDates(voyageCursor) : null;
          } catch (Throwable ignored) {
            voyageDates = null;
          }
          if (voyageDates == null) {
            return new TripMapData(destinations, new ArrayList<>());
          }

          // Per-day visits and trip days are passed to the factory for each marker so it can
          // attach visit info by day.
          SparseArray sparsePois = com.bumptech.glide.TripHelper.getDayVisits(instance);
          OffsetDateTime[] dateRange = (OffsetDateTime[]) voyageDates.dateRange;
          OffsetDateTime[] days = dateRange != null ? TravelDataLoader.toDayRange(dateRange[0], dateRange[1]) : null;
          ArrayList cruiseStops = new ArrayList<>();
          ArrayList cruiseDays = new ArrayList<>();
          int startDay = voyageDates.startDay;
          OffsetDateTime[] cruiseDateRange = (OffsetDateTime[]) voyageDates.cruiseDateRange;
          // A cruise start is taken only when the cruise range has exactly two entries; otherwise
          // it is null.
          OffsetDateTime cruiseStart = cruiseDateRange != null && cruiseDateRange.length == 2 ? cruiseDateRange[0] : null;
          // The marker counter starts at 8888 and is threaded through each factory call. Each call
          // returns the value for the next destination.
          int markerIndex = 8888;
          // If the factory becomes inactive, the loop stops and the markers built so far are still
          // returned.
          while (cursor != null && cursor.moveToNext() && factory.active) {
            int destinationCruiseId = CursorReader.getInt("ZTIDES_ZCRUISEID", cursor);
            double latitude = CursorReader.getDouble("ZTIDES_ZLATITUDE", cursor);
            double longitude = CursorReader.getDouble("ZTIDES_ZLONGITUDE", cursor);
            // Every destination with valid coordinates widens the map bounds, whichever of the two
            // factory calls handles it.
            if (TravelHelper.isValidLatLng(latitude, longitude)) {
              CityTaskFactory2.addBoundsPoint(new LatLng(latitude, longitude), boundsPoints);
            }
            // The cruise-stop path is taken only when a cruise was requested and the destination
            // belongs to a cruise.
            if (cruiseId > 0 && destinationCruiseId > 0) {
              markerIndex = factory.addCruiseStop(markerIndex, latitude, longitude, startDay, voyageDates, destinations, sparsePois, days,
                  cruiseStops, cruiseDays, cursor);
            } else {
              markerIndex = factory.addDestination(markerIndex, latitude, longitude, startDay, voyageDates, destinations, sparsePois, days,
                  cruiseStops, cruiseDays, cruiseId > 0, cruiseStart, cursor);
            }
          }
          // Bounds points are turned into `GeoPoint`s for the result.
          ArrayList points = new ArrayList<>();
          for (int index = 0; index < boundsPoints.size(); index++) {
            points.add(new GeoPoint((LatLng) boundsPoints.get(index)));
          }
          // Markers are sorted with `KindComparator` before being returned.
          destinations.sort(new androidx.camera.core.impl.KindComparator(3));
          return new TripMapData(destinations, points);
        }
      }
      // Removes an item from the current trip, read from the activity's `AdManager` live data.
      // With no trip, FALSE is returned and the database is not touched.
      case 2: {
        Class<AdManager> managerClass = AdManager.class;
        Fragment fragment = (PoiFragment) this.owner;
        LiveData tripData = ((AdManager) GuideDataUtils.getViewModelForActivity(managerClass, fragment.getActivity())).liveData;
        Trip trip;
        if (tripData != null) {
          trip = (Trip) ((AdRequester) tripData).getValue();
        } else {
          trip = null;
        }
        Boolean removed;
        if (trip == null) {
          removed = Boolean.FALSE;
        } else {
          DatabaseHelper2 instance = DatabaseHelper2.getInstance(fragment.getContext());
          removed = ItineraryEditor.removeItem(this.tripId, trip.pk, trip.localId, trip.shareId, instance);
        }
        return removed;
      }
      // `checkItemId` runs before any database read. The progress values posted here reach the
      // fragment through `onExtras`.
      case 3: {
        HotelAccommodationFragment fragment = (HotelAccommodationFragment) this.owner;
        DatabaseHelper2 instance = DatabaseHelper2.getInstance(fragment.getContext());
        AppUtils.checkItemId(this.tripId);
        Poi poi = fragment.poi;
        // TRUE only for a POI with a share id of at least 1 while the fragment is available.
        // Progress codes 117 and 1212 reach the fragment's handleEvent through onExtras.
        if (poi != null && poi.shareId >= 1 && !fragment.isUnavailable()) {
          if (fragment.isUnavailable()) {
            return Boolean.FALSE;
          }
          Poi coordinate = fragment.poi;
          addArgs(117, TripQueries.getSafetyScore(coordinate.latitude, coordinate.longitude, instance));
          addArgs(1212, TripUtils.getPoiSummaries(fragment.poi.subjectId, instance));
          return Boolean.TRUE;
        }
        return Boolean.FALSE;
      }
      // Loads POI detail values and posts each through `addArgs` as soon as it is ready. It
      // re-checks `isUnavailable` between steps, so a detached fragment stops the work early with
      // FALSE.
      case 4: {
        ArticleImage fragment = (ArticleImage) this.owner;
        Context context = fragment.getContext();
        DatabaseHelper2 instance = DatabaseHelper2.getInstance(context);
        Poi coordinate = fragment.poi;
        // The safety score is posted before the first availability check, so it is sent even if
        // the fragment is already gone.
        addArgs(117, TripQueries.getSafetyScore(coordinate.latitude, coordinate.longitude, instance));
        if (fragment.isUnavailable()) {
          return Boolean.FALSE;
        }
        String description = fragment.poi.description;
        // A blank description is posted as an empty string; otherwise the HTML is converted to
        // text.
        addArgs(116, AppUtils.isBlank(description) ? "" : AppUtils.htmlToText(description, false, null, null));
        boolean canEdit = false;
        // Editing requires the POI to be owned by the current user and marked editable. The main
        // trip settings must also be absent or have `user_can_edit_destination_itinerary` set.
        if (fragment.poi.isOwnedBy(UserSession.getUserId(context)) && fragment.poi.editable) {
          JSONObject settings = com.bumptech.glide.TripHelper.getMainTripSettings(instance);
          if (settings == null || settings.optBoolean("user_can_edit_destination_itinerary")) {
            canEdit = true;
          }
        }
        addArgs(1115, canEdit);
        // The edit info is posted only in edit mode, and only when editing is allowed.
        if (canEdit && fragment.isEditMode()) {
          addArgs(110, fragment.poi.editInfo);
        }
        if (fragment.isUnavailable()) {
          return Boolean.FALSE;
        }
        String address = fragment.poi.getAddress();
        fragment.hasAddress = !AppUtils.isBlank(address);
        if (fragment.isUnavailable()) {
          return Boolean.FALSE;
        }
        String schedule = null;
        try {
          // Schedule settings are loaded once and kept on the fragment for later runs.
          if (fragment.scheduleSettings == null) {
            fragment.scheduleSettings = ScheduleSettings.load(instance);
          }
          Poi poi;
          String text;
          // The text stays empty when settings are missing, the POI is missing or has no share id,
          // or `describe` yields only whitespace.
          if (fragment.scheduleSettings == null || (poi = fragment.poi) == null || poi.shareId <= 0
              || (text = poi.describe(fragment.getContext(), instance)).trim().length() <= 0) {
            text = "";
          }
          // A trailing newline is trimmed with `trimEnd`. Any exception in this block leaves the
          // schedule null, so `hasSchedule` becomes false.
          if (text.length() > 0) {
            String cleaned = !AppUtils.isBlank(text) ? text : "";
            if (cleaned.endsWith("\n")) {
              schedule = AppUtils.trimEnd("\n", cleaned);
            } else {
              schedule = cleaned;
            }
          }
        } catch (Exception ignored) {
        }
        fragment.hasSchedule = !AppUtils.isBlank(schedule);
        if (fragment.isUnavailable()) {
          return Boolean.FALSE;
        }
        // Address and schedule are posted together under code 7, after both visibility flags have
        // been set on the fragment.
        addArgs(7, address, schedule);
        if (fragment.isUnavailable()) {
          return Boolean.FALSE;
        }
        addArgs(119, fragment.poi.buildDetails(fragment.detailStyle(), instance));
        if (fragment.isUnavailable()) {
          return Boolean.FALSE;
        }
        addArgs(120, app.poi2.DocumentQueries.getCategoryName(fragment.poi.categoryId, instance));
        return Boolean.TRUE;
      }
      // Recomputes day numbers for the dialog's itinerary item. `onRelease` then refreshes the
      // tracker's requester if the dialog is still attached.
      case 5: {
        TripOrderDialog dialog = (TripOrderDialog) this.owner;
        Trip trip = dialog.itinerary;
        DatabaseHelper2 instance = DatabaseHelper2.getInstance(dialog.getContext());
        Trip.updateDayNumber(this.tripId, trip.pk, trip.shareId, trip.template, instance);
        return null;
      }
      // Saves the journal and ignores any failure. The action that follows depends only on the id
      // that `onRelease` receives.
      case 6: {
        DatabaseHelper2 instance = DatabaseHelper2.getInstance(((JournalMainFragment) this.owner).getContext());
        JournalStore store = JournalStore.create(instance.context);
        try {
          JournalStore.saveJournal(store, instance);
        } catch (Throwable ignored) {
        }
        return null;
      }
      // Validates the chosen date range and returns an `ItineraryOption`. When enabled is false,
      // it carries the message to show.
      case 7: {
        MyItineraryFragment fragment = (MyItineraryFragment) this.owner;
        ItineraryOption option = new ItineraryOption();
        option.enabled = true;
        DateRangeRequest request = fragment.dateRangeRequest;
        // A missing request gets the same message as an end date before the start date.
        if (request == null) {
          option.enabled = false;
          option.message = fragment.getString(R.string.Your_departure_date_must_be_after_your_arrival_date);
        } else {
          OffsetDateTime start = request.fromDate;
          OffsetDateTime end = request.toDate;
          if (end.isBefore(start)) {
            option.enabled = false;
            option.message = fragment.getString(R.string.Your_departure_date_must_be_after_your_arrival_date);
          } else if (DateUtils.daysBetween(start, end) < 0.5) {
            option.enabled = false;
            option.message = fragment.getString(R.string.Your_trip_starts_and_ends_the_same_day_tow_points__invalid_arrival_and_departure_start_periods);
          } else {
            LocalDateTime[] assignedDates = com.bumptech.glide.TripHelper.getMainTripDays(DatabaseHelper2.getInstance(fragment.getContext()));
            if (assignedDates != null) {
              // Both sides are cut to the start of their day, so only calendar days are compared,
              // not times.
              LocalDateTime assignedStart = DateUtils.startOfLocalDay(assignedDates[0]);
              LocalDateTime assignedEnd = DateUtils.startOfLocalDay(assignedDates[1]);
              LocalDateTime startDay = DateUtils.startOfOffsetDay(start).toLocalDateTime();
              LocalDateTime endDay = DateUtils.startOfOffsetDay(end).toLocalDateTime();
              // The chosen dates must lie within the dates assigned to the trip
              if (!startDay.isAfter(assignedStart) && !startDay.isEqual(assignedStart)
                  || !startDay.isBefore(assignedEnd) && !startDay.isEqual(assignedEnd)
                  || !endDay.isBefore(assignedEnd) && !endDay.isEqual(assignedEnd)) {
                // The check failed: the start lies before the assigned start or after the assigned
                // end, or the end lies after the assigned end. For example, assigned days 1 to 10
                // with chosen days 2 to 11 fail on the end date.
                AgencyInfo agency = GroupInfo.loadCurrent(fragment.getPreferences());
                String agencyName = agency != null ? agency.name : "";
                option.enabled = false;
                DateTimeFormatter formatter = AppUtils.dateFormatter(fragment.getContext());
                option.message = fragment.getString(R.string.Please_select_dates_within_the_dates_assigned_by_STRING_tow_points__STRING_to_STRING,
                    agencyName, formatter.format(assignedStart), formatter.format(assignedEnd));
              }
            }
          }
        }
        // Only a valid range is saved: the dates are written to the fragment's trip, and the saved
        // trip becomes `Trip.current`.
        if (option.enabled) {
          DateRangeRequest selected = fragment.dateRangeRequest;
          if (selected != null) {
            Trip mainTrip = fragment.tripFragmentRef;
            mainTrip.startDate = selected.fromDate;
            mainTrip.endDate = selected.toDate;
            Trip.current = Trip.save(mainTrip, true, true, fragment.getPreferences());
          }
        }
        return option;
      }
      // Kinds 8 and 9 both apply `setMainPrivacy` for the id. `onRelease` has no case for either,
      // so their result is not used there.
      case 8: {
        DatabaseHelper2 instance = ((JournalSettingsFragment) this.owner).getAppState();
        return JournalStore.setMainPrivacy(this.tripId, instance);
      }
      case 9: {
        DatabaseHelper2 instance = ((JournalPublishFragment) this.owner).getAppState();
        return JournalStore.setMainPrivacy(this.tripId, instance);
      }
      // TRUE when the picture has a non-blank attribution. `onRelease` uses it to show or hide the
      // info button.
      case 10: {
        DatabaseHelper2 instance = ((PoiPhotoFragment) this.owner).getPreferences();
        return !AppUtils.isBlank(PictureRecord.getAttribution(this.tripId, instance));
      }
      // Clearing every selected filter first leaves only the rows matching the id selected. Kind
      // 12 does the same for a balloon map.
      case 11: {
        DatabaseAccessor accessor = DatabaseHelper2.getInstance(((BaseMapFragment) this.owner).getContext());
        accessor.execSqlSafely(" update ZSCOREFILTER set ZISSELECTED=0 where ZISSELECTED=1 ", null);
        accessor.execSqlSafely(" update ZSCOREFILTER set ZISSELECTED=1 where ZIDMTRIP=" + this.tripId, null);
        return null;
      }
      case 12: {
        DatabaseAccessor accessor = DatabaseHelper2.getInstance(((BalloonMapFragment) this.owner).getContext());
        accessor.execSqlSafely(" update ZSCOREFILTER set ZISSELECTED=0 where ZISSELECTED=1 ", null);
        accessor.execSqlSafely(" update ZSCOREFILTER set ZISSELECTED=1 where ZIDMTRIP=" + this.tripId, null);
        return null;
      }
      // Deletes the visits for the id, then fetches the current trip so `onRelease` can publish
      // it.
      case 13: {
        AdRequester requester = (AdRequester) this.owner;
        Application application = requester.application;
        Trip.deleteVisits(this.tripId, DatabaseHelper2.getInstance(application));
        return Trip.fetchCurrent(false, DatabaseHelper2.getInstance(application));
      }
      // Kind 14 delegates to the itinerary builder above.
      case 14:
        return this.loadItinerary();
      // Looks up the POI for the id. The `ListItem` result is shown as a balloon by `onRelease`
      // case 15.
      default: {
        DatabaseHelper2 instance = ((GoogleMapExplorerLoader) this.owner).getPreferences();
        return TripQueries.findPoi(this.tripId, instance, false);
      }
    }
  }

  /**
   * Applies the result of `loadInBackground` to the owner, casting both by kind. Most branches
   * first check that the fragment or loader is not gone. Kinds 8, 9 and any unlisted kind do
   * nothing.
   */
  @Override
  public void onRelease(Object result) {
    // Kinds 6 and 7 read the id here as a resource id or a button code, not as a trip id.
    int itemId = this.tripId;
    Object owner = this.owner;
    switch (this.kind) {
      // Hands the map markers and bounds to the factory that started the task.
      case 0: {
        ((CityTaskFactory2) owner).onMapDataLoaded((TripMapData) result);
        return;
      }
      // The result is not read; the toast and the `AdManager` load depend only on the fragment
      // still being attached.
      case 2: {
        Fragment fragment = (PoiFragment) owner;
        if (!GuideDataUtils.isFragmentGone(fragment)) {
          TripQueries.showToastRes(R.string.Removed_from_your_itinerary, fragment.getActivity(), 0);
          AdManager.loadIfAbsent(fragment.getActivity());
        }
        return;
      }
      // On success, `ExecutorHub.replaceSource` swaps the fragment's pending task for a new action
      // task with code 24.
      case 3: {
        Boolean loaded = (Boolean) result;
        PoiBaseFragment fragment = (HotelAccommodationFragment) owner;
        if (!fragment.isUnavailable() && loaded != null && loaded) {
          fragment.updateAddressVisibility();
          fragment.pendingTask = ExecutorHub.replaceSource(new ActionTask(fragment, 24), fragment.pendingTask);
        }
        return;
      }
      // On success, the fragment is told the data is loaded and its load task is replaced with a
      // photo callback task for the same id.
      case 4: {
        Boolean loaded = (Boolean) result;
        ArticleImage fragment = (ArticleImage) owner;
        if (!fragment.isUnavailable() && loaded != null && loaded) {
          fragment.onDataLoaded();
          fragment.loadTask = ExecutorHub.replaceSource(new PhotoCallbackTask(fragment, itemId), fragment.loadTask);
        }
        return;
      }
      case 5: {
        TripOrderDialog dialog = (TripOrderDialog) owner;
        if (!GuideDataUtils.isFragmentGone(dialog)) {
          ((AdRequester) dialog.locationTracker.get(true)).refresh();
        }
        return;
      }
      // The id selects the action: take-photo ids launch the picker, import ids open photo
      // picking, write-note ids show the note dialog, and check-in ids show the check-in dialog.
      // Any other id does nothing.
      case 6: {
        JournalMainFragment fragment = (JournalMainFragment) owner;
        if (itemId != R.id.fabTakePhotoTitleTV && itemId != R.id.fabTakePhotoLL && itemId != R.string.Take_a_picture) {
          if (itemId != R.id.fabFromAlbumTitleTV && itemId != R.id.fabFromAlbumLL
              && itemId != R.string.Import_a_picture) {
            if (itemId != R.id.fabWriteNoteTitleTV && itemId != R.id.fabWriteNoteLL
                && itemId != R.string.Write_a_note) {
              if (itemId == R.id.fabCheckInTitleTV || itemId == R.id.fabCheckInLL
                  || itemId == R.string.Check_In) {
                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                // Any dialog already shown under the same tag is dismissed first, so repeated
                // check-ins never stack two copies.
                DialogFragmentBase.dismissByTag(childFragmentManager, NortaRiaDialog.class.toString());
                NortaRiaDialog dialog = new NortaRiaDialog();
                dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                dialog.setArguments(new Bundle());
                dialog.show(childFragmentManager, NortaRiaDialog.class.toString());
              }
            } else {
              JournalEditNoteDialog.show2(fragment.getChildFragmentManager(), null);
            }
          } else {
            com.bumptech.glide.TripHelper.pickPhoto(fragment.resultLauncher);
          }
        } else {
          picker.SelectionState.launchPicker(fragment.tripDataHelper, fragment);
        }
        return;
      }
      // Opens the next screen only when the date range was accepted; otherwise it shows the
      // option's message in an OK dialog.
      case 7: {
        ItineraryOption option = (ItineraryOption) result;
        MyItineraryFragment fragment = (MyItineraryFragment) owner;
        if (!GuideDataUtils.isFragmentGone(fragment)) {
          try {
            if (option != null) {
              if (option.enabled) {
                // Code 2350011 opens the itinerary and 2350010 starts the genius activity; other
                // codes do nothing on success.
                if (itemId == 2350011) {
                  NavigationHelper.openItinerary(fragment.getActivity(), true);
                } else if (itemId == 2350010) {
                  GuideDataUtils.launch(new Intent(fragment.getContext(), ItineraryGeniusActivity.class), fragment.dialogHandle);
                }
              } else {
                pk.AppUtils.showOkDialogMessage(option.message, fragment.getActivity());
              }
            }
          } finally {
            // In a `finally` block, so the buttons disabled by `onPrepareInternal` are enabled
            // again even if navigation throws. This is skipped when the fragment is gone.
            View primaryButton = fragment.geniusView;
            if (primaryButton != null) {
              primaryButton.setEnabled(true);
            }
            View secondaryButton = fragment.manualAddView;
            if (secondaryButton != null) {
              secondaryButton.setEnabled(true);
            }
          }
        }
        return;
      }
      // `parseBooleanSafe` also covers a null result; anything not true hides the attribution
      // button.
      case 10: {
        Boolean hasCredits = (Boolean) result;
        PoiPhotoFragment fragment = (PoiPhotoFragment) owner;
        if (!GuideDataUtils.isFragmentGone(fragment)) {
          View attributionView = fragment.infoButton;
          if (attributionView != null) {
            attributionView.setVisibility(!AppUtils.parseBooleanSafe(hasCredits) ? View.GONE : View.VISIBLE);
          }
        }
        return;
      }
      // Kinds 11 and 12 redraw their map without the flag set, after the selected filter changed.
      case 11: {
        ((BaseMapFragment) owner).onRefreshMap(false);
        return;
      }
      case 12: {
        ((BalloonMapFragment) owner).onRefreshMap(false);
        return;
      }
      // Publishes the freshly fetched trip to the requester.
      case 13: {
        ((AdRequester) owner).publish((Trip) result);
        return;
      }
      // May pass null when the loader went inactive during the build.
      case 14: {
        ((TravelDataLoader) owner).onDataLoaded((TravelDataResult) result);
        return;
      }
      // Kind 15 work is done by the default branch of `loadInBackground`.
      case 15: {
        GoogleMapExplorerLoader loader = (GoogleMapExplorerLoader) owner;
        if (!GuideDataUtils.isFragmentGone(loader)) {
          loader.showBalloon((ListItem) result);
        }
        return;
      }
      default:
        return;
    }
  }

  /**
   * Forwards values posted with `addArgs` to the owner; only kinds 3 and 4 post any. Kind 3 passes
   * them to `handleEvent`, kind 4 to `ArticleImage.applyProgress`.
   */
  @Override
  public void onExtras(Object... values) {
    switch (this.kind) {
      case 3:
        ((HotelAccommodationFragment) this.owner).handleEvent(values);
        return;
      case 4:
        ArticleImage.applyProgress((ArticleImage) this.owner, values);
        return;
      default:
        return;
    }
  }

  /**
   * For kind 7, disables the genius and manual-add buttons; `onRelease` case 7 enables the same
   * two views again in its `finally` block. Other kinds do nothing.
   */
  @Override
  public void onPrepareInternal() {
    switch (this.kind) {
      case 7: {
        MyItineraryFragment fragment = (MyItineraryFragment) this.owner;
        View primaryButton = fragment.geniusView;
        if (primaryButton != null) {
          primaryButton.setEnabled(false);
        }
        View secondaryButton = fragment.manualAddView;
        if (secondaryButton != null) {
          secondaryButton.setEnabled(false);
        }
        return;
      }
      default:
        return;
    }
  }
}
