/*
 * Models a point of interest stored in the app's database (ZPOI, joined with its subject,
 * category, city, guide, trip and visit tables) and holds the static queries that produce those
 * rows. The query methods assemble SQL text for DatabaseHelper2 and return open Cursors that the
 * caller must close. Reader methods such as fromCursor, fromRatingCursor, fromCursorDetailed,
 * fromDetailCursor and fromCursorFull map aliased columns (ZA_*, ZSUBJECT_*, ZVISIT_*) into new
 * Poi objects, and the load* methods pair one query with one reader and close the cursor. The
 * opening-hours methods isOpenAt, isAvailableOn, findFirstOpenDay and describe read the
 * OperationHours rules that loadRules stores in entries, and each keeps answers in a per-instance
 * cache that later calls return without recomputing. savePoi and saveAndTrack write a Poi back,
 * either by inserting through GuideDataStore or by updating its ZPOI row directly, while toJson,
 * toJsonString, writeToParcel and toMarkerOptions export it.
 */
package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import app.account.UserPreferences;
import app.bounds.BoundsFilter;
import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.database.PoiQueryColumns;
import app.geo.GeoPoint;
import app.list.Identifiable;
import app.location.worker.TravelHelper;
import app.media.ExecutorHub;
import app.messages.BrowserCallbacks;
import app.model.AppConfig;
import app.model.Comparison;
import app.model.RangeType;
import app.trip.TripItemType;
import app.parcel.DocumentCreator;
import app.poi.PoiRow;
import app.util6.AppHelpers;
import app.sql.SqlFormat;
import app.support2.TripQueries;
import app.sync2.SyncJob;
import app.time.TimeUtils;
import app.util.Analytics;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.BoundsFactory;
import app.util.EventParams;
import app.util.UserSession;
import app.util2.AppHelper;
import com.ceag.app.R;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Poi extends GeoPoint implements Parcelable, Identifiable {
    /**
     * Set to true by the JSON constructor and by fromJson; fromDetailCursor fills it from
     * ZA_ZALREADYSUGGESTED, toJson sends it back as alreadySuggested, and savePoi copies it into
     * AppConfig.activeFlag.
     */
    public boolean activeFlag;
    public String bookingUrl;

    /**
     * City area name for display; only fromCursorDetailed fills it, and only when its third flag
     * is set. getAddress reads it to build the second address line.
     */
    public String cityAreaName;
    /**
     * Carried through the parcel and the copy constructor, and compared by equals and hashCode
     * once an id matches, so two objects that differ here are never equal even with the same row
     * id.
     */
    public int cityAreaCode;
    public String comment;
    public int commentCount;
    public String email;
    /**
     * Starts at 1.0 so a Poi made without a cursor or JSON still has a rating; each cursor reader
     * overwrites it with the stored value.
     */
    public float rating = 1.0F;
    /**
     * fromCursorFull sets this when the POI has booking info with a phone, a website or an email
     * (ZA_HAS_BOOKING_INFO above 0).
     */
    public boolean checked;
    /**
     * Kept apart from localId: fromJson, fromDetailCursor and fromCursorFull fill idLocal, and
     * toJson, toJsonString and the editable test read it, while equals, savePoi and the JSON
     * constructor use localId instead.
     */
    public String idLocal;
    /**
     * Defaults to -1, meaning no shared id; equals, savePoi and toJson only use it when it is
     * positive.
     */
    public int shareId;
    public String periodType;
    public int count;

    public String analyticsCategoryName;
    /**
     * Per-day cache of findFirstOpenDay keyed by the exact OffsetDateTime; an entry is written
     * only on the branch where no rules load for that day.
     */
    public final HashMap<OffsetDateTime, FlagHolder> attributes = new HashMap<>();
    public String label;
    public boolean hasReview;
    /**
     * Cache of isOpenAt keyed by the text "<epoch seconds>_<trip item type id>" with Boolean
     * values. clearCache leaves it alone, so earlier answers survive a reload of the rules.
     */
    public final HashMap extraMap = new HashMap<>();
    /**
     * Cache of isAvailableOn keyed by the requested OffsetDateTime itself, so two different times
     * on the same day get separate entries.
     */
    public final HashMap<Object, Object> cache = new HashMap<>();
    public boolean enabled;
    public boolean featured;
    public boolean selected;
    /**
     * Starts at -1 in every constructor; areContentsTheSame compares it together with
     * commentCount.
     */
    public int photoCount;
    public int totalPhotos;
    /**
     * loadVisitPoi stores the visit's own Z_PK here (column ZVISIT_Z_PK).
     */
    public int level;
    /**
     * Cached result of describe: null means not built yet, "" means built empty or failed.
     * clearCache resets it to null so the next describe rebuilds it.
     */
    public String description3;
    public boolean closed;
    /**
     * Set by findFirstOpenDay to the first day found open; it stays null when no open day appears
     * within the allowed number of passes.
     */
    public OffsetDateTime firstAvailableDate;
    /**
     * Subject colour parsed from its text column; parseColorOrDefault is given 0 as the fallback
     * for missing or unparsable text.
     */
    public int mainColor;
    public int roomCount;
    public boolean featured2;
    /**
     * fromCursorFull sets this when the subject has at least one linked period type
     * (ZA_HAS_VALID_PERIOD above 0).
     */
    public boolean hasAudio;
    public boolean fromCruise;
    /**
     * Nullable: the copy constructor and savePoi replace null with 0.0, while the JSON constructor
     * stores NaN when utc_offset is absent, since org.json's optDouble returns NaN for a missing
     * key.
     */
    public Double utcOffset;
    /**
     * Local primary key ZPOI.Z_PK. getId returns it, savePoi updates the existing row when it is
     * positive and inserts a new one otherwise, and equals matches on it when positive.
     */
    public int rowId;
    /**
     * Read from ZVISIT_ZISLOCAL; when set, matches() accepts any id.
     */
    public boolean isLocal;
    public boolean hasAddress;
    public boolean booked;
    /**
     * OperationHours rules of this POI. loadRules fills it on demand, clearCache sets it to null,
     * describe sorts it in place, and isOpenAt, isAvailableOn and findFirstOpenDay read it in list
     * order.
     */
    public ArrayList<OperationHours> entries;
    public int index;
    public int cityAreaId;
    public int cityId;
    public String address;
    public boolean isFavorite;

    public long createdAt;
    /**
     * fromCursorDetailed stores the formatted distance text here, or "" when the row has no
     * distance column.
     */
    public String category;

    public boolean usedInTrip;
    public Spanned description2;

    /**
     * Read from ZA_ZMANUALLYDELETEDFROMTRIP by fromDetailCursor and sent by toJson as
     * manuallyDeletedFromTrip.
     */
    public boolean manuallyDeleted;
    public int numberOfVotes;

    /**
     * Second part of ZACCO_ZIDMTRIP_CHAINCODE (the chain code text) as split by fromCursorFull; ""
     * when that part is missing.
     */
    public String colorHex;
    public int dayNumber;
    public String cityName;
    public boolean isActive;
    /**
     * Cached output of getPriceText; null until first built with a context, then returned as is,
     * and reset to null by clearCache.
     */
    public String priceText;
    public int rank;
    public String street;
    public String cityName2;
    public int subjectId;
    /**
     * In fromCursorFull the transport text (a metro line or nearby stop names); in loadVisitPoi
     * the visit's comments.
     */
    public String accessInfo;
    /**
     * Server id ZIDMTRIP. It defaults to 0 and the JSON readers use -1 when poi_id is missing; a
     * value of 0 or less means the POI has no server id, which the editable and pictureShareUrl
     * tests rely on.
     */
    public int poiId;

    /**
     * Values 1 to 5 map in savePoi to low, middle, high, very_high and luxury; fromCursorFull
     * stores -1 when the city SKU contains "_mtrip".
     */
    public int priceRange;
    public boolean checkedIn;
    public String alternateName;
    public String municipality;
    public String houseNumber;
    public String citySku;
    public boolean isPrivate;
    /** A place the user made or changed on this device and not yet sent to the server. */
    public boolean userCreated;
    public boolean synced;
    /**
     * loadVisitPoi stores the visit's reservation code here.
     */
    public String ownerName;

    public String categoryName2;
    public ArrayList exceptions;
    /**
     * Copied by the copy constructor and compared in areContentsTheSame.
     */
    public double distance2;
    public String infoText;
    public String openHours;
    /**
     * Parcelable factory. The parcel constructor must read fields in exactly the order
     * writeToParcel writes them, or every later value shifts.
     */
    public static final Creator CREATOR = new DocumentCreator(27);
    public String subjectType;
    public String description;
    public boolean hasDescription;
    public String name;
    public int pictureId;
    public int categoryId;
    /**
     * Filled from ZA_REVIEWABLE (1 means true) or the JSON flag; savePoi writes it back as
     * ZREVIEWABLE 1 or 0.
     */
    public boolean reviewable;
    /**
     * Pictures from JSON or passed to savePoi; slots for JSON entries with neither a file name nor
     * a path stay null, so loops over it must skip nulls, as savePoi's main-picture loop does.
     */
    public PictureRecord[] pictures;
    public String homepage;
    public String phone;
    public String localId;
    public String subtitle;
    public String symbol;
    public boolean active;
    public String picture;
    /**
     * loadVisitPoi stores the visit start time text (ZVISIT_ZSTART_TIME) here.
     */
    public String addressLine;
    public String category2;
    /**
     * loadVisitPoi stores the visit's room type (ZVISIT_ZTYPE_OF_ROOM) here.
     */
    public String contactEmail;
    /**
     * fromCursor and fromRatingCursor put the ZA_ZDURATION column here; fromCursorDetailed stores
     * the converted distance, or -1 when the row carries none.
     */
    public double distance;
    public boolean hasOpening;
    public String zip;
    /**
     * First address taken from the GROUP_CONCAT address pattern by fromCursorFull; getAddress uses
     * it as the first line.
     */
    public String address2;
    public String categoryName;
    public int userId;
    /**
     * Creator of the POI's visit, read with creatorId from the ZVISIT_ZCREATORTYPE and
     * ZVISIT_ZCREATORID columns; matches() treats a creatorId below 1 as having no creator.
     */
    public String creatorType;
    public int creatorId;
    public String translatedName;
    public final HashMap valueMap = new HashMap<>();
    public boolean visited;
    public boolean expanded;
    public boolean highlighted;
    public String caption;
    public String note;
    /**
     * fromCursorFull sets this when another POI lies inside the nearby square (ZA_HAS_NEAR_BY
     * above 0).
     */
    public boolean favorite;
    public String code;
    public String tag;
    public String informationUrl;
    public boolean isSelected;
    public int position;
    public int popularity;
    public String subjectName;
    public String cityArea;
    public String pictureShareUrl;

    /**
     * Accommodation id parsed by parseIntOrMinusOne from the first part of
     * ZACCO_ZIDMTRIP_CHAINCODE; it stays 0 when that column is blank.
     */
    public int chainCodeId;
    /**
     * 1 when the POI has a visit on the main trip's current day and period, otherwise 0.
     */
    public int usedInCurrentDayPeriod;
    public boolean isChain;
    /**
     * Visit duration read from ZA_ZDURATION by fromCursorFull.
     */
    public double duration;
    public String type;

    public int guideId;
    public int statusCode;
    /**
     * Cached result of getAddress. A null result is not distinguished from "not built", so a POI
     * with no address parts recomputes on every call.
     */
    public String addressText;
    /**
     * PriceCategoryQuery items filled by loadPriceCategories and read by getPriceText.
     */
    public ArrayList priceCategories;
    public int typeCode;
    public int queryType;
    public int orderIndex;
    public OperationHours[] openingHourObjects;
    /**
     * Filled with OperationHours rules. isOpenAt reads the rules in entries instead, in list order,
     * and the first rule that reaches a decision wins.
     */
    public ArrayList operationHoursList;
    public boolean visible;
    /** A place that a traveller made on the device (no guide id, a local id): its owner may edit it. */
    public boolean editable;
    /** What the edit section of the place's page tells its owner. */
    public String editInfo;
    public String notes;
    public String details;
    public int sortIndex;
    public int buildPoiQuery;

    /**
     * Rebuilds a Poi from a parcel. Only the fifteen values writeToParcel writes are restored, in
     * the same order; every other field keeps the defaults set first, so ids such as poiId, rules
     * and caches start empty.
     */
    public Poi(Parcel parcel) {
        // This block of defaults opens every constructor: active true, -1 for photo and comment
        // counts and shareId, and new empty rule and exception lists, since the field declarations
        // set none of these.
        this.active = true;
        this.numberOfVotes = 0;
        this.priceRange = 0;
        this.photoCount = -1;
        this.commentCount = -1;
        this.isFavorite = false;
        this.booked = false;
        this.checked = false;
        this.poiId = 0;
        this.shareId = -1;
        this.featured = false;
        this.hasAddress = false;
        this.infoText = null;
        this.priceText = null;
        this.description3 = null;
        this.entries = new ArrayList();
        this.exceptions = new ArrayList();
        this.name = parcel.readString();
        this.subjectType = parcel.readString();
        this.picture = parcel.readString();
        this.categoryName2 = parcel.readString();
        this.symbol = parcel.readString();
        this.rowId = parcel.readInt();
        this.subjectId = parcel.readInt();
        this.mainColor = parcel.readInt();
        this.cityAreaCode = parcel.readInt();
        this.creatorId = parcel.readInt();
        this.creatorType = parcel.readString();
        // isActive becomes true only when the stored int is exactly 1; any other value reads as
        // false.
        boolean z = true;
        this.isLocal = parcel.readInt() == 1;
        if (parcel.readInt() != 1) {
            z = false;
        }
        this.isActive = z;
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
    }

    /**
     * Copy constructor for a subset of fields. Strings and the pictures array are shared by
     * reference, rules and exceptions start as new empty lists, and the caches (extraMap, cache,
     * attributes, description3, priceText, addressText) start empty, so opening-hours answers are
     * recomputed for the copy.
     */
    public Poi(Poi poi) {
        super(poi);
        this.active = true;
        this.numberOfVotes = 0;
        this.priceRange = 0;
        this.photoCount = -1;
        this.commentCount = -1;
        this.isFavorite = false;
        this.booked = false;
        this.checked = false;
        this.poiId = 0;
        this.shareId = -1;
        this.featured = false;
        this.hasAddress = false;
        this.infoText = null;
        this.priceText = null;
        this.description3 = null;
        this.entries = new ArrayList();
        this.exceptions = new ArrayList();
        this.index = poi.index;
        this.colorHex = poi.colorHex;
        this.rowId = poi.rowId;
        this.name = poi.name;
        this.addressLine = poi.addressLine;
        this.subtitle = poi.subtitle;
        this.cityName = poi.cityName;
        this.openHours = poi.openHours;
        this.accessInfo = poi.accessInfo;
        this.alternateName = poi.alternateName;
        this.ownerName = poi.ownerName;
        this.contactEmail = poi.contactEmail;
        this.phone = poi.phone;
        this.address2 = poi.address2;
        this.rating = poi.rating;
        this.homepage = poi.homepage;
        this.picture = poi.picture;
        this.selected = poi.selected;
        this.categoryName2 = poi.categoryName2;
        this.zip = poi.zip;
        this.municipality = poi.municipality;
        this.numberOfVotes = poi.numberOfVotes;
        this.email = poi.email;
        this.distance2 = poi.distance2;
        this.priceRange = poi.priceRange;
        this.category = poi.category;
        this.usedInTrip = poi.usedInTrip;
        this.poiId = poi.poiId;
        this.description = poi.description;
        this.description2 = poi.description2;
        this.address = poi.address;
        this.street = poi.street;
        this.houseNumber = poi.houseNumber;
        this.distance = poi.distance;
        this.categoryId = poi.categoryId;
        this.createdAt = poi.createdAt;
        this.roomCount = poi.roomCount;
        this.hasOpening = poi.hasOpening;
        this.isPrivate = poi.isPrivate;
        this.shareId = poi.shareId;
        this.categoryName = poi.categoryName;
        this.cityAreaCode = poi.cityAreaCode;
        this.enabled = poi.enabled;
        this.hasDescription = poi.hasDescription;
        this.localId = poi.localId;
        this.activeFlag = poi.activeFlag;
        this.manuallyDeleted = poi.manuallyDeleted;
        this.idLocal = poi.idLocal;
        this.cityId = poi.cityId;
        this.userId = poi.userId;
        this.checkedIn = poi.checkedIn;
        this.subjectId = poi.subjectId;
        this.mainColor = poi.mainColor;
        this.active = poi.active;
        this.symbol = poi.symbol;
        this.subjectType = poi.subjectType;
        this.closed = poi.closed;
        this.pictureId = poi.pictureId;
        this.translatedName = poi.translatedName;
        this.hasReview = poi.hasReview;
        this.label = poi.label;
        this.hasAudio = poi.hasAudio;
        this.isFavorite = poi.isFavorite;
        this.booked = poi.booked;
        this.checked = poi.checked;
        this.cityAreaName = poi.cityAreaName;
        this.rank = poi.rank;
        this.cityName2 = poi.cityName2;
        this.category2 = poi.category2;
        this.cityAreaId = poi.cityAreaId;
        this.comment = poi.comment;
        this.pictures = poi.pictures;
        this.reviewable = poi.reviewable;
        this.bookingUrl = poi.bookingUrl;
        this.featured2 = poi.featured2;
        this.fromCruise = poi.fromCruise;
        this.level = poi.level;
        this.creatorId = poi.creatorId;
        this.creatorType = poi.creatorType;
        this.isLocal = poi.isLocal;
        this.analyticsCategoryName = poi.analyticsCategoryName;
        // A null offset becomes 0.0, so the copy's utcOffset is never null.
        this.utcOffset = poi.utcOffset == null ? 0.0d : poi.utcOffset;
        this.citySku = poi.citySku;
        this.hasAddress = poi.hasAddress;
    }

    public Poi() {
        this.active = true;
        this.numberOfVotes = 0;
        this.priceRange = 0;
        this.photoCount = -1;
        this.commentCount = -1;
        this.isFavorite = false;
        this.booked = false;
        this.checked = false;
        this.poiId = 0;
        this.shareId = -1;
        this.featured = false;
        this.hasAddress = false;
        this.infoText = null;
        this.priceText = null;
        this.description3 = null;
        this.entries = new ArrayList();
        this.exceptions = new ArrayList();
    }

    /**
     * Turns a geotagged picture into a map POI: rowId from the picture's attractionId, name from
     * its file name, coordinates from the picture, and the fixed subject id 900002 whose colour
     * and symbol are loaded from the database. A null record yields a POI with the defaults only.
     */
    public Poi(PictureRecord pictureRecord, DatabaseHelper2 databaseHelper) {
        this.active = true;
        this.numberOfVotes = 0;
        this.priceRange = 0;
        this.photoCount = -1;
        this.commentCount = -1;
        this.isFavorite = false;
        this.booked = false;
        this.checked = false;
        this.poiId = 0;
        this.shareId = -1;
        this.featured = false;
        this.hasAddress = false;
        this.infoText = null;
        this.priceText = null;
        this.description3 = null;
        this.entries = new ArrayList();
        this.exceptions = new ArrayList();
        if (pictureRecord != null) {
            this.rowId = pictureRecord.attractionId;
            this.name = pictureRecord.imageFileName;
            this.latitude = pictureRecord.latitude;
            this.longitude = pictureRecord.longitude;
            this.subjectId = 900002;
            SubjectItem loadSubjectInfo = GuideItem2.loadSubjectInfo(900002, databaseHelper);
            this.mainColor = loadSubjectInfo.mainColor;
            this.symbol = loadSubjectInfo.symbol;
        }
    }

    /**
     * Creates a Poi holding only its local row id; the cursor readers start from this and fill the
     * remaining columns.
     */
    public Poi(int i) {
        this.active = true;
        this.numberOfVotes = 0;
        this.priceRange = 0;
        this.photoCount = -1;
        this.commentCount = -1;
        this.isFavorite = false;
        this.booked = false;
        this.checked = false;
        this.poiId = 0;
        this.shareId = -1;
        this.featured = false;
        this.hasAddress = false;
        this.infoText = null;
        this.priceText = null;
        this.description3 = null;
        this.entries = new ArrayList();
        this.exceptions = new ArrayList();
        this.rowId = i;
    }

    /**
     * Reads a POI from a server JSON object. Per org.json's opt methods, missing ints become 0,
     * missing strings "", missing booleans false and missing coordinates NaN; poi_id alone
     * defaults to -1 through optIntFromJson.
     */
    public Poi(JSONObject json) {
        this.active = true;
        this.numberOfVotes = 0;
        this.priceRange = 0;
        this.photoCount = -1;
        this.commentCount = -1;
        this.isFavorite = false;
        this.booked = false;
        this.checked = false;
        this.poiId = 0;
        this.shareId = -1;
        this.featured = false;
        this.hasAddress = false;
        this.infoText = null;
        this.priceText = null;
        this.description3 = null;
        this.entries = new ArrayList();
        this.exceptions = new ArrayList();
        this.poiId = AppUtils.optIntFromJson(-1, "poi_id", json);
        this.homepage = json.optString("website");
        this.email = json.optString("email");
        this.houseNumber = json.optString("house_no");
        this.localId = json.optString("id_local");
        this.userId = json.optInt("user_id");
        this.latitude = json.optDouble("latitude");
        this.longitude = json.optDouble("longitude");
        this.name = json.optString("name");
        this.phone = json.optString("phone");
        this.street = json.optString("street");
        this.subjectId = json.optInt("subject_id");
        this.reviewable = json.optBoolean("reviewable");
        this.zip = AppUtils.nullToDefault(json.optString("zip"), "");
        this.activeFlag = true;
        this.fromCruise = json.optBoolean("from_cruise");
        this.utcOffset = json.optDouble("utc_offset");
        // Pictures are read only when the array exists and is non-empty; the array keeps one slot
        // per JSON entry even when some slots stay null.
        JSONArray pictureArray = json.optJSONArray("pictures");
        if (!(pictureArray == null || pictureArray.length() <= 0)) {
            this.pictures = new PictureRecord[pictureArray.length()];
            for (int i = 0; i < pictureArray.length(); i++) {
                JSONObject pictureJson = pictureArray.optJSONObject(i);
                PictureRecord picture = new PictureRecord();
                picture.id = AppUtils.optIntFromJson(-1, "id", pictureJson);
                // Each picture points at its POI both by the POI's server id and by the top-level
                // JSON "id", the same key fromJson reads as the share id.
                picture.poiMtripId = this.poiId;
                picture.poiShareId = AppUtils.optIntFromJson(-1, "id", json);
                picture.imageFileName = pictureJson.optString("image_file_name");
                picture.latitude = pictureJson.optDouble("latitude");
                picture.longitude = pictureJson.optDouble("longitude");
                picture.uri = pictureJson.optString("image_path");
                // Entries without both a file name and a path are left empty
                if (!(AppUtils.isBlank(picture.imageFileName) && AppUtils.isBlank(picture.uri))) {
                    this.pictures[i] = picture;
                }
            }
        }
    }

    /**
     * Reads the favourite rows of queryFavoritePoisNoVisit and maps each through fromRatingCursor.
     * Any throwable ends the read and the method returns what it gathered so far, possibly an
     * empty list.
     */
    public static ArrayList queryAllPois(DatabaseHelper2 databaseHelper) {
        ArrayList arrayList = new ArrayList();
        try {
            Cursor queryFavoritePoisNoVisit = Poi.queryFavoritePoisNoVisit(databaseHelper);
            while (queryFavoritePoisNoVisit != null) {
                try {
                    if (!queryFavoritePoisNoVisit.moveToNext()) {
                        break;
                    }
                    arrayList.add(Poi.fromRatingCursor(queryFavoritePoisNoVisit));
                } catch (Throwable th) {
                    // The cursor is closed on failure before the error leaves the loop; the outer
                    // catch then swallows it.
                    queryFavoritePoisNoVisit.close();
                    throw th;
                }
            }
            if (queryFavoritePoisNoVisit != null) {
                queryFavoritePoisNoVisit.close();
            }
        } catch (Throwable e) {

        }
        return arrayList;
    }

    /**
     * Lists every active, visible POI of one subject through the four-argument query with no
     * search text and no location, so its distance order receives the -500 sentinel coordinates;
     * rows map through fromRatingCursor and errors yield the partial list.
     */
    public static ArrayList queryPoisBySubject(int i, DatabaseHelper2 databaseHelper) {
        ArrayList arrayList = new ArrayList();
        try {
            Cursor queryPoisCursor = Poi.queryPoisBySubject(i, null, null, databaseHelper);
            while (queryPoisCursor != null) {
                try {
                    if (!queryPoisCursor.moveToNext()) {
                        break;
                    }
                    arrayList.add(Poi.fromRatingCursor(queryPoisCursor));
                } catch (Throwable th) {
                    queryPoisCursor.close();
                    throw th;
                }
            }
            if (queryPoisCursor != null) {
                queryPoisCursor.close();
            }
        } catch (Throwable e) {
        }
        return arrayList;
    }

    /**
     * Returns the coordinates of one visit before (flag true) or after (flag false) the current
     * period on the main trip's current day, taken from columns 0 and 1. Null when no such visit
     * exists or the query throws an Exception.
     */
    public static GeoPoint queryGeoPoint(boolean flag, DatabaseHelper2 databaseHelper) {
        GeoPoint geoPoint;
        GeoPoint geoPoint2 = null;

        try {
            Cursor queryAdjacentVisitLocation = Poi.queryAdjacentVisitLocation(flag, databaseHelper);
            if (queryAdjacentVisitLocation != null) {
                GeoPoint geoPoint3;
                try {
                    if (queryAdjacentVisitLocation.moveToFirst()) {
                        geoPoint3 = new GeoPoint(queryAdjacentVisitLocation.getDouble(0), queryAdjacentVisitLocation.getDouble(1));
                        queryAdjacentVisitLocation.close();
                        geoPoint = geoPoint3;
                        return geoPoint;
                    }
                } catch (Throwable th) {
                    queryAdjacentVisitLocation.close();
                    throw th;
                }
            }
            if (queryAdjacentVisitLocation != null) {
                queryAdjacentVisitLocation.close();
            }
        } catch (Exception e) {
        }
        return geoPoint2;
    }

    /** Loads the accommodation POI planned for the current day of the main trip, with its coordinates. */
    public static Poi queryCurrentAccommodation(DatabaseHelper2 databaseHelper) {
        // Visits are joined to ZPOI on all three ids (server, share and local) and only active,
        // visible POIs match. The WHERE keeps the main non-template trip, visits whose day equals
        // its current day number, and period types flagged as accommodation; ORDER BY day and
        // order-in-period with LIMIT 1 picks the first. Null when nothing matches or anything
        // throws.
        try {
            Cursor cursor = databaseHelper.rawQuery(" SELECT  ZPOI.Z_PK AS _id,ZPOI.ZLATITUDE AS ZA_ZLATITUDE,ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE FROM ztrip  left join zguide ON zguide.zisselected=1  left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK  LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=zvisit.zperiodtype  LEFT JOIN ZPOI ON ZVISIT.ztrip = ztrip.z_pk  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN = 0 AND ZPOI.zidmtrip=ZVISIT.ZPOI  AND ZPOI.zidshare=ZVISIT.zpoiidshare  AND ZPOI.zidlocal=ZVISIT.zpoiidlocal  WHERE ztrip.ZISTEMPLATE = 0 AND ztrip.zismain=1 AND zvisit.zdaynumber= ztrip.ZCURRENTDAYNUMBER AND zperiodtype.ZISACCOMMODATION=1 ORDER BY zvisit.zdaynumber asc , ZVISIT.ZORDERINPERIOD asc  LIMIT 1 ",
                    null);
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        Poi poi = new Poi(CursorReader.getInt("_id", cursor));
                        poi.latitude = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
                        poi.longitude = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
                        cursor.close();
                        return poi;
                    }
                } catch (Throwable th) {
                    cursor.close();
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Builds the list query for one subject. searchAcrossCities selects a smaller join set and a
     * column list from PoiQueryColumns; otherwise the explicit column list below, which includes
     * trip usage flags, is used. The returned cursor is not closed here; the caller owns it.
     */
    public static Cursor buildPoiQuery(int subjectId, String searchText, String locale, boolean withTags, boolean searchAcrossCities, DatabaseHelper2 db) {
        String baseJoins = "";

        // The travel-tag join refers to ztrip, so every join set that appends baseJoins must also
        // join ztrip: joins2 always does, joins3 only when withTags is set.
        if (withTags) {
            baseJoins = " LEFT JOIN ZMODELTRAVELTAG ON ZMODELTRAVELTAG.ZDESTINATIONID=ztrip.zidshare AND ZMODELTRAVELTAG.ZMODELIDSHARE=zpoi.zidshare  AND ZMODELTRAVELTAG.zmodelid=zpoi.zidmtrip AND ZMODELTRAVELTAG.zmodeltype='poi' ";
        }

        String langCode = UserPreferences.getLanguageCode(db.context);

        final String joins2 = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf " + DatabaseAccessor.joinCityForGuide() + " left join zpoi on zpoi.zcity=city.zidmtrip and zsubject.zidmtrip=zpoi.zsubject  LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZPOI.ZCATEGORY " + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", langCode) + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", langCode) + DatabaseAccessor.joinCityTranslation(langCode) + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", langCode) + " LEFT JOIN ztrip ON ztrip.zismain=1 " + DatabaseAccessor.joinVisitRelations(true, false) + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " + baseJoins;
        final String joins3 = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf " + DatabaseAccessor.joinCityForGuide() + " left join zpoi on zpoi.zcity=city.zidmtrip and zsubject.zidmtrip=zpoi.zsubject  LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZPOI.ZCATEGORY " + (!withTags ? "" : " LEFT JOIN ztrip ON ztrip.zismain=1 ") + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", langCode) + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", langCode) + baseJoins;
        // Subject id 900001 is treated as a tour: without tags it skips the selected-category
        // filter.
        boolean isTour = subjectId == 900001;

        // The WHERE text (held in projection) fixes the selected guide, the subject filter, the
        // POI belonging to that subject and being active and not hidden; the name search is added
        // only for non-blank text.
        boolean hasQuery = !AppUtils.isBlank(searchText);

        String projection = " zguide.zisselected=1" + DatabaseAccessor.subjectFilterCondition(subjectId, "zsubject.zidmtrip") + " AND ZPOI.zsubject=zsubject.zidmtrip " +
                " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  " +
                (!hasQuery ? "" : " AND " + DatabaseAccessor.searchPoiNameCondition(searchText));

        // With tags, tour subjects always pass. For other subjects, when the tag-count expression
        // from buildTagQuery is above 0, the POI must carry at least one selected tag; when it is
        // 0 there is no tag restriction.
        if (withTags) {

            String ss = android.support.v4.media.StringHelpers.concat(
                    android.support.v4.media.StringHelpers.appendText(
                            com.google.android.gms.maps.model.SharedHelpers.builderOf(android.support.v4.media.StringHelpers.concat(android.support.v4.media.StringHelpers.concat(projection, " AND case when zsubject.ztype='tour' then " + " 1=1 "), " else  "), "  case when ("),
                            AppHelper.buildTagQuery(subjectId, -1, false, true),
                            " )>          0 then  (    (     select ZMODELTAG.zmodelid from ZMODELTAG  left join ztag on ztag.zidmtrip=zmodeltag.ztag  where   ztag.zisselected = 1  AND ZMODELTAG.ZMODELIDSHARE = zpoi.zidshare  and ZMODELTAG.zmodelid = zpoi.zidmtrip   AND ZMODELTAG.zmodeltype ='poi'  limit 1   )>0  )  else 1=1 end "),
                    " end  ");

            projection = ss;

        } else if (!isTour) {
            // Without tags, non-tour subjects also need a selected category.
            projection = android.support.v4.media.StringHelpers.concat(projection, " AND zcategory.ZISSELECTED=1 ");
        }

        // orderBy receives the locale argument as its sort key, the localized "Others" label and
        // the cross-city flag; whereClause builds the WHERE part and the order clause follows it.
        final String orderBy = PoiQueryColumns.orderBy(locale, db.context.getString(R.string.Others), searchAcrossCities);

        final String query = SqlFormat.whereClause(projection).append(orderBy).toString();

        // Across cities the locale argument also chooses the columns: poiVisitSearchColumns when
        // isCityAreaField accepts it, otherwise poiPictureStateColumns.
        if (searchAcrossCities) {
            String cols[] = PoiQueryColumns.poiPictureStateColumns;
            if (AppHelpers.isCityAreaField(locale)) {
                cols = PoiQueryColumns.poiVisitSearchColumns;
            }

            return db.query("ZSUBJECT", joins3, cols, query, new String[0], null);
        }
        String joins = joins2;
        // ZA_ZUSEDINTRIP is 1 whenever a visit relation row joined;
        // ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD also needs that visit on the main trip's current
        // day and period. The category translation column is a constant empty string, so readers
        // fall back to the plain category name.
        String[] cols = new String[]{"ZPOI.Z_PK AS _id", "ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP", "ZPOI.ZLATITUDE AS ZA_ZLATITUDE", "ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE", "ZPOI.ZRATING AS ZA_ZRATING", "ZPOI.ZPOPULARITYRANK AS ZA_ZPOPULARITYRANK", PoiQueryColumns.poiNameColumn(), DatabaseAccessor.pictureFilenameColumns() + " AS ZA_ZPICTURE", "ZPOI.ZCITYAREA AS ZA_ZCITYAREA", "ZCATEGORY.ZIDMTRIP AS ZCATEGORY_ZIDMTRIP", PoiQueryColumns.categoryNameColumn(), "ZPOI.ZNUMBEROFVOTES AS ZA_ZNUMBEROFVOTES", "ZPOI.ZPRICERANGE AS ZA_ZPRICERANGE", "CITY.ZSKU AS ZCITY_ZSKU", "ZPOI.ZFAVORITE AS ZA_ZFAVORITE", "ZSUBJECT.ZIDMTRIP AS ZSUBJECT_ZIDMTRIP", "ZPOI.ZFEATURED AS ZA_ZFEATURED", "coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL)  AS ZSYMBOL", "ZSUBJECTCONFITEM.ZSHOW_PICTURE AS ZSHOW_PICTURE", "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING", "ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE", "zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP", "ZSUBJECT.ZCOLOR AS ZA_MAINCOLOR", "coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) AS ZSYMBOL", " CASE WHEN ZTI_VISIT_RELATION.rowid not null THEN 1 ELSE 0 END AS ZA_ZUSEDINTRIP", " CASE WHEN ZTI_VISIT_RELATION.rowid not null  AND ZVISIT.zdaynumber=ztrip.ZCURRENTDAYNUMBER  AND ZVISIT.zperiodType=ztrip.ZCURRENTPERIOD THEN 1 ELSE 0  END AS ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD", "ZVISIT.ZCREATORID AS ZVISIT_ZCREATORID", "ZVISIT.zperiodType as ZVISIT_ZPERIODTYPE", "ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE", "ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL", PoiQueryColumns.cityAreaNameColumn(), " ifnull( ZPOI.zmunicipality , '') AS ZA_ZMUNICIPALITY", " ''  AS ZCATEGORYTRANSLATION_zname"};
        final Cursor rawQuery = db.query("ZSUBJECT", joins, cols, query, new String[0], null);
        return rawQuery;
    }

    /**
     * Lists POIs of a subject ordered by distance from location, which must not be null because
     * its coordinates are read for the order clause. compactProjection selects the picture-state
     * columns with the smaller join set; otherwise price columns plus a distance column for
     * location.
     */
    public static Cursor querySubjects(int subjectId, String searchText, GeoPoint location, boolean includeTravelTags, boolean compactProjection, DatabaseHelper2 dbHelper) {
        String[] baseColumns = compactProjection ? PoiQueryColumns.poiPictureStateColumns
                : PoiQueryColumns.concatColumns(appendLocationArgs(location,
                PoiQueryColumns.poiPriceColumns));
        String languageCode = UserPreferences.getLanguageCode(dbHelper.context);
        // Join set for the full projection: it adds pictures, the main trip, visit relations and,
        // when requested, travel tags.
        String sqliteMasterJoin = new StringBuilder(
                " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf")
                .append(DatabaseAccessor.joinCityForGuide())
                .append(" left join zpoi on zpoi.zcity=city.zidmtrip  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ")
                .append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode))
                .append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode))
                .append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode))
                .append(" left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  LEFT JOIN ztrip ON ztrip.zismain=1")
                .append(DatabaseAccessor.joinVisitRelations(false, false))
                .append(includeTravelTags
                        ? " LEFT JOIN ZMODELTRAVELTAG ON ZMODELTRAVELTAG.ZDESTINATIONID=ztrip.zidshare AND ZMODELTRAVELTAG.ZMODELIDSHARE = zpoi.zidshare  and ZMODELTRAVELTAG.zmodelid = zpoi.zidmtrip   AND ZMODELTRAVELTAG.zmodeltype='poi' "
                        : "")
                .toString();
        // Join set for the compact projection: no picture or visit joins, and ztrip only when the
        // travel-tag join needs it.
        String fullJoin = new StringBuilder(
                " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf")
                .append(DatabaseAccessor.joinCityForGuide())
                .append(" left join zpoi on zpoi.zcity=city.zidmtrip  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ")
                .append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode))
                .append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode))
                .append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode))
                .append(includeTravelTags
                        ? " LEFT JOIN ztrip ON ztrip.zismain=1  LEFT JOIN ZMODELTRAVELTAG ON ZMODELTRAVELTAG.ZDESTINATIONID=ztrip.zidshare AND ZMODELTRAVELTAG.ZMODELIDSHARE = zpoi.zidshare  and ZMODELTRAVELTAG.zmodelid = zpoi.zidmtrip   AND ZMODELTRAVELTAG.zmodeltype='poi' "
                        : "")
                .toString();
        // compactProjection pairs with fullJoin and the full projection with sqliteMasterJoin, so
        // each column list finds the tables it names.
        String joins = compactProjection ? fullJoin : sqliteMasterJoin;
        // Both guide and category must be selected and free_text subjects are excluded. The order
        // clause sorts by distance ascending from location, passing compactProjection on to
        // PoiQueryColumns.
        String whereClause = SqlFormat.newBuilder(android.support.v4.media.StringHelpers.appendText(
                new StringBuilder(" zguide.zisselected=1 and zcategory.ZISSELECTED=1  AND ZPOI.zsubject=zsubject.zidmtrip ")
                .append(DatabaseAccessor.subjectFilterCondition(subjectId, "zsubject.zidmtrip"))
                .append("  AND zsubject.ztype != 'free_text' "),
                !AppUtils.isBlank(searchText)
                ? " AND " + DatabaseAccessor.searchPoiNameCondition(searchText)
                : "",
                " AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0 "))
                .append(PoiQueryColumns.orderClause("distance", location.latitude, location.longitude,
                true, dbHelper.context.getString(R.string.Others), compactProjection))
                .toString();
        return dbHelper.select("zsubject", joins, baseColumns, whereClause, new String[0], null);
    }

    // Returns the first entry of a column value whose entries are joined with "___###___".
    public static String getFirstSplitValue(String delimitedValue, Cursor queryResult) {
        String raw = AppUtils.nullToDefault(CursorReader.getString(delimitedValue, queryResult), "");
        if ("___###___".equalsIgnoreCase(raw)) {
            return "";
        }
        return raw.split("___###___")[0];
    }

    /**
     * Finds POIs around origin within the maxDistance setting, limited to subjects linked to the
     * main trip's current period type and excluding origin itself. Returns null for a null origin
     * without touching the database.
     */
    public static Cursor queryNearbySubjects(String searchText, String sortCriterion, boolean ascending, Poi origin, DatabaseHelper2 dbHelper) {
        if (origin == null) {
            return null;
        }
        AppSettings settings = AppSettings.getInstance(dbHelper.context);
        // boundsAround gives a latitude/longitude rectangle, used below in BETWEEN tests rather
        // than a true circle, so corners reach farther than the edges.
        BoundsFilter bounds = BoundsFactory.boundsAround(origin, settings.maxDistance);
        String[] columns = appendLocationArgs(origin, PoiQueryColumns.poiPriceColumns);
        Context app = dbHelper.context;
        String languageCode = UserPreferences.getLanguageCode(app);
        // ZPERIODTYPESUBJECT ties subjects to period types, so the WHERE test against
        // ztrip.zcurrentperiod keeps only subjects allowed in the trip's current period.
        String from = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                + DatabaseAccessor.joinCityForGuide()
                + " LEFT JOIN ztrip ON ztrip.zismain = 1  "
                + " LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.ZSUBJECT = zsubject.zidmtrip "
                + " LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip = ZPERIODTYPESUBJECT.ZPERIODTYpe  "
                + " LEFT JOIN ZCATEGORY ON ZCATEGORY.zsubject =zsubject.zidmtrip "
                + " left join zpoi on zpoi.zcity=city.zidmtrip "
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode)
                + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode)
                + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode)
                + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip "
                + DatabaseAccessor.joinVisitRelations(false, true);
        String pairs = com.google.android.gms.maps.model.SharedHelpers.appendNumber(new StringBuilder(" (ZPOI.ZLATITUDE BETWEEN ").append(bounds.minLat)
                .append(" AND ").append(bounds.maxLat).append(" AND ZPOI.zlongitude BETWEEN ").append(bounds.minLon).append(" AND "),
                bounds.maxLon, ")");
        StringBuilder where = new StringBuilder("  ZPERIODTYPE.zidmtrip = ztrip.zcurrentperiod "
                + " AND ZPOI.zsubject =zcategory.zsubject AND zpoi.zcategory=zcategory.zidmtrip "
                + " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 ");
        where.append(AppUtils.isBlank(searchText)
                ? ""
                : " AND " + DatabaseAccessor.searchPoiNameCondition(searchText));
        // When origin has a row id it is excluded, so the POI never lists itself as nearby; an
        // origin with rowId 0 adds no exclusion.
        android.support.v4.media.StringHelpers.append(where, (origin.rowId > 0) ? " AND ZPOI.Z_PK!=" + origin.rowId : "",
                " AND zcategory.ZISSELECTED=1  AND ( ", pairs, " ) ");
        String periodFilter = "";
        if (!AppUtils.isBlank(periodFilter)) {
            periodFilter = android.support.v4.media.StringHelpers.concat(" AND (", periodFilter, ") ");
        }
        // The order uses sortCriterion and the ascending flag relative to origin's coordinates,
        // with the localized "Others" label.
        String sortClause = PoiQueryColumns.orderClause(sortCriterion, origin.latitude, origin.longitude, ascending, app.getString(R.string.Others), false);
        return dbHelper.select("zsubject", from, columns, where.append(periodFilter).append(sortClause).toString(), new String[0], null);
    }

    /**
     * Builds map POIs from the main trip's accommodation visits through queryTripPois; isTrip
     * limits them to the current day. When applyFilter is set and bounds is given, only POIs
     * inside bounds are kept. Errors end the read and return the list so far.
     */
    public static ArrayList loadSubjects(boolean applyFilter, boolean isTrip, BoundsFilter bounds, DatabaseHelper2 dbHelper) {
        ArrayList result = new ArrayList();
        try {
            Cursor cursor = queryTripPois(isTrip, dbHelper);
            try {
                while (cursor != null && cursor.moveToNext()) {
                    Poi item = new Poi(CursorReader.getInt("_id", cursor));
                    item.latitude = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
                    item.longitude = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
                    item.name = CursorReader.getString("ZA_ZNAME", cursor);
                    item.poiId = CursorReader.getInt("ZA_ZIDMTRIP", cursor);
                    item.rating = CursorReader.getFloat(cursor);
                    item.active = CursorReader.getBoolean(cursor);
                    item.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
                    item.subjectType = CursorReader.getString("ZSUBJECT_ZTYPE", cursor);
                    item.picture = CursorReader.getString("ZA_ZPICTURE", cursor);
                    item.mainColor = AppUtils.parseColorOrDefault(0, CursorReader.getString("ZA_MAINCOLOR", cursor));
                    item.symbol = CursorReader.getString("ZSYMBOL", cursor);
                    if (applyFilter && bounds != null) {
                        if (!bounds.contains(item)) {
                            continue;
                        }
                    }
                    result.add(item);
                }
            } catch (Throwable back) {
                // A failure while closing is attached to the original error with addSuppressed;
                // the outer catch then swallows both.
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    back.addSuppressed(closeError);
                }
                throw back;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Up to ten tour POIs of the selected guide, each with its lowest price category, ordered by
     * the sort key configured for tours.
     */
    public static Cursor queryTopSubjects(DatabaseHelper2 dbHelper) {
        String[] columns = PoiQueryColumns.concatColumns(PoiQueryColumns.poiPriceColumns, "min(zpoipricecategory.zprice) AS ZA_ZPRICECAT", "ZSUBJECT.ZIDMTRIP AS ZSUBJECT_ZIDMTRIP");
        String languageCode = UserPreferences.getLanguageCode(dbHelper.context);
        String from = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                + DatabaseAccessor.joinCityForGuide()
                + " left join zpoi on zpoi.zcity=city.zidmtrip "
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode)
                + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode)
                + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode)
                + " LEFT JOIN zpoipricecategory ON zpoipricecategory.zpoi=zpoi.zidmtrip  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  LEFT JOIN ztrip ON ztrip.zismain=1"
                + DatabaseAccessor.joinVisitRelations(false, false)
                + " LEFT JOIN ZMODELTRAVELTAG ON " + " ZMODELTRAVELTAG.ZDESTINATIONID=ztrip.zidshare AND ZMODELTRAVELTAG.ZMODELIDSHARE = zpoi.zidshare  and ZMODELTRAVELTAG.zmodelid = zpoi.zidmtrip   AND ZMODELTRAVELTAG.zmodeltype='poi' ";
        // Sort key and direction configured for tours, falling back to the guide default.
        String rawQuerySql = " SELECT distinct zsortkey.zsortkey "
                + " , CASE WHEN SUBJECTSORTKEYCONFITEM.ZIDMTRIP<1 OR ifnull( SUBJECTSORTKEYCONFITEM.ZIDMTRIP , '') = '' "
                + " THEN SORTKEYCONFITEMDEFAULT.ZASCEND else SUBJECTSORTKEYCONFITEM.ZASCEND end "
                + " FROM zguide "
                + " LEFT JOIN ZSORTKEYCONFITEM SORTKEYCONFITEMDEFAULT ON SORTKEYCONFITEMDEFAULT.ZSORTKEYCONF=zguide.ZSORTKEYCONF AND SORTKEYCONFITEMDEFAULT.ZDEFAULTKEY=1 "
                + " LEFT JOIN zsubject ON ZSUBJECT.ztype='tour' AND zsubject.zisactive=1"
                + " LEFT JOIN ZSORTKEYCONFITEM SUBJECTSORTKEYCONFITEM ON SUBJECTSORTKEYCONFITEM.ZSORTKEYCONF=zsubject.ZSORTKEYCONF AND SUBJECTSORTKEYCONFITEM.ZDEFAULTKEY=1 "
                + " LEFT JOIN zsortkey ON CASE WHEN SUBJECTSORTKEYCONFITEM.ZIDMTRIP<1 OR ifnull( SUBJECTSORTKEYCONFITEM.ZIDMTRIP , '') = '' "
                + " THEN zsortkey.zidmtrip=SORTKEYCONFITEMDEFAULT.ZSORTKEY "
                + " ELSE zsortkey.zidmtrip=SUBJECTSORTKEYCONFITEM.ZSORTKEY END "
                + " where  zguide.zisselected=1 ";
        // Defaults used when the sort-key query returns no row; the catch restores them after a
        // failure, so a half-read pair never leaks through.
        String sortKey = "popularityRank";
        int ascending = 1;
        try {
            Cursor sortCursor = dbHelper.rawQuery(rawQuerySql, null);
            try {
                if (sortCursor != null && sortCursor.moveToFirst()) {
                    sortKey = AppUtils.nullToDefault(sortCursor.getString(0), "");
                    ascending = sortCursor.getInt(1);
                }
            } catch (Throwable back) {
                try {
                    sortCursor.close();
                } catch (Throwable closeError) {
                    back.addSuppressed(closeError);
                }
                throw back;
            }
            if (sortCursor != null) {
                sortCursor.close();
            }
        } catch (Throwable ignored) {
            sortKey = "popularityRank";
            ascending = 1;
        }
        // PoiQueryColumns turns the sort key into an order clause; a NULL key read from the
        // database became "" above.
        String orderForUi = PoiQueryColumns.orderBy(sortKey, dbHelper.context.getString(R.string.Others), false).trim();
        String where = " zguide.zisselected=1 AND ZPOI.zsubject=zsubject.zidmtrip "
                + " AND zsubject.zisactive=1 AND zsubject.ztype = 'tour'  "
                + " AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0 ";
        // The column list holds min(zpoipricecategory.zprice), an aggregate, so rows must be
        // grouped per POI; "group by _id" is prepended unless the order clause already starts with
        // its own group by.
        if (!orderForUi.startsWith("group by")) {
            orderForUi = "group by _id ".concat(orderForUi);
        }
        where = android.support.v4.media.StringHelpers.concat(where, orderForUi, " LIMIT 10");
        return dbHelper.select("zsubject", from, columns, where, new String[0], null);
    }

    /**
     * Reads the visit details (reservation code, room type, comments) together with the POI's
     * address, phone, name and ids for one Z_PK. The caller closes the cursor.
     */
    public static Cursor queryPoiById(int poiId, DatabaseHelper2 dbHelper) {
        String languageCode = UserPreferences.getLanguageCode(dbHelper.context);
        String query = "SELECT ZVISIT.zreservation_code as ZVISIT_ZRESERVATION_CODE,ZVISIT.ztype_of_room as ZVISIT_ZTYPE_OF_ROOM,ZVISIT.ZCOMMENTS as ZVISIT_ZCOMMENTS, ZPOI.ZHOUSENO AS ZA_ZHOUSE_NUMBER"
                + " , ZPOI.ZLATITUDE AS ZA_ZLATITUDE , ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE"
                + " , ZPOI.ZPHONE AS ZA_ZPHONE , ZPOI.ZSTREET AS ZA_ZSTREET , "
                + PoiQueryColumns.poiNameColumn()
                + " , ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP , ZPOI.ZIDSHARE AS ZA_ZIDSHARE FROM ZPOI"
                + " left join ztrip on ztrip.zismain=1 "
                + " left join zguide ON zguide.zisselected=1 "
                + DatabaseAccessor.joinVisitRelations(false, false)
                + DatabaseAccessor.joinPoiTranslation("Zpoi.zidmtrip", languageCode)
                + " WHERE  ZPOI.Z_PK=" + poiId;
        return dbHelper.rawQuery(query, null);
    }

    /**
     * Lists POIs of a subject that are open at some time in the day range from startTime to
     * endTime. includeTravelTags chooses between two join and ordering variants, and a non-null
     * location adds a distance column.
     */
    public static Cursor querySubjectsInPeriod(int subjectId, String searchText, String sortCriterion, OffsetDateTime startTime, OffsetDateTime endTime, Location location, boolean includeTravelTags, DatabaseHelper2 dbHelper) {
        String languageCode = UserPreferences.getLanguageCode(dbHelper.context);
        String mainQuery = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                + DatabaseAccessor.joinCityForGuide()
                + " left join zpoi on zpoi.zcity=city.zidmtrip  and zsubject.zidmtrip=zpoi.zsubject  "
                + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode)
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode);
        // The range covers whole days: from the first instant of startTime's day to the last
        // instant of endTime's day, both as epoch seconds.
        long startEpoch = TimeUtils.toEpochSeconds(startTime.with(LocalTime.MIN));
        long endEpoch = TimeUtils.toEpochSeconds(endTime.with(LocalTime.MAX));
        String[] columns;
        if (AppHelpers.isCityAreaField(sortCriterion)) {
            columns = PoiQueryColumns.poiVisitSearchColumns;
        } else {
            columns = PoiQueryColumns.concatColumns(PoiQueryColumns.poiPictureStateColumns, PoiQueryColumns.poiNameColumn());
        }
        // Column choice: location with tags adds distance to the columns chosen above; location
        // without tags replaces them with price columns plus distance; no location and no tags
        // uses price columns; no location with tags keeps the choice above.
        if ((location != null) && includeTravelTags) {
            columns = PoiQueryColumns.addDistanceColumn(location.getLatitude(), location.getLongitude(), columns);
        } else if ((location != null) && !includeTravelTags) {
            columns = PoiQueryColumns.addDistanceColumn(location.getLatitude(), location.getLongitude(), PoiQueryColumns.poiPriceColumns);
        } else if (location == null && !includeTravelTags) {
            columns = PoiQueryColumns.poiPriceColumns;
        }
        // A POI without operation hours always matches; otherwise it must be open within the period.
        String period = android.support.v4.media.StringHelpers.appendValue(android.support.v4.media.StringHelpers.numberBuilder("   (case when \n" +
                "\n" +
                "\n" +
                "(select count(ZOPERATIONHOURS.zidmtrip) from ZOPERATIONHOURS where  ZOPERATIONHOURS.ZPOI = ZPOI.zidmtrip   )>0\n" +
                "then\n" +
                "(select count(ZOPERATIONHOURS.zidmtrip) from ZOPERATIONHOURS where  ZOPERATIONHOURS.ZPOI = ZPOI.zidmtrip     AND ( (ZOPERATIONHOURS.zrangetype = 'all_year' AND ZOPERATIONHOURS.zstate != 'close') OR ((ZOPERATIONHOURS.zstartDate <= ",
                " AND ZOPERATIONHOURS.zendDate >=", endEpoch).append(startEpoch).append("))   OR (ZOPERATIONHOURS.zondate between ")
                .append(startEpoch).append(" AND "), endEpoch, ")) )>0 \n" +
                "else 1 end)\n" +
                "=1");
        // The name search is added only for non-blank text, in both variants.
        String poiSearch = "";
        Context app = dbHelper.context;
        // Tag variant: the lighter join set and the order from orderByForSort.
        if (includeTravelTags) {
            StringBuilder where = new StringBuilder(
                    "zguide.zisselected=1" + DatabaseAccessor.subjectFilterCondition(subjectId, "ZPOI.zsubject") + " ");
            if (!AppUtils.isBlank(searchText)) {
                poiSearch = " AND " + DatabaseAccessor.searchPoiNameCondition(searchText);
            }
            android.support.v4.media.StringHelpers.appendTo(poiSearch, " AND zcategory.ZISSELECTED=1  " +
                    "AND ZPOI.ZISACTIVE=1 " +
                    "AND zpoi.ZHIDDEN  = 0  " +
                    "AND ", period, where);
            String orderClause = PoiQueryColumns.orderByForSort(sortCriterion, app.getString(R.string.Others), true);
            where.append(orderClause);
            return dbHelper.select("zsubject", mainQuery, columns, where.toString(), new String[0], null);
        } else {
            // Non-tag variant: adds category translation, pictures, the main trip of the selected
            // guide and visit relations; the order clause gets -500 for both coordinates, the same
            // pair queryPoisBySubject passes when it has no location.
            mainQuery = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                    + DatabaseAccessor.joinCityForGuide()
                    + " left join zpoi on zpoi.zcity=city.zidmtrip  and zsubject.zidmtrip=zpoi.zsubject  "
                    + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                    + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode)
                    + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode)
                    + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode)
                    + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  LEFT JOIN ztrip ON ztrip.zismain=1  and zguide.zidmtrip=ztrip.zguide "
                    + DatabaseAccessor.joinVisitRelations(false, false);
            StringBuilder where = new StringBuilder(
                    "zguide.zisselected=1" + DatabaseAccessor.subjectFilterCondition(subjectId, "ZPOI.zsubject") + " ");
            if (!AppUtils.isBlank(searchText)) {
                poiSearch = " AND " + DatabaseAccessor.searchPoiNameCondition(searchText);
            }
            android.support.v4.media.StringHelpers.appendTo(poiSearch, " " +
                            "AND zcategory.ZISSELECTED=1  " +
                            "AND ZPOI.ZISACTIVE=1 " +
                            "AND zpoi.ZHIDDEN  = 0  " +
                            "AND ", period, where);
            String orderClause = PoiQueryColumns.orderClause(sortCriterion, -500.0, -500.0, false, app.getString(R.string.Others), false);
            where.append(orderClause);
            return dbHelper.select("zsubject", mainQuery, columns, where.toString(), new String[0], null);
        }
    }

    // ─── Public static methods ────────────────────────────────────────────────

    public static Cursor queryTripPois(boolean dayFilter, DatabaseHelper2 db) {
        // Accommodation visits of the main non-template trip joined to their active, visible POIs
        // on all three ids. With dayFilter only visits on the current day count, using day 1 when
        // the current day is NULL. Grouping by ZPOI.Z_PK keeps one row per POI, ordered by day
        // number then order within the period; the caller closes the cursor.
        String SqlQuery = "" +
                " SELECT " +
                " " + ("ZSUBJECTCONFITEM.ZSHOW_RATING AS ZSHOW_RATING") + "," +
                "ZPOI.Z_PK AS _id," +
                "ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP," +
                "ZPOI.ZRATING AS ZA_ZRATING," +
                " " + PoiQueryColumns.poiNameColumn() +
                "," +
                DatabaseAccessor.pictureFilenameColumns() + " AS ZA_ZPICTURE," +
                "ZPOI.ZLATITUDE AS ZA_ZLATITUDE," +
                "ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE," +
                "  " +
                " " + ("ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP") + "," +
                ("ZCATEGORY.ZIDMTRIP AS ZA_ZCATEGORY_ZIDMTRIP") + "," +
                ("ZSUBJECT.ZSYMBOL AS ZSYMBOL") + "," +
                ("ZSUBJECT.ZCOLOR AS ZA_MAINCOLOR") + "," +
                ("ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE") + "" +
                " FROM ztrip " +
                " left join zguide ON " + ("zguide.zisselected=1") + " " + DatabaseAccessor.joinCityForGuide() +
                " left join ZTI_TRIPROLE_RELATION ON " + ("ZTI_TRIPROLE_RELATION.zismain=1") + " " +
                " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                " left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID" +
                " left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK " +
                " LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZVISIT.zperiodtype " +
                " LEFT JOIN ZPOI ON ZVISIT.ztrip = ztrip.z_pk " +
                " AND ZPOI.ZISACTIVE=1 " +
                " AND zpoi.ZHIDDEN = 0" +
                " AND ZPOI.zidmtrip=ZVISIT.ZPOI " +
                " AND ZPOI.zidshare=ZVISIT.zpoiidshare " +
                " AND ZPOI.zidlocal=ZVISIT.zpoiidlocal " +
                " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " +
                " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
                DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", UserPreferences.getLanguageCode(db.context)) +
                " LEFT JOIN ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                " WHERE  "
                + "ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF AND ztrip.ZISTEMPLATE = 0 AND ztrip.zismain=1 AND zperiodtype.ZISACCOMMODATION=1"
                + (dayFilter ? " AND ZVISIT.zdaynumber=ifnull(ztrip.ZCURRENTDAYNUMBER,1)" : "") +
                " group BY  ZPOI.Z_PK" + " " +
                " order by " + "ZVISIT.zdaynumber asc , ZVISIT.ZORDERINPERIOD asc" + "  ";
        return db.rawQuery2(SqlQuery, null);
    }

    /**
     * The three ints go to queryPoiById as Z_PK, ZIDMTRIP and ZIDSHARE, tried in that order. Null
     * when none is positive, no row matches or anything throws; try-with-resources skips closing a
     * null cursor.
     */
    public static PoiRow queryPoiRow(int guideId, int guideSubjectConfId, int i, DatabaseHelper2 db) {
        try (Cursor c = queryPoiById(guideId, guideSubjectConfId, i, db)) {
            if (c != null && c.moveToFirst()) {
                return readSummary(c);
            }
        } catch (Throwable ignored) {

        }
        return null;
    }

    /**
     * Exact match on ZPOI.zname with each single quote doubled, so a name containing an apostrophe
     * stays one SQL string. Returns the first Z_PK or -1; a null name throws inside the try and
     * also yields -1.
     */
    public static int findPoiIdByName(String name, DatabaseHelper2 db) {
        try (Cursor c = db.query2("ZPOI", new String[]{"ZPOI.Z_PK"},
                "zname" + " = '" + name.replaceAll("'", "''") + "'", null, null)) {
            if (c != null && c.moveToFirst()) return c.getInt(0);
        } catch (Throwable ignored) {

        }
        return -1;
    }

    /** The local id (ZIDLOCAL) of the user POI with that share id, or "" when there is none. */
    public static String getLocalId(int shareId, DatabaseHelper2 db) {
        // Uses a bound argument; the ZIDSHARE > 0 test makes a share id of 0 or less return "".
        // Exceptions from the query are not caught here and reach the caller.
        try (Cursor c = db.rawQuery("SELECT ZIDLOCAL FROM ZPOI WHERE ZIDSHARE = ? AND ZIDSHARE > 0 LIMIT 1",
                new String[]{String.valueOf(shareId)})) {
            return c != null && c.moveToFirst() ? c.getString(0) : "";
        }
    }

    /**
     * Existence probe: returns at most one row for a favourite, active, visible, not manually
     * removed POI in the selected guide's city whose subject or category is flagged for the genius
     * list. hasRows only counts it.
     */
    public static Cursor queryFavoriteSubjectIds(DatabaseHelper2 db) {
        String SqlQuery = "" +
                " SELECT " + ("ZPOI.Z_PK") + " AS _id" +
                " FROM zsubject " +
                " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
                " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf " +
                DatabaseAccessor.joinCityForGuide() +
                " left join zpoi on zpoi.zcity=city.zidmtrip " +
                " LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF =zguide.ZSUBJECTCONF " +
                " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPreferences.getLanguageCode(db.context)) +
                " WHERE " +
                " " + ("zguide.zisselected=1") + " AND ZPOI.zfavorite=1 " +
                " AND zpoi.zsubject=zsubject.zidmtrip  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0 " +
                " AND (ZPOI.zmanuallydeletedfromtrip=0 OR ZPOI.zmanuallydeletedfromtrip is Null)"
                + " AND " + ("(ZSUBJECTCONFITEM.ZIS_IN_GENIUS_FAV=1 OR ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1 )") +
                " LIMIT 1 ";
        return db.rawQuery2(SqlQuery, null);

    }

    /**
     * Loads one POI by Z_PK through queryPoiById2. Several values are read by position and so
     * depend on that projection's order: 0 Z_PK, 1 latitude, 2 longitude, 9 subject colour, 10
     * symbol, 11 subject type, 12 city. Null for a negative id, no row or any error.
     */
    public static Poi loadPoi(int poiId, DatabaseHelper2 db) {
        if (poiId < 0)
            return null;
        try (Cursor c = queryPoiById2(poiId, db)) {
            if (c != null && c.moveToFirst()) {
                Poi poi = new Poi(c.getInt(0));
                poi.poiId = CursorReader.getInt("ZA_ZIDMTRIP", c);
                poi.shareId = CursorReader.getInt("ZA_ZIDSHARE", c);
                poi.latitude = c.getDouble(1);
                poi.longitude = c.getDouble(2);
                poi.name = CursorReader.getString("ZA_ZNAME", c);
                poi.rating = CursorReader.getRating(c);
                poi.isActive = CursorReader.isActive(c);
                poi.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", c);
                poi.mainColor = AppUtils.parseColorOrDefault(0, c.getString(9));
                poi.symbol = c.getString(10);
                poi.subjectType = c.getString(11);
                poi.cityId = c.getInt(12);
                poi.reviewable = CursorReader.getInt("ZA_REVIEWABLE", c) == 1;
                // hasReview is true when a review written by someone other than 'me' exists for
                // the POI's server id.
                poi.hasReview = CursorReader.getInt("ZA_HAS_REVIEW", c) > 0;
                return poi;
            }
        } catch (Throwable ignored) {

        }
        return null;
    }

    /**
     * Recommendation candidates in the selected guide: active, visible, not in any visit, not
     * favourite, not manually removed, rated 3 or more, most popular first. With category ids only
     * those categories count; an empty list removes the category test entirely.
     */
    public static Cursor queryRecommendedPoisByCategories(ArrayList<Integer> categoryIds, DatabaseHelper2 db) {
        String conditions = "";
        String guideFilter = "";

        // Each id adds an equality test followed by OR; for [3, 7] the text becomes
        // "ZCATEGORY.zidmtrip =3 OR ZCATEGORY.zidmtrip =7" once the trailing OR is cut below.
        for (Integer i : categoryIds)
            conditions += ("ZCATEGORY.zidmtrip =" + i + " OR ");

        if (categoryIds.size() > 0) {
            // drop the trailing " OR "
            conditions = conditions.substring(0, conditions.lastIndexOf(" OR "));
            // Both branches end with AND, so the fixed conditions passed to select follow directly
            // after it.
            guideFilter = " zguide.zisselected=1 "
                    + " AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0 "
                    + " AND "
                    + " ( "
                    + conditions
                    + " ) AND "
                    + "";
        } else {
            guideFilter = " zguide.zisselected=1 "
                    + " AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0 "
                    + " AND "
                    + "";
        }

        return db.select(
                "zguide",
                DatabaseAccessor.joinCityForGuide()
                        + " left join zpoi on zpoi.zcity=city.zidmtrip "
                        + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                        + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPreferences.getLanguageCode(db.context))
                        + " left join ztrip on ztrip.zismain=1 "
                        + DatabaseAccessor.joinVisitRelations(false, false)
                ,
                PoiQueryColumns.tripPoiColumns
                ,
                guideFilter
                        + " ZVISIT.z_pk is null  AND (ZA_ZFAVORITE <> 1 OR ZA_ZFAVORITE IS NULL) "
                        + " AND (ZPOI.zmanuallydeletedfromtrip=0  OR ZPOI.zmanuallydeletedfromtrip is Null) "
                        + " AND ZA_ZRATING >= 3"
                ,
                new String[]{}, " ZPOI.ZPOPULARITYRANK DESC"
        );
    }

    /**
     * Loads name, ids, category names, translated name, first address and picture file name for
     * one Z_PK. queryPoiAddresses uses GROUP_CONCAT without GROUP BY, and such an aggregate
     * returns one row even when no POI matches, so moveToFirst succeeds and the columns it then
     * returns are NULL.
     */
    public static Poi loadPoiBasic(int poiId, DatabaseHelper2 db) {
        try (Cursor c = queryPoiAddresses(poiId, db)) {
            if (c != null && c.moveToFirst()) {
                Poi poi = new Poi(poiId);
                poi.name = CursorReader.getString("ZA_ZNAME", c);
                poi.poiId = CursorReader.getInt("ZA_ZIDMTRIP", c);
                poi.localId = CursorReader.getString("ZA_ZIDLOCAL", c);
                poi.categoryName = CursorReader.getString("ZCATEGORY_ZNAME", c);
                poi.analyticsCategoryName = CursorReader.getString("analytics_zcategory_zname", c);
                // Falls back to the untranslated name when no translation row joined.
                poi.translatedName = AppUtils.nullToDefault(
                        CursorReader.getString("ZA_ZNAME_TRADUCTION", c), poi.name);
                poi.address = getFirstSplitValue("ZA_ZADDRESS_PATERN", c);
                poi.picture = AppUtils.nullToDefault(
                        CursorReader.getString("ZPICTURE_ZIMAGEFILENAME", c), "");
                return poi;
            }
        } catch (Throwable ignored) {

        }
        return null;
    }

    /**
     * Favourite POIs of the selected guide that are active, visible, not manually removed and not
     * in any visit, and whose subject or category is flagged for the genius list. loadFavoritePois
     * reads it.
     */
    public static Cursor queryFavoritePois(DatabaseHelper2 db) {
        String guideFilter = "zguide.zisselected=1 AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  AND ZPOI.zfavorite=1 "
                + "AND (ZPOI.zmanuallydeletedfromtrip=0 OR ZPOI.zmanuallydeletedfromtrip is Null) "
                + "AND ( ( ZSUBJECTCONFITEM.ZIS_IN_GENIUS_FAV=1 ) "
                + "OR ( zguide.zisselected=1 AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1  ))"
                + "  AND ZVISIT.z_pk is null ";

        return db.select(
                "zguide",
                DatabaseAccessor.joinCityForGuide()
                        + " left join zpoi on zpoi.zcity=city.zidmtrip "
                        + " LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF =zguide.ZSUBJECTCONF "
                        + " left join ztrip on ztrip.zismain=1 "
                        + DatabaseAccessor.joinVisitRelations(false, false)
                        + " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip "
                        + " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject "
                        + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                        + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPreferences.getLanguageCode(db.context))
                ,
                PoiQueryColumns.tripPoiColumns
                ,
                guideFilter,
                new String[]{}, null
        );
    }

    /**
     * Loads the detailed POI for one Z_PK through queryPoiList, passing the user's language code
     * and the app language. Null for a negative id, no row or any error.
     */
    public static Poi loadPoiDetail(int poiId, DatabaseHelper2 db) {
        if (poiId < 0)
            return null;
        try (Cursor c = queryPoiList(poiId,
                UserPreferences.getLanguageCode(db.context),
                AppSettings.getLanguage(db.context), db)) {

            if (c != null && c.moveToFirst()) {
                Poi poi = new Poi(CursorReader.getInt("_id", c));
                poi.priceRange = CursorReader.getInt("ZA_ZPRICERANGE", c);
                poi.poiId = CursorReader.getInt("ZA_ZIDMTRIP", c);
                poi.shareId = CursorReader.getInt("ZA_ZIDSHARE", c);
                double lat = CursorReader.getDouble("ZA_ZLATITUDE", c);
                double lng = CursorReader.getDouble("ZA_ZLONGITUDE", c);
                poi.latitude = lat;
                poi.longitude = lng;
                poi.zip = CursorReader.getString("ZA_ZZIP", c);
                poi.street = CursorReader.getString("ZA_ZSTREET", c);
                poi.houseNumber = CursorReader.getString("ZA_ZHOUSE_NUMBER", c);
                poi.phone = CursorReader.getString("ZA_ZPHONE", c);
                poi.rating = CursorReader.getRating(c);
                poi.isActive = CursorReader.isActive(c);
                poi.name = CursorReader.getString("ZA_ZNAME", c);
                poi.picture = CursorReader.getString("ZA_ZPICTURE", c);
                poi.isPrivate = CursorReader.getInt("ZA_ZISPRIVATE", c) == 1;
                poi.isFavorite = CursorReader.getInt("ZA_ZFAVORITE", c) == 1;
                poi.categoryId = CursorReader.getInt("ZA_ZCATEGORY_ZIDMTRIP", c);
                poi.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", c);
                poi.mainColor = AppUtils.parseColorOrDefault(0, CursorReader.getString("ZA_MAINCOLOR", c));
                poi.symbol = CursorReader.getString("ZSYMBOL", c);
                poi.zip = CursorReader.getString("ZA_ZZIP", c);
                poi.municipality = CursorReader.getString("ZA_ZMUNICIPALITY", c);

                // queryPoiList returns '' for this column, so on this path the category name comes
                // from ZCATEGORY_ZNAME.
                String categoryTranslation = CursorReader.getString("ZCATEGORYTRANSLATION_zname", c);

                // fall back to the untranslated category name
                if (AppUtils.isBlank(categoryTranslation)) {
                    poi.categoryName = CursorReader.getString("ZCATEGORY_ZNAME", c);
                } else {
                    poi.categoryName = categoryTranslation;
                }
                poi.cityId = CursorReader.getInt("ZA_ZCITY", c);
                poi.cityAreaId = CursorReader.getInt("ZA_ZCITYAREA", c);
                poi.email = CursorReader.getString("ZA_ZEMAIL", c);
                poi.address = getFirstSplitValue("ZA_ZADDRESS_PATERN", c);
                poi.localId = CursorReader.getString("ZA_ZIDLOCAL", c);
                poi.usedInTrip = CursorReader.getInt("ZA_ZUSEDINTRIP", c) == 1;
                poi.homepage = CursorReader.getString("ZA_ZHOMEPAGE", c);
                poi.numberOfVotes = CursorReader.getInt("ZA_ZNUMBEROFVOTES", c);
                poi.roomCount = CursorReader.getInt("ZA_ZNUMBEROFROOMS", c);
                // readFromCursor may replace description with the visit comment for activity
                // subjects, or fill it from the description HTML.
                poi.readFromCursor(c);
                return poi;
            }
        } catch (Throwable ignored) {

        }
        return null;
    }

    /**
     * Favourite, active POIs of the selected guide whose subject or category is flagged for the
     * genius list and that are not manually removed. Unlike queryFavoritePois there is no test on
     * ZHIDDEN or on existing visits.
     */
    public static Cursor queryFavoritePoisNoVisit(DatabaseHelper2 db) {
        String guideCondition = "zguide.zisselected=1 "
                + " AND zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf "
                + " AND ZPOI.ZISACTIVE=1  AND "
                + "( "
                + "ZSUBJECTCONFITEM.ZIS_IN_GENIUS_FAV=1 "
                + " OR "
                + "( "
                + "zguide.zisselected=1"
                + " AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1 "
                + " )"
                + ") "
                + "AND ZPOI.zfavorite=1 "
                + "AND (ZPOI.zmanuallydeletedfromtrip=0 OR ZPOI.zmanuallydeletedfromtrip is Null)";
        return db.select("zguide",
                DatabaseAccessor.joinCityForGuide()
                        + " left join zpoi on zpoi.zcity=city.zidmtrip "
                        + " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip "
                        + " LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECTCONFITEM.zsubject=zsubject.zidmtrip "
                        + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                        + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPreferences.getLanguageCode(db.context))
                        + " LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF =zguide.ZSUBJECTCONF ",
                PoiQueryColumns.tripPoiColumns,
                guideCondition,
                new String[]{}, null);
    }

    /**
     * Geofencing candidates: active, visible POIs in the selected guide's city whose subject has
     * geofencing on and that were not yet notified, at most 49 rows, ordered by the distance
     * expression for point and then by subject position.
     */
    public static Cursor queryGeofencePois(GeoPoint point, DatabaseHelper2 db) {
        double latitude = point.latitude;
        double longitude = point.longitude;
        String SqlQuery = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject" +
                " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
                DatabaseAccessor.joinCityForGuide() +
                " LEFT JOIN ZPOI ON zpoi.zcity=city.zidmtrip " +
                " left join ZBOUNDINGBOX on ZBOUNDINGBOX.zmodeltype='guide' and ZBOUNDINGBOX.zmodelid=zguide.zidmtrip ";

        String[] SqlProjection = {
                " ZPOI.Z_PK AS _id",
                "ZPOI.zlatitude AS ZA_ZLATITUDE",
                " ZPOI.zlongitude AS ZA_ZLONGITUDE",
        };

        // ordered by the distance expression for the given point, then by subject position
        String Orderby = PoiQueryColumns.distanceExpression(latitude, longitude) + " DESC , ";

        return db.select("ZSUBJECT", SqlQuery, SqlProjection,
                " zguide.zisselected=1 and    " +
                        " ZSUBJECT.ZAGEOFENCEACTIVE=1  AND ZPOI.ZSUBJECT =zsubject.zidmtrip" + " AND ZPOI.ZGEOFENCE_NOTIFIED = 0 " +
                        " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0" + " order by " + Orderby + " ZSUBJECTCONFITEM.zposition  LIMIT 49",
                null, null);
    }

    /**
     * Name of one active POI by Z_PK through poiNameColumn; "" when there is no such row, the name
     * is NULL or the query fails.
     */
    public static String queryPoiName(int poiId, DatabaseHelper2 db) {
        try (Cursor cursor = db.select("ZPOI",
                " left join zguide ON " + ("zguide.zisselected=1") + " " +
                        DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", UserPreferences.getLanguageCode(db.context)),
                new String[]{PoiQueryColumns.poiNameColumn()},
                SqlFormat.concat(poiId, "ZPOI.Z_PK=", " AND ZPOI.ZISACTIVE=1 "), null, null)) {
            if (cursor != null && cursor.moveToFirst()) return AppUtils.nullToDefault(cursor.getString(0), "");
        } catch (Throwable ignored) {

        }
        return "";
    }


    /**
     * Builds a list row from the cursor's current position: local id, server id, a third value of
     * 0, subject type, and whether a picture file name is present.
     */
    public static PoiRow readSummary(Cursor cursor) {

        int id = CursorReader.getInt("_id", cursor);
        int poiId = CursorReader.getInt("ZA_ZIDMTRIP", cursor);
        boolean hasPicture = !AppUtils.isBlank(CursorReader.getString("ZA_ZPICTURE", cursor));
        String subjectType = CursorReader.getString("ZSUBJECT_ZTYPE", cursor);

        return new PoiRow(id, poiId, 0, subjectType, hasPicture);
    }

    /**
     * Finds one visit of the main non-template trip on its current day whose period comes before
     * (previous) or after the current period, by the period's position in the guide's period
     * configuration. The guide is the city's own guide, or the app guide when the city has none.
     */
    public static Cursor queryAdjacentVisitLocation(boolean previous, DatabaseHelper2 db) {
        StringBuilder query = new StringBuilder("SELECT   ZPOI.zlatitude,        ZPOI.zlongitude   FROM ztrip  left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK  LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip = ZVISIT.ZPERIODTYPE  LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE = ZPERIODTYPE.zidmtrip  LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI AND ZPOI.zidshare=ZVISIT.zpoiidshare AND ZPOI.zidlocal=ZVISIT.zpoiidlocal")

                .append(DatabaseAccessor.joinCityForPoi())
                .append(" LEFT JOIN zguide ON city.zguide > 0 AND                   city.zguide = zguide.zidmtrip OR                   ( (city.zguide IS NULL OR                      city.zguide < 1) AND                     zguide.zguidetype = 'app')   WHERE ztrip.zismain = 1  AND ztrip.zcurrentdaynumber=ZVISIT.zdaynumber  AND ZTRIP.ZISTEMPLATE = 0 AND zguide.ZPERIODTYPECONF = ZPERIODTYPECONFITEM.ZPERIODTYPECONF   AND ZPERIODTYPECONFITEM.zposition ")

                .append((previous) ? "<" : ">")
                .append("(                                            SELECT ZPERIODTYPECONFITEM.zposition                                              FROM ZPERIODTYPECONFITEM                                             WHERE ZPERIODTYPECONFITEM.ZPERIODTYPE  = ztrip.ZCURRENTPERIOD                                             LIMIT 1                                        )  ORDER BY ZPERIODTYPECONFITEM.zposition,ZVISIT.zorderinperiod ")

                .append((previous ? "desc" : "asc")).append("  limit 1    ");

        // The direction word applies only to ZVISIT.zorderinperiod; periods are always sorted by
        // ascending position. So with previous the row comes from the earliest earlier period,
        // taking its last visit; otherwise it is the first visit of the next period.
        return db.rawQuery2(query.toString(), null);

    }


    /**
     * POIs of one subject, optionally filtered by name, with a distance column and a distance
     * order when location is given. The caller closes the returned cursor.
     */
    public static Cursor queryPoisBySubject(int subjectId, String query, GeoPoint location, DatabaseHelper2 db) {

        String[] projection = appendLocationArgs(location, PoiQueryColumns.poiPriceColumns);

        String code = UserPreferences.getLanguageCode(db.context);

        // The selection fixes the selected guide, the subject id, POIs belonging to it and being
        // active and visible, and then a selected category.
        StringBuilder selection = com.google.android.gms.maps.model.SharedHelpers.numberBuilder(subjectId,
                " zguide.zisselected=1 AND ZPOI.zsubject=zsubject.zidmtrip  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  AND zsubject.zidmtrip= ",
                " ");
        selection.append((AppUtils.isBlank(query)) ? "" : " AND " + DatabaseAccessor.searchPoiNameCondition(query));
        selection.append(" AND zcategory.ZISSELECTED=1 ");


        // A missing location passes -500 for both coordinates to the order clause;
        // appendLocationArgs added no distance column in that case.
        String orderByClause = PoiQueryColumns.orderClause("distance", location == null ? -500.0 : location.latitude, location != null ? location.longitude : -500.0, true, db.context.getString(R.string.Others), false);
        selection.append(orderByClause);


        Cursor cursor = db.select("zsubject",
                " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject" +
                        " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +

                        DatabaseAccessor.joinCityForGuide() +
                        " left join zpoi on zpoi.zcity=city.zidmtrip " +

                        " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +

                        DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", code) +
                        DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", code) +
                        DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", code) +

                        " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                        " LEFT JOIN ztrip ON ztrip.zismain=1" +
                        DatabaseAccessor.joinVisitRelations(false, false),
                projection, selection.toString(), new String[]{}, null);


        return cursor;


    }


    /**
     * Up to four coupon POIs linked to the POI with server id poiId through ZPOIRELATION, whose
     * operation hours end today or later or have no end date, most popular first. POIs carrying
     * tag 202 or the tag chosen by the zancillary subquery are left out; code is the language for
     * the joins, and GROUP BY keeps one row per POI, since the hours and tag joins can repeat it.
     */
    public static Cursor queryCouponPois(int poiId, String code, DatabaseHelper2 db) {
        String query = " SELECT distinct (ZPOI.Z_PK) AS _id, " +
                DatabaseAccessor.pictureFilenameColumns() + " AS ZA_ZPICTURE," +
                PoiQueryColumns.poiNameColumn() + "," +
                PoiQueryColumns.subjectTranslationColumn() +
                " FROM zsubject " +
                " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
                " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf " +
                DatabaseAccessor.joinCityForGuide() +
                " left join zpoi on zpoi.zcity=city.zidmtrip " +
                " LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip" +
                " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", code) +
                DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", code) +
                " LEFT JOIN ZOPERATIONHOURS ON ZOPERATIONHOURS.ZPOI=ZPOI.zidmtrip " +
                DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", code) +

                " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip", code) +

                " LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.zmodeltype='poi'" +
                " WHERE " +
                " zsubject.ztype='coupon' AND " +
                "zguide.zisselected=1 AND zpoi.zsubject=zsubject.zidmtrip AND ZPOIRELATION.ztopoi = " + poiId +
                " AND (ZOPERATIONHOURS.zendDate >=" + TimeUtils.todayEpochSeconds() + " OR ZOPERATIONHOURS.zendDate is null)" +
                " AND ZPOI.zidmtrip not in(select POIMTRIP.zidmtrip FROM zmodeltag" +
                " left join zpoi POIMTRIP ON zmodeltag.zmodelid=POIMTRIP.zidmtrip AND zmodeltag.zmodeltype='poi'  WHERE  POIMTRIP.zcity=city.zidmtrip " +
                " AND ( zmodeltag.ztag= (" +
                " SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 " +
                ") " +
                " OR zmodeltag.ztag=202)" +
                " )" +
                " GROUP BY ZPOI.Z_PK order by ZPOI.zpopularityrank desc LIMIT 4";

        return db.rawQuery2(query, null);

    }

    /**
     * Loads the accommodation POI of trip tripId on dayNumber. Visit values go into fields with
     * other names: addressLine gets the start time, accessInfo the comments, ownerName the
     * reservation code, contactEmail the room type and level the visit's Z_PK. Null for a negative
     * trip id, no row or any error.
     */
    public static Poi loadVisitPoi(int dayNumber, int tripId, DatabaseHelper2 db) {
        if (tripId < 0) {
            return null;
        }

        String code = UserPreferences.getLanguageCode(db.context);

        try (Cursor cursor = queryVisitOfDay(dayNumber, tripId, code, db)) {
            if (cursor != null && cursor.moveToNext()) {
                Poi poi = new Poi(CursorReader.getInt("_id", cursor));
                poi.latitude = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
                poi.longitude = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
                poi.name = CursorReader.getString("ZA_ZNAME", cursor);
                poi.categoryId = CursorReader.getInt("ZCATEGORY_ZNAME", cursor);
                poi.categoryName2 = CursorReader.getString("ZCATEGORY_ZNAME", cursor);
                poi.poiId = CursorReader.getInt("ZA_ZIDMTRIP", cursor);
                poi.rating = CursorReader.getFloat("ZA_ZRATING", cursor);
                poi.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
                poi.picture = CursorReader.getString("ZA_ZPICTURE", cursor);
                poi.symbol = CursorReader.getString("ZSYMBOL", cursor);
                poi.subjectType = CursorReader.getString("ZSUBJECT_ZTYPE", cursor);
                poi.municipality = CursorReader.getString("ZA_ZMUNICIPALITY", cursor);
                poi.addressLine = CursorReader.getString("ZVISIT_ZSTART_TIME", cursor);
                poi.accessInfo = CursorReader.getString("ZVISIT_ZCOMMENTS", cursor);
                poi.ownerName = CursorReader.getString("ZVISIT_ZRESERVATION_CODE", cursor);
                poi.contactEmail = CursorReader.getString("ZVISIT_ZTYPE_OF_ROOM", cursor);
                poi.pictureId = CursorReader.getInt("ZA_ZPICTURE_IDMTRIP", cursor);
                poi.level = CursorReader.getInt("ZVISIT_Z_PK", cursor);
                poi.creatorId = CursorReader.getInt("ZVISIT_ZCREATORID", cursor);
                poi.creatorType = CursorReader.getString("ZVISIT_ZCREATORTYPE", cursor);
                poi.isLocal = CursorReader.getInt("ZVISIT_ZISLOCAL", cursor) == 1;
                return poi;
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * One accommodation visit of a trip on a given day, joined to its POI on all three ids; the
     * order string carries LIMIT 1, so only the first row by order within the period comes back.
     */
    public static Cursor queryVisitOfDay(int dayNumber, int tripId, String code, DatabaseHelper2 db) {
        String query = " LEFT JOIN ZVISIT ON ztrip.z_pk=ZVISIT.ztrip" +
                " LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip=ZVISIT.ZPERIODTYPE " +
                " LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI AND ZPOI.zidshare=ZVISIT.zpoiidshare AND ZPOI.zidlocal=ZVISIT.zpoiidlocal" +
                DatabaseAccessor.joinCityForPoi() +
                " left join zguide on city.zguide>0 AND city.zguide=zguide.zidmtrip OR" +
                " ( (city.zguide is null OR city.zguide<1) AND zguide.zguidetype ='app') " +
                " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " +
                " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", code) +
                DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", code);

        String selection = "ztrip.z_pk=" + tripId +
                " AND zperiodtype.ZISACCOMMODATION=1";


        selection += " AND ZVISIT.zdaynumber=" + dayNumber;

        return db.select("ztrip", query,
                PoiQueryColumns.poiVisitDetailColumns,
                selection, new String[]{}, "ZVISIT.zdaynumber desc , ZVISIT.ZORDERINPERIOD asc  LIMIT 1");


    }

    /**
     * One detail row for a POI found by server id when idMtrip is positive, otherwise by share id.
     * ZHAS_DOCUMENT holds the first document attached to the POI for the main trip role, or NULL;
     * GROUP_CONCAT makes the result a single aggregate row.
     */
    public static Cursor queryPoiDetails(int idMtrip, int idShare, DatabaseHelper2 db) {

        String code = UserPreferences.getLanguageCode(db.context);
        String query = "" +
                " SELECT " +
                " (SELECT  ZDOCUMENT.ZIDMTRIP as ZDOC_ZIDMTRIP FROM  ZTI_TRIPROLE_RELATION  LEFT JOIN ZDOCUMENTRELATION on ZDOCUMENTRELATION.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID and ZDOCUMENTRELATION.ZPOIIDMTRIP=ZPOI.ZIDMTRIP and ZDOCUMENTRELATION.ZPOIIDSHARE=ZPOI.ZIDSHARE and ZDOCUMENTRELATION.ZMODELTYPE=14 LEFT JOIN ZDOCUMENT on ZDOCUMENTRELATION.ZDOCUMENTID=ZDOCUMENT.ZIDMTRIP  WHERE  ZTI_TRIPROLE_RELATION.zismain=1  and ZDOCUMENTRELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID and ZDOCUMENT.zidmtrip>0  limit 1  ) AS ZHAS_DOCUMENT, " +
                "POITRANSLATION.ZNAME AS  ZA_ZNAME_TRADUCTION, " +
                "ZPOI.Z_PK AS _id," +
                "ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP," +
                "ZPOI.ZNAME AS ZA_ZNAME," +
                "ZPOI.ZSTREET AS ZA_ZSTREET," +
                "ZPOI.ZHOUSENO AS ZA_ZHOUSE_NUMBER, " +
                PoiQueryColumns.categoryNameColumn() + ", " +
                PoiQueryColumns.cityAreaNameColumn() + ", " +
                "GROUP_CONCAT( " +
                "TRIM( " +
                "IFNULL(ZPOI.ZHOUSENO || ' ', '') || " +
                "IFNULL(ZPOI.ZSTREET, '') " +
                ")," +
                "'___###___' " +
                ")  AS ZA_ZADDRESS_PATERN," +
                DatabaseAccessor.pictureFilenameColumns() + " as ZA_ZPICTURE," +
                "ZPOI.ZPHONE AS ZA_ZPHONE ," +
                "ZPOI.ZADDRESS AS ZA_ZADDRESS," +
                "ZPOI.ZHOMEPAGE AS ZA_ZHOMEPAGE ," +
                "ZPOI.ZMUNICIPALITY AS ZA_ZMUNICIPALITY ," +
                "ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP," +
                "CITY.ZSKU AS ZCITY_ZSKU," +
                "ZSUBJECT.ZSYMBOL AS ZSYMBOL , " +
                "zsubject.zcolor AS ZA_MAINCOLOR ," +
                "ZSUBJECTCONFITEM.ZSHOW_RATING AS ZSHOW_RATING ," +
                "ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE," +
                "ZPOI.ZIDSHARE AS ZA_ZIDSHARE ," +
                "ZPOI.ZDURATION AS ZA_ZDURATION ," +
                "ZPOI.ZIDLOCAL AS ZA_ZIDLOCAL ," +
                "ZPOI.ZUSERID AS ZA_ZUSERID ," +
                "ZPOI.ZZIP as ZA_ZZIP," +
                "ZPOI.ZCITY as ZA_ZCITY," +
                "ZPOI.ZCITYAREA as ZA_ZCITYAREA," +
                "city.zname AS ZCITY_ZNAME ," +
                "city.zidmtrip AS ZCITY_zidmtrip, " +
                "ZCATEGORY.ZSYMBOL as  ZCATEGORY_ZSYMBOL, " +
                "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP, " +
                " '' " +
                " AS ZCATEGORYTRANSLATION_zname " +
                "FROM ZPOI " +
                " left join zguide ON zguide.zisselected=1 " +
                DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", code) +
                DatabaseAccessor.joinCityRegionAndTranslation("ZPOI.zcity", code) +
                DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", code) +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", code) +
                " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " +
                " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
                " AND ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF " +
                " LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZPOI.ZCATEGORY " +
                " WHERE " +
                (idMtrip > 0 ? android.support.v4.media.StringHelpers.prefixed(idMtrip, " ZPOI.ZIDMTRIP=")
                        : android.support.v4.media.StringHelpers.prefixed(idShare, " ZPOI.ZIDSHARE="));

        return db.rawQuery2(query, null);
    }

    /**
     * Maps each visible, active source type name to its URL for the POI with server id mtrip. An
     * id below 1 returns an empty map without querying; when two rows share a name, the later one
     * wins, and an error leaves the map as filled so far.
     */
    public static HashMap loadSourceUrls(int mtrip, DatabaseHelper2 db) {

        HashMap map = new HashMap<>();
        if (mtrip < 1) {
            return map;
        }
        StringBuilder query = new StringBuilder();
        query.append(" SELECT distinct(ZSOURCETYPE.ZNAME)");
        query.append(",ZSOURCE.zurl");
        query.append(" FROM zsource  LEFT JOIN ZSOURCETYPE ON zsource.ZSOURCETYPE=ZSOURCETYPE.ZIDMTRIP");
        query.append(" LEFT JOIN zguide ON zguide.zisselected=1 ");
        query.append(" LEFT JOIN ZSOURCECONFITEM ON ZGUIDE.ZSOURCECONF =ZSOURCECONFITEM.ZSOURCECONF ");
        query.append(" WHERE  ZSOURCETYPE.ZISACTIVE=1 ");
        query.append(" AND ZSOURCECONFITEM.zvisible=1 ");
        query.append(" AND ( ZSOURCE.ZMODELTYPE='poi' ");
        query.append(" AND ZSOURCE.ZMODELID= ").append(mtrip).append(")");

        try (Cursor cursor = db.rawQuery2(query.toString(), null)) {

            while (cursor != null && cursor.moveToNext()) {
                map.put(cursor.getString(0), cursor.getString(1));
            }

        } catch (Throwable e) {
            // Ignore.
        }

        return map;
    }

    /**
     * Up to 50 unrated POIs (ZA_ZRATING = 0) of the selected guide in the category whose id equals
     * cityMtrip, skipping POIs already in a visit, favourites and manually removed ones.
     */
    public static Cursor queryGuidePois(int cityMtrip, DatabaseHelper2 db) {
        Cursor cursor = db.select(
                "zguide",
                DatabaseAccessor.joinCityForGuide() +
                        " left join zpoi on zpoi.zcity=city.zidmtrip " +

                        " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                        DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPreferences.getLanguageCode(db.context)) +

                        " left join ztrip on ztrip.zismain=1 " +
                        DatabaseAccessor.joinVisitRelations(false, false),

                PoiQueryColumns.tripPoiColumns,
                SqlFormat.whereClause(cityMtrip,
                        " zguide.zisselected=1  " +
                                "AND ZPOI.ZISACTIVE=1  " +
                                "AND zpoi.ZHIDDEN = 0 " +
                                "AND ZCATEGORY.zidmtrip= ",
                        " " +
                                "AND ZVISIT.z_pk is null  " +
                                "AND (ZA_ZFAVORITE <> 1  OR ZA_ZFAVORITE IS NULL)  " +
                                "AND (ZPOI.zmanuallydeletedfromtrip=0  OR ZPOI.zmanuallydeletedfromtrip is Null)  AND ZA_ZRATING =0  " +
                                "LIMIT 0, 50"
                ), new String[0], null);
        return cursor;
    }

    /**
     * Single-row lookup by Z_PK used by loadPoi; that method reads several columns by index, so
     * their order must stay as listed.
     */
    public static Cursor queryPoiById2(int poiPk, DatabaseHelper2 db) {
        Cursor cursor = db.select(
                "ZPOI",
                " left join zguide ON zguide.zisselected=1 " +
                        DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", UserPreferences.getLanguageCode(db.context)) +
                        " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " +
                        " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
                        " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ",
                new String[]{
                        "ZPOI.Z_PK",
                        "ZPOI.zlatitude",
                        "ZPOI.zlongitude",
                        " ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP",
                        PoiQueryColumns.poiNameColumn(),
                        "ZPOI.zrating as ZA_ZRATING",
                        "ZPOI.zname",
                        "ZCATEGORY.ZIDMTRIP",
                        "ZPOI.ZSUBJECT AS ZA_ZSUBJECT",
                        "ZSUBJECT.ZCOLOR",
                        "ZSUBJECT.ZSYMBOL",
                        "ZSUBJECT.ztype",
                        "ZPOI.zcity",
                        "ZPOI.zreviewable as ZA_REVIEWABLE",
                        "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
                        "" +
                                "  (" +
                                "select ZREVIEW.rowid " +
                                "FROM ZREVIEW WHERE  " +
                                "ZPOI.ZIDMTRIP>0 " +
                                " AND ZREVIEW.ZPOI=ZPOI.ZIDMTRIP " +
                                "AND ZREVIEW.zname!='me' LIMIT 1 ) AS ZA_HAS_REVIEW",
                        "ZPOI.ZIDSHARE AS ZA_ZIDSHARE",
                        "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP"
                },
                SqlFormat.whereClause(poiPk,
                        " ZPOI.Z_PK=",

                        " LIMIT 1"),
                new String[0],
                null);
        return cursor;
    }

    /**
     * User-made POIs offered for suggestion: no server id (zidmtrip -1), not yet suggested, not
     * private. Descriptions are joined through the local id in the user's language.
     */
    public static Cursor queryPoisForSuggestion(String sku, DatabaseHelper2 database) {
        String languageCode = UserPreferences.getLanguageCode(database.context);
        String joinDesc = " left join ZDESCRIPTION ON ZPOI.zidlocal=ZDESCRIPTION.ZPOIIDLOCAL AND ZDESCRIPTION.ZPOIIDLOCAL!='' AND zdescription.zlanguage= " + DatabaseAccessor.quoteLiteral(languageCode);
        String joins = " left join zguide ON zguide.zisselected=1  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY  LEFT JOIN zsubject ON ZCATEGORY.zsubject=zsubject.zidmtrip"
                + joinDesc + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip "
                + DatabaseAccessor.joinCityRegionAndTranslation("zpoi.zcity", languageCode);

        String[] projections = new String[]{"distinct(ZPOI.Z_PK) AS _id",
                "ZPOI.ZHOUSENO AS ZA_ZHOUSE_NUMBER", "ZPOI.ZIDLOCAL AS ZA_ZIDLOCAL", "ZPOI.ZLATITUDE AS ZA_ZLATITUDE", "ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE",
                "ZPOI.ZEMAIL AS ZA_ZEMAIL", "ZPOI.ZSTREET AS ZA_ZSTREET", "ZPOI.ZNAME AS ZA_ZNAME",
                DatabaseAccessor.pictureFilenameColumns() + " AS ZA_ZPICTURE",
                "ZPOI.ZZIP AS ZA_ZZIP", "ZDESCRIPTION.ZTEXTHTML AS ZDESCRIPTION_ZTEXTHTML",
                "ZPOI.ZPHONE AS ZA_ZPHONE", "ZCATEGORY.ZIDMTRIP AS ZCATEGORY_ZIDMTRIP",
                "ZSUBJECT.ZIDMTRIP AS ZSUBJECT_ZIDMTRIP",
                "ZPOI.ZSUBJECT AS ZA_ZSUBJECT"};
        // A city SKU equal to sku qualifies, and so does a missing or empty one, so POIs whose
        // city did not join are offered too.
        String selection = "(  ifnull(city.ZSKU,'')='' OR city.ZSKU = " + DatabaseAccessor.quoteLiteral(sku) + ") AND ZPOI.zalreadysuggested=0 AND ZPOI.zidmtrip=-1  AND ZPOI.zisprivate=0 ";

        return database.query("ZPOI", joins, projections, selection,
                null, null);
    }

    /**
     * Raw query for loadPoiBasic; the address pattern concatenates "house street" values with the
     * ___###___ delimiter that getFirstSplitValue splits.
     */
    public static Cursor queryPoiAddresses(int rowId, DatabaseHelper2 db) {
        String lang = UserPreferences.getLanguageCode(db.context);
        String query = " SELECT  POITRANSLATION.ZNAME AS  ZA_ZNAME_TRADUCTION,ZPOI.ZNAME AS ZA_ZNAME,ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP,ZPOI.ZIDLOCAL AS ZA_ZIDLOCAL , zcategory.zname as analytics_zcategory_zname ,"
                + PoiQueryColumns.categoryNameColumn()
                + ", GROUP_CONCAT( TRIM( IFNULL(ZPOI.ZHOUSENO || ' ', '') || IFNULL(ZPOI.ZSTREET, '') ),'___###___' )  AS ZA_ZADDRESS_PATERN, "
                + DatabaseAccessor.pictureFilenameColumns()
                + " as ZPICTURE_ZIMAGEFILENAME FROM ZPOI  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", lang) + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", lang)
                + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  WHERE  ZPOI.Z_PK=" + rowId;
        return db.rawQuery(query, null);
    }

    /**
     * Collects the local POIs that queryCityPois selects and serializes each with the current
     * user's id through fromDetailCursor and toJson. Errors end the loop and return the array so
     * far.
     */
    public static JSONArray loadPoisAsJson(DatabaseHelper2 database) {
        JSONArray res = new JSONArray();
        try (Cursor cursor = queryCityPois(database)) {
            int id = UserSession.getUserId(database.context);

            while (cursor != null && cursor.moveToNext()) {
                Poi poi = fromDetailCursor(cursor, database);
                res.put(poi.toJson(id));
            }
        } catch (Throwable ignored) {
        }
        return res;
    }

    /**
     * POIs of subject queryId inside a rectangle of radiusKm around lastLocation, with the
     * description HTML from the joined row or, failing that, the first description in the app
     * language.
     */
    public static Cursor queryNearbyPois(int queryId, GeoPoint lastLocation, double radiusKm, DatabaseHelper2 database) {
        String languageCode = UserPreferences.getLanguageCode(database.context);
        String languageCode1 = AppSettings.getLanguage(database.context);
        String[] projection = new String[]{"ZPOI.Z_PK as _id", "ZPOI.ZFAVORITE as ZA_ZFAVORITE", "ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP", "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
                "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE", "ZPOI.ZRATING as ZA_ZRATING", PoiQueryColumns.poiNameColumn(),
                "ZPOI.ZDURATION as ZA_ZDURATION", DatabaseAccessor.pictureFilenameColumns() + " as ZA_ZPICTURE", "ZPOI.ZCITYAREA as ZA_ZCITYAREA",
                "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP", PoiQueryColumns.categoryNameColumn(), PoiQueryColumns.cityAreaNameColumn(),
                "CITYAREA.ZPARENTREGION as ZCITYAREA_ZCITY", "ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES", "ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
                "ZSUBJECT.ZSYMBOL as ZSYMBOL", "ZSUBJECT.ZCOLOR as ZA_MAINCOLOR", "ZPOI.ZPRICERANGE as ZA_ZPRICERANGE", "ZVISIT.zcomments as visit_comment ",
                " coalesce(ZDESCRIPTION.ZTEXTHTML, (select ZDESCRIPTION.ZTEXTHTML  FROM ZDESCRIPTION  WHERE  ZPOI.zidmtrip = ZDESCRIPTION .ZPOI  AND ZDESCRIPTION .ZPOIIDSHARE = ZPOI.zidshare  AND ZDESCRIPTION .ZPOIIDLOCAL=ZPOI.zidlocal AND ZDESCRIPTION.zlanguage= "
                        + DatabaseAccessor.quoteLiteral(languageCode1) + " limit 1  ) ) AS ZDESCRIPTION_ZTEXTHTML ",
                " zpoi.zidmtrip as ZA_ZIDMTRIP", " zpoi.ZIDSHARE as ZA_ZIDSHARE", " zpoi.ZIDLOCAL as ZA_ZIDLOCAL",
                "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING"
        };

        String join = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                + DatabaseAccessor.joinCityForGuide()
                + " left join zpoi on zpoi.zcity=city.zidmtrip  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode) + DatabaseAccessor.joinCityArea("ZPOI.zcityarea", languageCode) + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode)
                + " LEFT JOIN ztrip ON ztrip.zismain=1"
                + DatabaseAccessor.joinVisitRelations(false, false) + DatabaseAccessor.joinPoiDescription(languageCode);

        BoundsFilter boundsFilter = BoundsFactory.createFilter(lastLocation, radiusKm);

        // The rectangle from createFilter bounds the POI's latitude and longitude with BETWEEN
        // tests, not a distance computation.
        String code = " zsubject.zidmtrip=" + queryId
                + " AND ZPOI.zsubject=zsubject.zidmtrip AND zguide.zisselected=1  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  AND ZPOI.ZLATITUDE BETWEEN "
                + boundsFilter.minLat + " AND " + boundsFilter.maxLat
                + " AND ZPOI.zlongitude BETWEEN " + boundsFilter.minLon + " AND " + boundsFilter.maxLon;

        return database.query("zsubject", join, projection, code, new String[0], null);
    }

    /**
     * Replaces the accommodation visit in the given column: the existing day is deleted first,
     * then the place is appended. Trip.current is cleared on both paths so the next
     * fetch reloads it. Any throwable yields false.
     */
    public static boolean updateLocalPoi(int poiId, int columnId, DatabaseHelper2 database, boolean needsInitialization) {
        try {
            // fetchCurrent(true, ...) loads the current trip; a null trip throws when its pk is
            // read, and the catch returns false.
            Trip current = Trip.fetchCurrent(true, database);
            int tripId = current.pk;
            int typeId = TravelHelper.findAccommodationPeriodTypeId(database);
            deleteVisitDay(columnId, typeId, tripId, database);
            boolean success = VisitQueries.addVisitAtEnd(poiId, columnId, typeId, tripId, needsInitialization, database);
            Trip.current = null;
            return success;
        } catch (Throwable ignored) {
            Trip.current = null;
            return false;
        }
    }

    /**
     * Writes a POI through an AppConfig. A rowId of 1 or more updates that ZPOI row directly;
     * otherwise GuideDataStore.saveOptionally inserts it, with returnId passed through. Returns
     * whether the write succeeded.
     */
    public static boolean savePoi(Poi poi, boolean forceInsert, boolean returnId, Context context) {
        AppConfig config = new AppConfig();
        config.reviewable = poi.reviewable;
        config.fromCruise = poi.fromCruise;
        if (poi.shareId > 0) {
            config.shareId = poi.shareId;
        }
        config.isPrivate = poi.isPrivate;
        // A new POI with no row, server, share or local id gets a freshly generated local id so it
        // can be matched later; any other POI keeps its given localId, even if blank.
        if (poi.rowId < 1 && poi.poiId < 1 && poi.shareId < 1 && AppUtils.isBlank(poi.localId)) {
            config.localId = AppUtils.generateUuid();
        } else {
            config.localId = poi.localId;
        }
        if (poi.userId > 0) {
            config.userId = poi.userId;
        }
        double latitude = poi.latitude;
        double longitude = poi.longitude;
        config.name = poi.name;

        // Price range 1 to 5 becomes the text the store expects; 0 or any other value becomes "".
        // For example 3 gives "high", and the update path below turns "high" back into "3".
        switch (poi.priceRange) {
            case 1:
                config.priceRange = "low";
                break;
            case 2:
                config.priceRange = "middle";
                break;
            case 3:
                config.priceRange = "high";
                break;
            case 4:
                config.priceRange = "very_high";
                break;
            case 5:
                config.priceRange = "luxury";
                break;
            default:
                config.priceRange = "";
                break;
        }

        config.numberOfVotes = poi.numberOfVotes;
        config.categoryId = poi.categoryId;
        config.latitude = latitude;
        config.longitude = longitude;
        config.phone = poi.phone;
        config.municipality = poi.municipality;
        config.zip = poi.zip;
        // An explicit pictures array wins; otherwise a single picture file name becomes a
        // one-element array tied to all three POI ids.
        if (poi.pictures != null) {
            config.pictures = poi.pictures;
        } else if (!AppUtils.isBlank(poi.picture)) {
            PictureRecord picture = new PictureRecord();
            picture.imageFileName = poi.picture;
            picture.poiMtripId = poi.poiId;
            picture.poiLocalId = poi.localId;
            picture.poiShareId = poi.shareId;
            config.pictures = new PictureRecord[]{picture};
        }
        config.email = poi.email;
        config.houseNo = poi.houseNumber;
        config.forceInsert = forceInsert;
        config.isPrivate = poi.isPrivate;
        config.activeFlag = poi.activeFlag;
        config.subject = poi.subjectId;
        // Subject id 900000 is stored as 0, which the update path then writes as -1.
        if (config.subject == 900000) {
            config.subject = 0;
        }
        config.categoryId = poi.categoryId;
        config.city = poi.cityId;
        config.cityAreaId = poi.cityAreaId;
        config.street = poi.street;
        config.homepage = poi.homepage;
        config.utcOffset = poi.utcOffset == null ? 0D : poi.utcOffset;

        boolean isUpdate = poi.rowId > 0;
        boolean result;
        if (!isUpdate) {
            // An insert failure is reported to the database helper with handleError and returns
            // false.
            try {
                result = GuideDataStore.getInstance(context).saveOptionally(config, returnId);
            } catch (Exception ignored) {
                DatabaseHelper2.getInstance(context).handleError();
                result = false;
            }
        } else {
            // AppConfig fields not assigned above (featured, visitDuration, nbRooms, rating,
            // popularity, id, is_tracking, square_footage) are written with whatever values
            // AppConfig starts with.
            DatabaseAccessor accessor = DatabaseHelper2.getInstance(context);
            String poiCode = "ZPOI.Z_PK=" + poi.rowId;
            ContentValues cv = new ContentValues();
            cv.put(" ZFEATURED", config.featured ? 1 : 0);
            cv.put("ZDURATION", config.visitDuration);
            cv.put("ZNUMBEROFROOMS", config.nbRooms);
            cv.put("ZMUNICIPALITY", AppUtils.nullToDefault(config.municipality, ""));
            cv.put("ZRATING", AppUtils.nullToDefault(config.rating, ""));
            cv.put("ZSTREET", AppUtils.nullToDefault(config.street, ""));
            cv.put("ZPOPULARITYRANK", config.popularity);
            cv.put("ZHOUSENO", AppUtils.nullToDefault(config.houseNo, ""));
            // Ids of 0 or less are stored as -1 here and for the share id, category, subject and
            // user below; a null local id becomes "".
            cv.put("ZIDMTRIP ", config.id > 0 ? config.id : -1);
            cv.put("ZIDSHARE ", config.shareId > 0 ? config.shareId : -1);
            cv.put("ZIDLOCAL ", AppUtils.nullToDefault(config.localId, ""));
            cv.put("ZEMAIL", AppUtils.nullToDefault(config.email, ""));
            cv.put("ZLATITUDE", config.latitude);
            cv.put("ZLONGITUDE", config.longitude);
            cv.put("ZZIP", AppUtils.nullToDefault(config.zip, ""));
            cv.put("ZCITYAREA", config.cityAreaId);
            cv.put("ZNUMBEROFVOTES", config.numberOfVotes);
            cv.put("ZPHONE", AppUtils.nullToDefault(config.phone, ""));
            cv.put("ZNAME", AppUtils.nullToDefault(config.name, ""));
            // Maps the text back to the stored digit string, so "very_high" becomes "4" and an
            // empty or unknown value "0".
            String priceRange = "0";
            if ("low".equalsIgnoreCase(config.priceRange)) {
                priceRange = "1";
            } else if ("middle".equalsIgnoreCase(config.priceRange)) {
                priceRange = "2";
            } else if ("high".equalsIgnoreCase(config.priceRange)) {
                priceRange = "3";
            } else if ("very_high".equalsIgnoreCase(config.priceRange)) {
                priceRange = "4";
            } else if ("luxury".equalsIgnoreCase(config.priceRange)) {
                priceRange = "5";
            }
            cv.put("ZPRICERANGE", priceRange);
            cv.put("ZCATEGORY", config.categoryId > 0 ? config.categoryId : -1);
            cv.put("ZHOMEPAGE", AppUtils.nullToDefault(config.homepage, ""));
            cv.put("ZSUBJECT", config.subject > 0 ? config.subject : -1);
            cv.put("ZCITY", config.city);
            // Address text: house number 12 and street S give "12 S", a street without number
            // gives the street alone, and no street gives "".
            String address = "";
            if (!AppUtils.isBlank(config.street)) {
                if (AppUtils.isBlank(config.houseNo)) {
                    address = config.street;
                } else {
                    address = config.houseNo + " " + config.street;
                }
            }
            cv.put("ZADDRESS", address);
            // the picture with the lowest position becomes the main picture
            int firstIndex = -1;
            int id = -1;
            if (config.pictures != null) {
                for (int i = 0; i < config.pictures.length; i++) {
                    PictureRecord picture = config.pictures[i];
                    // firstIndex starts at -1 meaning nothing found, so the first non-null picture
                    // is taken and later ones replace it only with a lower position; for positions
                    // 3, 1, 2 the picture at position 1 wins. No picture leaves id -1.
                    if ((picture != null) && ((firstIndex == -1) || (picture.position < firstIndex))) {
                        firstIndex = picture.position;
                        id = picture.id;
                    }
                }
            }
            cv.put("ZISACTIVE", 1);
            cv.put("ZHIDDEN", 0);
            cv.put("ZPICTURE", id);
            // The sines and cosines of both coordinates, in radians, are stored with the row
            // alongside the plain values.
            double latRad = TripQueries.toRadians(config.latitude);
            double lngRad = TripQueries.toRadians(config.longitude);
            cv.put("ZSINLAT", Math.sin(latRad));
            cv.put("ZSINLON ", Math.sin(lngRad));
            cv.put("ZCOSLAT ", Math.cos(latRad));
            cv.put("ZCOSLON", Math.cos(lngRad));
            // ZNAME_NFD holds an accent-free, lower-case copy of the name.
            cv.put("ZNAME_NFD", AppUtils.removeAccents(config.name).toLowerCase());
            cv.put("ZREVIEWABLE ", config.reviewable ? 1 : 0);
            // isPrivate is a nullable Boolean in AppConfig, so null is written as not private.
            cv.put("ZISPRIVATE", config.isPrivate != null && config.isPrivate ? 1 : 0);
            cv.put("ZUSERID", config.userId > 0 ? config.userId : -1);
            cv.put("ZISTRACKING", config.is_tracking ? 1 : 0);
            cv.put("ZISCRUISE ", config.fromCruise ? 1 : 0);
            cv.put("ZSQUAREFOOTAGE ", config.square_footage);
            cv.put("ZUTCOFFSET ", config.utcOffset);
            // Success means at least one row matched ZPOI.Z_PK.
            long rowsUpdated = accessor.update2("ZPOI", poiCode, cv, null);
            result = rowsUpdated > 0;
        }

        return result;
    }

    /**
     * Saves a user POI, its description, and optionally an analytics event and a sync. Throwables
     * are swallowed and the current result returned: true if the failure came before savePoi,
     * otherwise savePoi's answer.
     */
    public static boolean saveAndTrack(Poi poi, boolean returnId, boolean trackEvent, boolean triggerSync, DatabaseHelper2 database) {
        boolean result = true;
        try {
            // Without a city, the bounds containing the POI decide it: a city area supplies both
            // the area id and its parent city, a city supplies the city id; no bounds leaves
            // cityId unchanged.
            if (poi.cityId < 1) {
                BoundsFilter bounds = AppHelper.findBoundsAt(poi, database);
                if (bounds != null) {
                    if (bounds.isArea) {
                        poi.cityAreaId = bounds.id;
                        poi.cityId = bounds.parentId;
                    } else {
                        poi.cityId = bounds.id;
                    }
                }
            }

            Context context = database.context;
            // forceInsert is always true on this path.
            result = savePoi(poi, true, returnId, context);
            String description = poi.description;
            // The description is saved under the share and local ids even when savePoi failed.
            ArticleDescription.saveDescription(poi.shareId, description, poi.localId, database);
            // The event records the category name, the POI name and whether a private or a public
            // place was created.
            if (result && trackEvent) {
                String categoryName = DocumentQueries.getCategoryName(poi.categoryId, database);
                EventParams params = new EventParams();
                params.putParam("content_type", "poi");
                params.putParam("item_category", categoryName);
                params.putParam("item_name", poi.name);
                params.putParam("value", poi.isPrivate ? "create_private_place" : "create_public_place");
                Analytics.logEvent(context, params.bundle);
                // The sync job is submitted to the release executor only after a successful,
                // tracked save.
                if (triggerSync) {
                    SyncJob job = new SyncJob(context, 1);
                    ExecutorHub hub = ExecutorHub.getInstance();
                    Handler mainHandler = hub.mainHandler;
                    ExecutorHub.submitTask(false, false, hub.releaseExecutor, mainHandler, job);
                }
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Minimal lookup for readSummary: Z_PK if positive, else ZIDMTRIP, else zidshare; for (0, 55,
     * 9) the query uses ZIDMTRIP=55. Returns null when none is positive.
     */
    public static Cursor queryPoiById(int poiId, int poiIdMtrip, int poiIdShare, DatabaseHelper2 db) {
        String where;
        if (poiId > 0) {
            where = " ZPOI.Z_PK=" + poiId;
        } else if (poiIdMtrip > 0) {
            where = " ZPOI.ZIDMTRIP=" + poiIdMtrip;
        } else {
            if (poiIdShare > 0) {
                where = " ZPOI.zidshare=" + poiIdShare;
            } else {
                return null;
            }
        }
        String query = " SELECT  ZPOI.Z_PK as _id , zpoi.zsubject as ZA_ZSUBJECT , zpoi.ZIDMTRIP as ZA_ZIDMTRIP , ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE , " + DatabaseAccessor.pictureFilenameColumns() + " AS ZA_" + "ZPICTURE"
                + " FROM ZPOI  left join zsubject on zsubject.zidmtrip=zpoi.zsubject left join" + " " + "zpicture" + " ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                " WHERE " + where + " LIMIT 1";
        return db.rawQuery(query, null);
    }

	/**
	 * Builds the full detail row read by fromCursorFull for POI row id. A positive
	 * _visitDayPeriodId picks the period for the visit comment and booking URL; otherwise the main
	 * trip's current period. translatePoiDescription switches to language-aware picture joins.
	 * Every correlated subquery that names ztrip relies on the LEFT JOIN ztrip ON ztrip.zismain=1
	 * appended at the end.
	 */
	public static Cursor buildPoiDetailCursor(int id, int _visitDayPeriodId, DatabaseHelper2 details, boolean translatePoiDescription){

		final String selectedLanguageCode = UserPreferences.getLanguageCode(details.context);
		// Comma-joined, sorted names of POIs listed in znearbypoi for this POI and lying in the
		// same city, only for POIs with a server id; GROUP_CONCAT yields NULL when none match.
		final String queryTransportInfos = " ("

				+"  SELECT GROUP_CONCAT( ZA_ZNAME,',') FROM "
				+"(  SELECT NBPOI.zname AS ZA_ZNAME FROM znearbypoi "
				+ DatabaseAccessor.joinPoiTranslation("znearbypoi.ZNEARBYZPOI", selectedLanguageCode)
				+" LEFT JOIN ZPOI NBPOI "
				+"ON NBPOI.ZIDMTRIP=znearbypoi.ZNEARBYZPOI "

				+"WHERE "
				+" ZPOI.zidmtrip>0 "
				+"and NBPOI.zcity=city.zidmtrip "
				+" AND znearbypoi.ZPOI=ZPOI.zidmtrip "

				+" AND ifnull(ZA_ZNAME,'')!='' "

				+" ORDER BY ZA_ZNAME ) )"

				+ " AS ZA_TRANSPORT_INFO ";

		Context ctx = details.context;
		// radius in degrees around the POI for the "near by" lookup
		final double nearByRadius = AppSettings.getInstance(ctx).maxDistance * 0.00001;
		// currentLanguage (the app language) selects descriptions and default pictures, while
		// selectedLanguageCode drives the translation joins.
		final String currentLanguage = AppSettings.getLanguage(ctx);
		// TRANSPORT_METRO is the description stored under subject 'transport_metro' for this POI;
		// fromCursorFull prefers it over the nearby-stop list.
		StringBuilder sb = com.google.android.gms.maps.model.SharedHelpers.builderOf(" SELECT " +
				" POITRANSLATION.ZNAME AS  ZA_ZNAME_TRADUCTION, " +
				" (select ZTEXTHTML FROM ZDESCRIPTION  WHERE  ZPOI.zidmtrip>0  AND ZDESCRIPTION.ZPOI=ZPOI.zidmtrip  AND ZDESCRIPTION.zsubject = 'transport_metro')  AS TRANSPORT_METRO , ",
				queryTransportInfos, ", ");
		// The picture id comes from the POI's own picture or, failing that, from the default
		// picture joined below.
		com.google.android.gms.maps.model.SharedHelpers.appendTranslatedColumn("ZPICTURE.zidmtrip","DEFAULT_ZPICTURE.zidmtrip",
				" AS ZA_ZPICTURE_IDMTRIP, " +
				"ZPOI.Z_PK AS _id " +
				",ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP " +
				",ZPOI.ZLATITUDE AS ZA_ZLATITUDE " +
				",ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE " +
				",ZPOI.ZRATING AS ZA_ZRATING " +
				",ZPOI.ZNAME AS ZA_ZNAME " +
				",", sb);
		sb.append(PoiQueryColumns.coalesceName("ZPICTURE.zimagefilename","DEFAULT_ZPICTURE.zimagefilename"));
		sb.append(" AS ZA_ZPICTURE, " +
				"  coalesce( ZPICTURE.ZURI ,DEFAULT_ZPICTURE.ZURI, '')  AS ZA_ZPICTURE_SHARE_URL," +
				"ZCATEGORY.ZIDMTRIP AS ZA_ZCATEGORY_ZIDMTRIP " +
				",ZPOI.ZSTREET AS ZA_ZSTREET " +
				",ZPOI.ZHOUSENO AS ZA_ZHOUSE_NUMBER " +
				", ");
		sb.append(PoiQueryColumns.categoryNameColumn());
		// The category translation column is a constant '', so fromCursorFull takes the plain
		// category name.
		sb.append(",  ''  AS ZCATEGORYTRANSLATION_zname" +
				", GROUP_CONCAT( TRIM( IFNULL(ZPOI.ZHOUSENO || ' ', '') || IFNULL(ZPOI.ZSTREET, '') ),'___###___' )  AS ZA_ZADDRESS_PATERN," +
				"ZPOI.ZFAVORITE AS ZA_ZFAVORITE" +
				" ,ZPOI.ZPHONE AS ZA_ZPHONE " +
				",ZPOI.ZADDRESS AS ZA_ZADDRESS" +
				",ZPOI.ZHOMEPAGE AS ZA_ZHOMEPAGE " +
				",ZPOI.ZMUNICIPALITY AS ZA_ZMUNICIPALITY " +
				",ZPOI.ZEMAIL AS ZA_ZEMAIL " +
				",ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP" +
				",ZPOI.ZNUMBEROFVOTES AS ZA_ZNUMBEROFVOTES " +
				",ZPOI.ZNUMBEROFROOMS AS ZA_ZNUMBEROFROOMS" +
				" ,ZPOI.ZPRICERANGE AS ZA_ZPRICERANGE " +
				",CITY.ZSKU AS ZCITY_ZSKU" +
				",ZSUBJECT.ZSYMBOL AS ZSYMBOL" +

				" , zsubject.zcolor AS ZA_MAINCOLOR " +

				",ZSUBJECTCONFITEM.ZSHOW_RATING AS ZSHOW_RATING " +

				",ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE" +

				",ZPOI.ZIDSHARE AS ZA_ZIDSHARE " +

				",ZPOI.ZDURATION AS ZA_ZDURATION" +


				" , (select zvisit.zcomments FROM zvisit" +
				" WHERE " +
				" zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER AND ");
		// visit_comment is the comment of this POI's visit on the current day in the chosen
		// period, from an active trip.
		sb.append(_visitDayPeriodId>0?android.support.v4.media.StringHelpers.prefixed(_visitDayPeriodId," zvisit.ZPERIODTYPE= "):" zvisit.ZPERIODTYPE=ztrip.ZCURRENTPERIOD ");
		// Closing the visit_comment subquery ties it to this POI on all three ids with LIMIT 1;
		// the booking-URL subquery opened here only takes optional visits (ZISOPTIONEL=1) of the
		// current day with a non-empty URL.
		sb.append(" AND ZTRIP.zisactive=1"+
				" AND ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal "+

				" LIMIT 1 ) AS visit_comment" +

                " , (select zvisit.ZBOOKING_URL FROM zvisit" +
                " WHERE " +
                " zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER "+
                " and zvisit.ZISOPTIONEL=1 " +
                " and ifnull(zvisit.ZBOOKING_URL,'')!='' ");
		// The rest of the select list: creator type, id and local flag from any visit of the POI
		// in an active trip; the description from the joined row or the first one in the app
		// language; ZA_HAS_REVIEW for a review not by 'me'; ZA_HAS_VALID_PERIOD, a period type
		// linked to the subject; ZA_ZUSEDINTRIP, a visit on the current day and period of an
		// active non-template trip, main trip first.
		android.support.v4.media.StringHelpers.append(sb,
                _visitDayPeriodId>0?android.support.v4.media.StringHelpers.prefixed(_visitDayPeriodId," AND zvisit.ZPERIODTYPE= "):" AND zvisit.ZPERIODTYPE=ztrip.ZCURRENTPERIOD ",
                " AND ZTRIP.zisactive=1"+
                " AND ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal "+

                " LIMIT 1 ) AS visit_booking_url" +

				" , (select zvisit.ZCREATORTYPE FROM zvisit" +
				" WHERE " +

				" ZTRIP.zisactive=1"+
				" AND ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal "+

				" LIMIT 1 ) AS  ZVISIT_ZCREATORTYPE" +

				", (select zvisit.ZCREATORID FROM zvisit" +
				" WHERE " +

				" ZTRIP.zisactive=1"+
				" AND ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal "+

				" LIMIT 1 ) AS  ZVISIT_ZCREATORID" +

                ", (select zvisit.ZISLOCAL FROM zvisit" +
                " WHERE " +

                " ZTRIP.zisactive=1"+
                " AND ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal "+

                " LIMIT 1 ) AS  ZVISIT_ZISLOCAL"
				+ ", coalesce(" +

				"ZDESCRIPTION.ZTEXTHTML " +
				",(select " +
				"ZDESCRIPTION.ZTEXTHTML " +
				" FROM ZDESCRIPTION " +
				" WHERE " +
				" ZPOI.zidmtrip = ZDESCRIPTION .ZPOI "+
				" AND ZDESCRIPTION .ZPOIIDSHARE = Zpoi.zidshare "+

				" AND  ZDESCRIPTION .zpoiidlocal = Zpoi.zidlocal "+
				" AND ZDESCRIPTION.zlanguage='",
				currentLanguage,
				"' limit 1  ) " +
				") AS ZDESCRIPTION_ZTEXTHTML " +

				", (select ZREVIEW.rowid FROM ZREVIEW " +
				"WHERE  ZPOI.ZIDMTRIP>0 " +
				" AND ZREVIEW.ZPOI=ZPOI.ZIDMTRIP AND ZREVIEW.zname!='me' "+
				"LIMIT 1 ) AS ZA_HAS_REVIEW, "+
				"(select zperiodtype.zidmtrip FROM ZPERIODTYPESUBJECT" +
				" LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype WHERE  zsubject.zidmtrip=ZPERIODTYPESUBJECT.zsubject LIMIT 1) AS ZA_HAS_VALID_PERIOD, " +

				"(select zvisit.Z_PK FROM zvisit" +
				" LEFT JOIN ztrip ON ztrip.z_pk=zvisit.ztrip " +
				" WHERE " +
				" zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER "+
				" AND zvisit.zperiodType=ztrip.ZCURRENTPERIOD "+
				" AND ZTRIP.zisactive=1 AND ZTRIP.ZISTEMPLATE = 0"+
				" and ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal "+
				" order by ztrip.zismain DESC " +
				" LIMIT 1 ) AS ZA_ZUSEDINTRIP , " +


				"(select POI_I.Z_PK FROM Zsubject "+
				" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject "+
				" LEFT JOIN Zpoi POI_I ON POI_I.zsubject=Zsubject.zidmtrip"+
				" WHERE  zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf "+
				" AND Zsubject.zisactive=1" +


				" AND Zsubject.ztype != 'advertising'" +
				" AND Zsubject.ztype != 'free_text'" +

				" AND POI_I.Z_PK!=ZPOI.Z_PK"+
				" AND POI_I.Zsubject=Zsubject.zidmtrip" +
				" AND POI_I.ZISACTIVE=1"+
				" AND POI_I.zcity=city.zidmtrip "+

				" AND POI_I.ZHIDDEN=0 "+

				" AND (POI_I.ZLATITUDE BETWEEN ZPOI.zlatitude-");
		// The nearby check is a square of ±nearByRadius degrees in both latitude and longitude,
		// not a circle. A maxDistance of 500 gives 0.005. A degree of longitude covers less
		// ground away from the equator, so the square narrows east–west. Values below 0.001 are
		// printed in exponent form, for example 5.0E-4, which SQLite reads as a number. The match
		// excludes the POI itself and requires an active, visible POI in the same city. Its
		// subject must be active, not advertising or free_text, and part of the selected guide's
		// configuration. The column holds a Z_PK or NULL.
		sb.append(nearByRadius).append(" AND ZPOI.zlatitude+").append(nearByRadius)
				.append(" AND POI_I.zlongitude BETWEEN ZPOI.zlongitude-").append(nearByRadius).append(" AND ZPOI.zlongitude+")
				.append(nearByRadius)
				.append(") " +
				" LIMIT 1 )" +
				" AS ZA_HAS_NEAR_BY,"


				+" (select POI_I.Z_PK FROM zsubject "+
				" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ")
				.append(" left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf ").append(DatabaseAccessor.joinCityForGuide())
				.append(" left join zpoi POI_I on POI_I.zcity=city.zidmtrip "


				+" LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=POI_I.zidmtrip "+
				" LEFT JOIN ZMODELTAG MODELTAGTO ON MODELTAGTO.zmodelid = POI_I.zidmtrip " +
				" AND MODELTAGTO.ZMODELIDSHARE = POI_I.zidshare " +
				" AND MODELTAGTO.zmodeltype ='poi' "+

				" WHERE  zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf "+

				" AND zsubject.ztype='tour' "+
				"AND zsubject.zisactive=1 "+

				"AND POI_I.zsubject=zsubject.zidmtrip" +
				" AND POI_I.zcity=city.zidmtrip "+
				" AND ZPOIRELATION.ztopoi =ZPOI.ZIDMTRIP"+
				" AND (MODELTAGTO.ztag=202) LIMIT 1) AS ZA_HAS_TOUR_PASS,"

				+ "( SELECT ZBOOKINGINFO.zidmtrip FROM ZBOOKINGINFO WHERE  ZPOI.zidmtrip >0  AND ZBOOKINGINFO.ZPOI=ZPOI.zidmtrip AND " +
				"(ifnull( ZBOOKINGINFO.ZPHONE , '') != ''  OR ifnull(ZBOOKINGINFO.ZWEBSITE , '') != '' " +
				" OR ifnull(ZBOOKINGINFO.ZEMAIL , '') != '' ) LIMIT 1 )" +
				" AS   ZA_HAS_BOOKING_INFO,")
				.append(PoiQueryColumns.coalesceName("CITYAREATRANSLATION.ZNAME","CITYAREA.zname"))
				.append(" AS ZCITYAREA_ZNAME " +
                ",ZPOI.ZIDLOCAL AS ZA_ZIDLOCAL " +
				",ZPOI.ZUSERID AS ZA_ZUSERID " +
				",city.zname AS ZCITY_ZNAME " +
				",city.zidmtrip AS ZCITY_zidmtrip , zcategory.zname as analytics_zcategory_zname ,  " +

				"( " +
				" select ZACCOMMODATION.zidmtrip " +
				" || '###' || coalesce(NULLIF(ZACCOMMODATION.ZCHAINCODE,''),'') "+
				" from ZACCOMMODATION " +
				" where  zpoi.zidshare>0 " +
				" and ZACCOMMODATION.ZPOIIDSHARE=zpoi.zidshare " +
				"limit 1" +
				") " +
				" as ZACCO_ZIDMTRIP_CHAINCODE "+
				",ZPOI.zreviewable AS  ZA_REVIEWABLE" +
				" FROM ZPOI " +
				" left join zguide ON zguide.zisselected=1 ")
				.append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA",selectedLanguageCode))
				.append(DatabaseAccessor.joinCityRegionAndTranslation("ZPOI.zcity",selectedLanguageCode))
				.append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP",selectedLanguageCode))
				.append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY",selectedLanguageCode))
				.append(" left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip "+
		" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject "
		+" AND ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF "
		+" LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZPOI.ZCATEGORY ");

		// without a picture of its own the POI falls back to its default picture
		final String pictureJoin = translatePoiDescription ?
					DatabaseAccessor.joinPicture(selectedLanguageCode)
                    +" LEFT JOIN zpicture DEFAULT_ZPICTURE ON ( zpicture.rowid is null or zpicture.rowid <1) "+
                    " AND DEFAULT_ZPICTURE.ZLANGUAGE = '"+currentLanguage+"'"+
                    " AND ZPOI.zidmtrip = DEFAULT_ZPICTURE.zpoi "+
                    " AND ZPOI.ZIDSHARE = DEFAULT_ZPICTURE.ZPOIIDSHARE "+
                    " AND ZPOI.ZIDLOCAL = DEFAULT_ZPICTURE.ZPOIIDLOCAL "
					: " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                " LEFT JOIN zpicture DEFAULT_ZPICTURE ON ( zpicture.rowid is null or zpicture.rowid <1) " +
                " AND DEFAULT_ZPICTURE.ZLANGUAGE = ''"+
                " AND ZPOI.zidmtrip = DEFAULT_ZPICTURE.zpoi "+
                " AND ZPOI.ZIDSHARE = DEFAULT_ZPICTURE.ZPOIIDSHARE "+
                " AND ZPOI.ZIDLOCAL = DEFAULT_ZPICTURE.ZPOIIDLOCAL ";

		// The subqueries appended above also give ZA_HAS_TOUR_PASS, an active tour POI in the city
		// that links to this POI and carries tag 202; ZA_HAS_BOOKING_INFO, a booking record with a
		// phone, website or email; and ZACCO_ZIDMTRIP_CHAINCODE as "id###chain code" for POIs with
		// a share id. The chosen picture join, the description join and the main trip join close
		// the FROM part.
		return details.rawQuery(sb.append(pictureJoin)
				.append(DatabaseAccessor.joinPoiDescription(selectedLanguageCode))
				.append(" LEFT JOIN ztrip ON ztrip.zismain=1 "+
				" WHERE  ZPOI.Z_PK=").append(id).toString(), null);

	}


	/**
	 * Detail query for loadPoiDetail: one POI by Z_PK (LIMIT 1 is part of the selection) with
	 * visit columns from the main trip's relations and the description in selectedLanguageCode or,
	 * failing that, in currentLanguage. The parameter named occAlias is the database helper.
	 */
	public static Cursor queryPoiList(int id, String selectedLanguageCode, String currentLanguage, DatabaseHelper2 occAlias) {

		return occAlias
				.query("ZPOI",
						" left join zguide ON zguide.zisselected=1 "
						+ DatabaseAccessor.joinPoiTranslation(
								"ZPOI.ZIDMTRIP",selectedLanguageCode)
						+ " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip "
						+" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
						+DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", selectedLanguageCode)
						+DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA",selectedLanguageCode)
						+ " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip "
						+" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject "
						+" left join ztrip on ztrip.zismain=1 "
						+ DatabaseAccessor.joinVisitRelations(false,false)
						+ DatabaseAccessor.joinPoiDescription(selectedLanguageCode)
						,
						new String[]{
								"ZPOI.Z_PK as _id",
								"ZPOI.ZIDSHARE as ZA_ZIDSHARE",
								"ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
								"ZPOI.ZIDLOCAL as ZA_ZIDLOCAL",

								" case WHEN ZVISIT.z_pk>0 "+
										"then 1 ELSE 0 "+
										"END "+
								"as ZA_ZUSEDINTRIP",

								"ZPOI.ZLATITUDE as ZA_ZLATITUDE",
								"ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
								"ZPOI.ZRATING as ZA_ZRATING",
								PoiQueryColumns.poiNameColumn(),
								DatabaseAccessor.pictureFilenameColumns()+" as ZA_ZPICTURE",
								"ZPOI.ZCITYAREA as ZA_ZCITYAREA",
						        "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
								"ZPOI.ZSTREET as ZA_ZSTREET",
								"ZPOI.ZHOUSENO as ZA_ZHOUSE_NUMBER",
								PoiQueryColumns.categoryNameColumn(),
								PoiQueryColumns.cityAreaNameColumn(),
								"ZPOI.ZFAVORITE as ZA_ZFAVORITE",
								"ZPOI.ZISPRIVATE as ZA_ZISPRIVATE",
								"ZPOI.ZPHONE as ZA_ZPHONE",
								"ZPOI.ZADDRESS as ZA_ZADDRESS",
								"ZPOI.ZHOMEPAGE as ZA_ZHOMEPAGE",
								"ZPOI.ZZIP as ZA_ZZIP",
								"ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
								"CITYAREA.ZPARENTREGION as ZCITYAREA_ZCITY",
								"ZPOI.ZEMAIL as ZA_ZEMAIL",
								"ZVISIT.Z_PK as ZVISIT_Z_PK",
								"ZVISIT.ZDAYNUMBER as ZVISIT_ZDAYNUMBER",
								"ZVISIT.zperiodType as ZVISIT_ZPERIODTYPE",

								"ZVISIT.ZORDERINPERIOD as ZVISIT_ZORDERINPERIOD",
								"ZVISIT.ZPOI as ZVISIT_ZPOI",
								"ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
								"ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
								"ZPOI.ZNUMBEROFROOMS as ZA_ZNUMBEROFROOMS",
								"ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",

								"ZSUBJECT.ZSYMBOL as ZSYMBOL",

								"ZSUBJECT.ZCOLOR as ZA_MAINCOLOR",

								"ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
								"ZPOI.ZCITY as ZA_ZCITY",
								"ZVISIT.zcomments as visit_comment "
								,
								android.support.v4.media.StringHelpers.concat(" coalesce(ZDESCRIPTION.ZTEXTHTML, (select ZDESCRIPTION.ZTEXTHTML  FROM ZDESCRIPTION  WHERE  ZPOI.zidmtrip = ZDESCRIPTION .ZPOI " +
										"AND ZDESCRIPTION .ZPOIIDSHARE = Zpoi.zidshare " +
										"AND  ZDESCRIPTION .zpoiidlocal = Zpoi.zidlocal" +
                                        "  AND ZDESCRIPTION.zlanguage= '",currentLanguage,"' limit 1  ) ) AS ZDESCRIPTION_ZTEXTHTML "),

								" GROUP_CONCAT( TRIM( IFNULL(ZPOI.ZHOUSENO || ' ', '') || IFNULL(ZPOI.ZSTREET, '') ),'___###___' )  AS ZA_ZADDRESS_PATERN",

								" ''  AS ZCATEGORYTRANSLATION_zname"

						} ,

						SqlFormat.concat(id,"ZPOI.Z_PK="," LIMIT 1 ")
						, new String[0], null);
	}

    /**
     * Maps a list row; distance receives ZA_ZDURATION, readRating and readActive fill rating and
     * active, and readFromCursor then settles description.
     */
    public static Poi fromCursor(Cursor cursor)
    {
        Poi poi = new Poi(CursorReader.getInt("_id", cursor));
        poi.latitude = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
        poi.longitude = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
        poi.distance = CursorReader.getDouble("ZA_ZDURATION", cursor);
        poi.rating = CursorReader.readRating(cursor);
        poi.active = CursorReader.readActive(cursor);
        poi.name = CursorReader.getString("ZA_ZNAME", cursor);
        poi.picture = CursorReader.getString("ZA_ZPICTURE", cursor);
        poi.categoryId = CursorReader.getInt("ZA_ZCATEGORY_ZIDMTRIP", cursor);
        poi.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
        poi.mainColor = AppUtils.parseColorOrDefault(0, CursorReader.getString("ZA_MAINCOLOR", cursor));
        poi.symbol = CursorReader.getString("ZSYMBOL", cursor);
        poi.categoryName2 = CursorReader.getString("ZCATEGORY_ZNAME", cursor);
        poi.usedInTrip = (CursorReader.getInt("ZA_ZUSEDINTRIP", cursor) == 1);
        poi.numberOfVotes = CursorReader.getInt("ZA_ZNUMBEROFVOTES", cursor);
        poi.priceRange = CursorReader.getInt("ZA_ZPRICERANGE", cursor);
        poi.poiId = CursorReader.getInt("ZA_ZIDMTRIP", cursor);
        poi.shareId = CursorReader.getInt("ZA_ZIDSHARE", cursor);
        poi.localId = CursorReader.getString("ZA_ZIDLOCAL", cursor);
        poi.readFromCursor(cursor);
        return poi;
    }

    /**
     * Up to four POIs of active tour subjects in city cityId that link to tourId through
     * ZPOIRELATION and have a non-empty description, most popular first, excluding POIs carrying
     * tag 202 or the tag chosen by the zancillary subquery.
     */
    public static Cursor queryTourPois(int tourId, int cityId, String language, DatabaseHelper2 helper) {
        String sql = " SELECT distinct (ZPOI.Z_PK) AS  _id, zpicture.zimagefilename  AS ZA_ZPICTURE,zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP,"
                + PoiQueryColumns.poiNameColumn()
                + ",zpoi.zidmtrip as ZA_ZIDMTRIP,zpoi.zsubject as ZA_ZSUBJECT FROM zsubject  left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf left join zpoi on zpoi.zcity= "
                + cityId + " LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip" + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language) + DatabaseAccessor.joinPoiDescription(language)
                + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  WHERE  zguide.zisselected=1  AND zsubject.zisactive=1  AND zsubject.ztype='tour' AND zpoi.zsubject=zsubject.zidmtrip AND  zdescription.ZTEXTHTML   != ''  AND ZPOIRELATION.ztopoi ="
                + tourId +
                " AND ZPOI.zidmtrip not in( select POIMTRIP.zidmtrip FROM zmodeltag  left join zpoi POIMTRIP ON zmodeltag.zmodelid=POIMTRIP.zidmtrip AND zmodeltag.zmodeltype='poi'  WHERE  POIMTRIP.zcity="
                + cityId + " and POIMTRIP.zisactive=1  AND (zmodeltag.ztag= ( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 )  OR zmodeltag.ztag=202) )  GROUP BY ZPOI.Z_PK order by ZPOI.zpopularityrank desc LIMIT 4";
        return helper.rawQuery(sql, null);
    }

    /**
     * Lightweight reader for rating lists: id, coordinates, ZA_ZDURATION into distance, rating,
     * category name and id, trip usage, favourite flag and vote count; every other field keeps its
     * default.
     */
    public static Poi fromRatingCursor(Cursor cursor)
    {
        Poi poi = new Poi(CursorReader.getInt("_id", cursor));
        poi.latitude = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
        poi.longitude = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
        poi.distance = CursorReader.getDouble("ZA_ZDURATION", cursor);
        poi.rating = CursorReader.getFloat("ZA_ZRATING", cursor);
        poi.categoryName2 = CursorReader.getString("ZCATEGORY_ZNAME", cursor);
        poi.usedInTrip = (CursorReader.getInt("ZA_ZUSEDINTRIP", cursor) == 1);
        poi.isFavorite = (CursorReader.getInt("ZA_ZFAVORITE", cursor) == 1);
        poi.numberOfVotes = CursorReader.getInt("ZA_ZNUMBEROFVOTES", cursor);
        poi.categoryId = CursorReader.getInt("ZA_ZCATEGORY_ZIDMTRIP", cursor);
        return poi;
    }

    /**
     * Up to four POIs that the POI with server id poiId links to through ZPOIRELATION (zfrompoi is
     * poiId, ztopoi the listed POI), in the selected guide's city, most popular first, excluding
     * POIs tagged 202 or with the zancillary-chosen tag. Null when poiId is below 1.
     */
    public static Cursor queryRelatedPois(int poiId, DatabaseHelper2 helper)
    {
        if (poiId < 1) {
            return null;
        }
        String language = UserPreferences.getLanguageCode(helper.context);
        String joins = DatabaseAccessor.joinCityForGuide() + " LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF  left join zpoi on zpoi.zcity=city.zidmtrip  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=" + poiId + " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", language) + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", language) + " LEFT JOIN ZOPERATIONHOURS ON ZOPERATIONHOURS.ZPOI=ZPOI.zidmtrip " + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language) + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.zmodeltype='poi'";
        return helper.rawQuery(android.support.v4.media.StringHelpers.appendText(new StringBuilder(" SELECT "), PoiQueryColumns.joinColumns(PoiQueryColumns.poiShareColumns), " FROM zguide ", joins, " WHERE zguide.zisselected=1  AND zpoi.zcity=city.zidmtrip  AND ZPOIRELATION.ztopoi =ZPOI.zidmtrip AND ZPOI.zidmtrip not in( select ZPOI.zidmtrip FROM ZPOI  LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.zmodeltype='poi' WHERE (zmodeltag.ztag= ( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 )  OR zmodeltag.ztag=202) ) GROUP BY ZPOI.Z_PK order by ZPOI.zpopularityrank DESC LIMIT 4"), null);
    }

    /**
     * Deletes zvisit rows chosen by the period type, day number and trip clause built from the
     * three ints, with creatorClause for the current user id appended, then records a change on
     * the trip through touchUpdatedAt with periodRowId.
     */
    public static void deleteVisitDay(int tripId, int periodType, int periodRowId, DatabaseHelper2 helper)
    {
        helper.delete("zvisit",
                SqlFormat.buildClause(" zperiodType=", periodType, " AND zdaynumber=", " AND ztrip=", tripId).append(periodRowId).append(" AND ")
                .append(VisitQueries.creatorClause(UserSession.getUserId(helper.context))).toString(), null);
        Trip.touchUpdatedAt(periodRowId, helper);
    }

    /**
     * Reviews of the POI with local row poiPk, except those whose name equals the localized "me"
     * string. The CASE gives 0 to reviews in the user's language and 1 to others, and DESC puts
     * the 1s first; within each group the latest update comes first.
     */
    public static Cursor queryReviews(int poiPk, DatabaseHelper2 helper)
    {
        return helper.rawQuery(com.google.android.gms.maps.model.SharedHelpers.numberBuilder(poiPk,
                " SELECT ZREVIEW.rowid AS _id ,ZREVIEW.ZNAME AS ZREVIEW_ZNAME ,ZREVIEW.ZIDMTRIP AS ZREVIEW_ZIDMTRIP,ZREVIEW.ZTEXT AS ZREVIEW_ZTEXT,ZREVIEW.ZIDSHARE AS ZIDSHARE,ZREVIEW.ZCREATEDAT AS ZCREATEDAT,zsource.zsourcetype AS ZSOURCETYPE_ZIDMTRIP FROM zpoi  LEFT JOIN ZREVIEW ON zpoi.zidmtrip>0 and zpoi.zidmtrip=zreview.zpoi  LEFT JOIN zsource ON (ZSOURCE.ZMODELTYPE='review' AND ZSOURCE.ZMODELID=ZREVIEW.zidmtrip)  left join zguide ON zguide.zisselected=1  WHERE  ZPOI.Z_PK=",
                " AND ZREVIEW.zname!='").append(helper.context.getString(com.ceag.app.R.string.me))
                .append("' order by (CASE WHEN ZREVIEW.ZLANGUAGE=  '").append(UserPreferences.getLanguageCode(helper.context))
                .append("' THEN 0 else 1 END) DESC ,ZREVIEW.zupdatedat DESC ").toString(), null);
    }

    /**
     * Adds a distance column for the given point to the column list; a null point returns the list
     * unchanged, so no distance column is added.
     */
    public static String[] appendLocationArgs(GeoPoint paramLocation, String[] selectionArgs)
    {
        if (paramLocation == null) {
            return selectionArgs;
        }
        return PoiQueryColumns.addDistanceColumn(paramLocation.latitude, paramLocation.longitude, selectionArgs);
    }

    // Walks forward day by day from start and records the first day on which the POI is open.
    public static Poi findFirstOpenDay(double days, OffsetDateTime start, OffsetDateTime end, boolean includeTranslation, Cursor cursor, boolean includeSubject, DatabaseHelper2 helper)
    {
        // The POI is read with fromCursorDetailed, passing includeTranslation and includeSubject
        // as its first two flags and false as the third; days caps the number of passes, each
        // testing currentDate.
        Poi poi = fromCursorDetailed(includeTranslation, includeSubject, false, cursor, helper);
        OffsetDateTime currentDate = start;

        // days is a double, so a fractional count rounds up: 2.5 allows passes 0, 1 and 2.
        for (int day = 0; day < days; ++day)
        {
            HashMap<OffsetDateTime, FlagHolder> attributes = poi.attributes;
            FlagHolder holder;
            check:
            {
                try
                {
                    // A date answered earlier, always by the no-rules branch, is reused.
                    if (attributes.containsKey(currentDate))
                    {
                        holder = attributes.get(currentDate);
                        break check;
                    }

                    // loadRules reloads only when entries is empty, so after the first day the
                    // same rule list is reused. With no rules the day is open exactly when
                    // OperationHours.hasOpenHours reports none for the server id.
                    if (poi.loadRules(currentDate, end, helper).isEmpty())
                    {
                        holder = new FlagHolder(!OperationHours.hasOpenHours(poi.poiId, helper));
                        attributes.put(currentDate, holder);
                        break check;
                    }

                    DayOfWeek dayOfWeek = currentDate.getDayOfWeek();
                    // One flag per day from currentDate up to end, counted by daysBetweenOffsets;
                    // each rule ORs its weekdays into these flags.
                    int offsets = (int) TimeUtils.daysBetweenOffsets(currentDate, end);
                    boolean[] booleans = new boolean[offsets];
                    Iterator<OperationHours> operationHoursIterator = poi.entries.iterator();

                    while (operationHoursIterator.hasNext()) {
                        OperationHours operationHour = operationHoursIterator.next();
                        RangeType rangeType = operationHour.rangeType;

                        // All-year rules mark their weekdays whatever their state value.
                        if (rangeType == RangeType.ALL_YEAR)
                        {
                            for (int offset = 0; offset < offsets; ++offset) {
                                switch (currentDate.plusDays(offset).getDayOfWeek()) {
                                    case MONDAY: {
                                        booleans[offset] = booleans[offset] || operationHour.monday == 1;
                                        break;
                                    }
                                    case TUESDAY: {
                                        booleans[offset] = booleans[offset] || operationHour.tuesday == 1;
                                        break;
                                    }
                                    case WEDNESDAY: {
                                        booleans[offset] = booleans[offset] || operationHour.wednesday == 1;
                                        break;
                                    }
                                    case THURSDAY: {
                                        booleans[offset] = booleans[offset] || operationHour.thursday == 1;
                                        break;
                                    }
                                    case FRIDAY: {
                                        booleans[offset] = booleans[offset] || operationHour.friday == 1;
                                        break;
                                    }
                                    case SATURDAY: {
                                        booleans[offset] = booleans[offset] || operationHour.saturday == 1;
                                        break;
                                    }
                                    case SUNDAY: {
                                        booleans[offset] = booleans[offset] || operationHour.sunday == 1;
                                        break;
                                    }
                                }
                            }
                        }
                        else if (rangeType == RangeType.FOR_PERIOD)
                        {
                            // The rule's window is clipped to the search range: offset is the
                            // first day index inside the rule (0 when the rule has already
                            // started), endOffset the count of trailing days after the rule ends
                            // (0 when it ends after end).
                            int offset = (int) TimeUtils.daysBetweenOffsets(currentDate, currentDate.compareTo(operationHour.startDate) == Comparison.LESS.id ? operationHour.startDate.with(LocalTime.MIN) : currentDate);
                            int endOffset = (int) TimeUtils.daysBetweenOffsets((end.compareTo(operationHour.endDate) == Comparison.GREATER.id) ? operationHour.endDate.with(LocalTime.MAX) : end, end);

                            // Results are ORed, so an entry whose stateValue is not 1 adds nothing and
                            // never clears a day already marked.
                            for (boolean open = operationHour.stateValue == 1; offset >= 0 && endOffset >= 0 && offset < offsets - endOffset && offsets - endOffset > 0; ++offset) {
                                switch (currentDate.plusDays(offset).getDayOfWeek()) {
                                    case MONDAY: {
                                        booleans[offset] = booleans[offset] || (operationHour.monday == 1 && open);
                                        break;
                                    }
                                    case TUESDAY: {
                                        booleans[offset] = booleans[offset] || (operationHour.tuesday == 1 && open);
                                        break;
                                    }
                                    case WEDNESDAY: {
                                        booleans[offset] = booleans[offset] || (operationHour.wednesday == 1 && open);
                                        break;
                                    }
                                    case THURSDAY: {
                                        booleans[offset] = booleans[offset] || (operationHour.thursday == 1 && open);
                                        break;
                                    }
                                    case FRIDAY: {
                                        booleans[offset] = booleans[offset] || (operationHour.friday == 1 && open);
                                        break;
                                    }
                                    case SATURDAY: {
                                        booleans[offset] = booleans[offset] || (operationHour.saturday == 1 && open);
                                        break;
                                    }
                                    case SUNDAY: {
                                        booleans[offset] = booleans[offset] || (operationHour.sunday == 1 && open);
                                        break;
                                    }
                                }
                            }
                        } else if (rangeType == RangeType.ON_DATE)
                        {
                            // A date rule sets its day to its own state, replacing rather than
                            // ORing, so a closed date rule clears a day an earlier rule marked
                            // open, and a later rule can mark it again.
                            int offset = (int) TimeUtils.daysBetweenOffsets(currentDate, operationHour.onDate);
                            if (offset >= 0 && offset < offsets)
                            {
                                booleans[offset] = operationHour.stateValue == 1;
                            }
                        }
                    }

                    // The first open index moves currentDate forward by that many days; with days
                    // 0 and 1 closed and day 2 open, skippedDays is 2 and currentDate moves two
                    // days ahead.
                    int skippedDays = 0;

                    for (int offset = 0; offset < offsets; ++offset) {
                        if (booleans[offset]) {
                            if (skippedDays > 0)
                            {
                                currentDate = currentDate.plusDays(skippedDays);
                            }
                            holder = new FlagHolder(true);
                            break check;
                        }

                        ++skippedDays;
                    }
                }
                catch (Exception exception)
                {
                    // Any exception while evaluating counts as open.
                    holder = new FlagHolder(true);
                    break check;
                }
                // No open day in the window: the pass fails and currentDate advances by one day
                // for the next pass.
                holder = new FlagHolder(false);
            }

            // The first open day found is stored and the loop stops.
            if (holder != null && holder.enabled)
            {
                poi.firstAvailableDate = currentDate;
                break;
            }

            currentDate = currentDate.plusDays(1L);
        }

        return poi;
    }

    /**
     * Reader for queryCityPois rows, used when exporting local POIs. A row without a city takes
     * the current bounds' id, or city 1 when there are no bounds.
     */
    public static Poi fromDetailCursor(Cursor cursor, DatabaseHelper2 helper)
    {
        Poi poi = new Poi(CursorReader.getInt("_id", cursor));
        poi.poiId = CursorReader.getInt("ZA_ZIDMTRIP", cursor);
        poi.latitude = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
        poi.longitude = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
        poi.zip = CursorReader.getString("ZA_ZZIP", cursor);
        poi.street = CursorReader.getString("ZA_ZSTREET", cursor);
        poi.houseNumber = CursorReader.getString("ZA_ZHOUSE_NUMBER", cursor);
        poi.phone = CursorReader.getString("ZA_ZPHONE", cursor);
        poi.rating = CursorReader.getFloat("ZA_ZRATING", cursor);
        poi.name = CursorReader.getString("ZA_ZNAME", cursor);
        poi.picture = CursorReader.getString("ZA_ZPICTURE", cursor);
        poi.isFavorite = (CursorReader.getInt("ZA_ZFAVORITE", cursor) == 1);
        poi.categoryId = CursorReader.getInt("ZA_ZCATEGORY_ZIDMTRIP", cursor);
        poi.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
        poi.zip = CursorReader.getString("ZA_ZZIP", cursor);
        poi.municipality = CursorReader.getString("ZA_ZMUNICIPALITY", cursor);
        poi.categoryName2 = CursorReader.getString("ZCATEGORY_ZNAME", cursor);
        poi.cityAreaId = CursorReader.getInt("ZA_ZCITYAREA", cursor);
        poi.cityId = CursorReader.getInt("ZA_ZCITY", cursor);
        poi.email = CursorReader.getString("ZA_ZEMAIL", cursor);
        poi.usedInTrip = (CursorReader.getInt("ZA_ZUSEDINTRIP", cursor) == 1);
        poi.homepage = CursorReader.getString("ZA_ZHOMEPAGE", cursor);
        poi.numberOfVotes = CursorReader.getInt("ZA_ZNUMBEROFVOTES", cursor);
        poi.description = CursorReader.getString("ZDESCRIPTION_ZTEXTHTML", cursor);
        if (poi.cityId < 1) {
            BoundsFilter boundsFilter = AppHelper.getCurrentBounds(helper);
            if (boundsFilter != null) {
                poi.cityId = boundsFilter.id;
            } else {
                poi.cityId = 1;
            }

        }
        poi.idLocal = CursorReader.getString("ZA_ZIDLOCAL", cursor);
        poi.manuallyDeleted = (CursorReader.getInt("ZA_ZMANUALLYDELETEDFROMTRIP", cursor) == 1);
        poi.isPrivate = (CursorReader.getInt("ZA_ZISPRIVATE", cursor) == 1);
        poi.shareId = CursorReader.getInt("ZA_ZIDSHARE", cursor);
        // activeFlag mirrors ZA_ZALREADYSUGGESTED; toJson sends it back as alreadySuggested.
        poi.activeFlag = (CursorReader.getInt("ZA_ZALREADYSUGGESTED", cursor) == 1);
        poi.createdAt = CursorReader.getInt("ZA_ZCREATEDAT", cursor);
        return poi;
    }

    /**
     * Local user POIs to upload: no server id (zidmtrip -1), in the selected guide's city, with a
     * subject, and either never shared (zidShare below 1) or updated after the last share. Ordered
     * by Z_PK.
     */
    public static Cursor queryCityPois(DatabaseHelper2 helper)
    {
        String joins = DatabaseAccessor.joinCityAreaRegion("ZPOI.zcityarea") + DatabaseAccessor.joinCityRegionType("ZPOI.ZCITY") + " left join ztrip on ztrip.zismain=1 " + DatabaseAccessor.joinVisitRelations(false, false) + " left join ZDESCRIPTION ON ZPOI.zidlocal=ZDESCRIPTION.ZPOIIDLOCAL AND ZDESCRIPTION.ZPOIIDLOCAL!='' AND zdescription.zlanguage= " + DatabaseAccessor.quoteLiteral(UserPreferences.getLanguageCode(helper.context));
        return helper.query("ZPOI", " left join zguide ON zguide.zisselected=1  left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " + joins + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ", PoiQueryColumns.poiDetailColumns, "ZPOI.zidmtrip=-1 and CITY.zguide=zguide.zidmtrip AND ZSUBJECT.ZIDMTRIP>0 AND ( ZPOI.zidShare <1  OR (ZPOI.zidShare >0 AND ZPOI.zupdatedAt >0 AND ZPOI.zupdatedAt > ZPOI.zsharedAt))", new String[0], "ZPOI.Z_PK");
    }

    /**
     * The three flags act as follows: shouldShowRating goes to formatDistance,
     * shouldShowPriceRange adds city area and featured, and shouldShowDuration, when true, skips
     * the whole block below, leaving coordinates, rating, subject and trip usage at their
     * defaults.
     */
    public static Poi fromCursorDetailed(boolean shouldShowRating, boolean shouldShowDuration, boolean shouldShowPriceRange, Cursor cursor, DatabaseHelper2 context) {
        int _id = CursorReader.readInt("_id", cursor);
        Poi poi = new Poi(_id);
        poi.poiId = CursorReader.readInt("ZA_ZIDMTRIP", cursor);
        double distance2 = -1;
        int index;
        // Rows without a ZA_ZDISTANCE column keep distance -1 and an empty category text.
        index = cursor.getColumnIndex("ZA_ZDISTANCE");
        if (index != -1) {
            distance2 = cursor.getDouble(index);
            distance2 = BoundsFactory.convertDistance(distance2);
        }
        Context context2 = context.context;
        poi.category = "";
        poi.distance = distance2;
        // formatDistance gets the converted distance and the shouldShowRating flag; a distance of
        // -1 leaves the text empty.
        if (distance2 > -1.0) poi.category = BoundsFactory.formatDistance(distance2, shouldShowRating, context2);
        poi.name = CursorReader.readString("ZA_ZNAME", cursor);
        poi.subjectType = CursorReader.readString("ZSUBJECT_ZTYPE", cursor);
        if (shouldShowPriceRange) poi.cityAreaName = CursorReader.readString("ZCITYAREA_ZNAME", cursor);
        if (shouldShowPriceRange) poi.featured2 = (CursorReader.readInt("ZA_ZFEATURED", cursor) == 1);
        poi.picture = CursorReader.readText("ZA_ZPICTURE", cursor);
        if (!shouldShowDuration) {
            int categoryIndex = cursor.getColumnIndex("ZA_ZPRICERANGE");
            int priceRange = categoryIndex > -1 ? cursor.getInt(categoryIndex) : 0;
            poi.rating = CursorReader.readRating(cursor);
            poi.active = CursorReader.readBoolean(cursor);
            poi.priceRange = priceRange;
            poi.categoryName2 = CursorReader.readString("ZCATEGORY_ZNAME", cursor);
            poi.subjectId = CursorReader.readInt("ZSUBJECT_ZIDMTRIP", cursor);
            poi.symbol = CursorReader.readString("ZSYMBOL", cursor);
            poi.municipality = CursorReader.readString("ZA_ZMUNICIPALITY", cursor);
            poi.usedInTrip = CursorReader.readInt("ZA_ZUSEDINTRIP", cursor) == 1;
            poi.isFavorite = CursorReader.readInt("ZA_ZFAVORITE", cursor) == 1;
            poi.citySku = CursorReader.readString("ZCITY_ZSKU", cursor);
            // closed takes ZSHOW_PICTURE from the subject configuration.
            poi.closed = CursorReader.readInt("ZSHOW_PICTURE", cursor) == 1;
            poi.pictureId = CursorReader.readInt("ZA_ZPICTURE_IDMTRIP", cursor);
            poi.mainColor = AppUtils.parseColorOrDefault(0, CursorReader.readString("ZA_MAINCOLOR", cursor));
            // Normalized to exactly 0 or 1.
            poi.usedInCurrentDayPeriod = CursorReader.readInt("ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD", cursor) == 1 ? 1 : 0;
            poi.creatorId = CursorReader.readInt("ZVISIT_ZCREATORID", cursor);
            poi.creatorType = CursorReader.readString("ZVISIT_ZCREATORTYPE", cursor);
            poi.isLocal = (CursorReader.readInt("ZVISIT_ZISLOCAL", cursor) == 1);
            poi.latitude = CursorReader.readCoordinate("ZA_ZLATITUDE", cursor);
            poi.longitude = CursorReader.readCoordinate("ZA_ZLONGITUDE", cursor);
        }
        return poi;
    }

    /**
     * True when queryFavoriteSubjectIds returns a row; false on no row or any error.
     */
    public static boolean hasRows(DatabaseHelper2 context2) {
        try (Cursor cursor = queryFavoriteSubjectIds(context2)) {
            return ((null != cursor) && 0 < cursor.getCount());
        } catch (Throwable ignore) {
        }

        return false;
    }

    /**
     * Planning statistics per category id for categories in the selected guide's genius list that
     * have at least one active, visible POI in its city. Each entry carries the configured
     * maximum, duration and weight, the user's intensity setting and two sums of favourite POI
     * durations.
     */
    public static SparseArray getCategoryStats(DatabaseHelper2 context2) {
        SparseArray stats = new SparseArray();
        try (Cursor cursor = context2.rawQuery(" SELECT " +
                " zcategory.zname," +
                "zcategory.zidmtrip," +
                "ZSUBJECTCONFCATEGORYITEM.ZMAX_NUM_GENIUS," +
                "ZSUBJECTCONFCATEGORYITEM.ZDURATION," +
                "ZSUBJECTCONFCATEGORYITEM.ZINTENSITY_WEIGHT," +
                "(select sum(ZPOI.ZDURATION) from ZPOI  WHERE  zpoi.zcity=city.zidmtrip AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  AND zpoi.ZCATEGORY=zcategory.zidmtrip AND ZPOI.zfavorite=1 AND (ZPOI.zmanuallydeletedfromtrip=0  OR ZPOI.zmanuallydeletedfromtrip is Null)) as SUM_DO_REGENERATE," +
                " (select sum(ZPOI.ZDURATION) from ZPOI  LEFT JOIN ZVISIT ON ZPOI.zidmtrip=ZVISIT.ZPOI and ZPOI.zidshare=ZVISIT.zpoiidshare and ZPOI.zidlocal=ZVISIT.zpoiidlocal  where  zpoi.zcity=city.zidmtrip  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  AND ZPOI.zfavorite=1  AND ( ZPOI.zmanuallydeletedfromtrip=0 OR ZPOI.zmanuallydeletedfromtrip is Null)  AND ZPOI.ZCATEGORY=zcategory.zidmtrip  AND ZVISIT.z_pk is null ) as SUM_DO_NOT_REGENERATE " +
                " FROM zcategory  " +
                "LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.zcategory=zcategory.zidmtrip " +
                "LEFT JOIN zguide ON zguide.zsubjectconf=ZSUBJECTCONFCATEGORYITEM.zsubjectconf " +
                DatabaseAccessor.joinCityForGuide() +
                " WHERE zguide.zisselected=1 AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1   AND         (            SELECT ZPOI.Z_PK              FROM ZPOI             WHERE zpoi.zcity = city.zidmtrip AND                    ZPOI.ZCATEGORY = ZCATEGORY.ZIDMTRIP AND                    ZPOI.zisactive = 1 AND                    zpoi.ZHIDDEN  = 0             LIMIT 1        ) >      0 ", null)) {
            while ((null != cursor) && cursor.moveToNext()) {
                CategoryStats stats2 = new CategoryStats();
                // These defaults are overwritten from the row below for every category; only
                // intensity comes from preferences, keyed "U_INTENSITY_<id>" with 2.5 as fallback.
                stats2.intensity = 0;
                stats2.intensityWeight = 1;
                stats2.duration = 30;
                stats2.maxNumGenius = 100;
                stats2.name = cursor.getString(0);
                int catId = cursor.getInt(1);

                // the user's own intensity for this category, 2.5 when not set
                Context context3 = context2.context;
                String key_catId = "U_INTENSITY_" + catId;
                float intensityDefault = 2.5f;
                float userIntensity = UserPreferences.getInstance(context3).getFloatPref(key_catId, intensityDefault);
                stats2.intensity = userIntensity;
                stats2.categoryId = catId;
                stats2.maxNumGenius = cursor.getInt(2);
                stats2.duration = cursor.getInt(3);
                stats2.intensityWeight = cursor.getInt(4);
                // SUM_DO_REGENERATE sums durations of all favourite, not-removed POIs of the
                // category; SUM_DO_NOT_REGENERATE only of those without any visit. A NULL sum
                // reads as 0 through Cursor.getInt.
                stats2.sumDoRegenerate = cursor.getInt(5);
                stats2.sumDoNotRegenerate = cursor.getInt(6);
                // A repeated category id replaces the earlier entry.
                stats.put(stats2.categoryId, stats2);
            }
        } catch (Throwable ignore) {
        }
        return stats;
    }


    /**
     * Reader for buildPoiDetailCursor rows. Several booleans carry other meanings: favorite is
     * ZA_HAS_NEAR_BY, booked ZA_HAS_TOUR_PASS, checked ZA_HAS_BOOKING_INFO and hasAudio
     * ZA_HAS_VALID_PERIOD.
     */
    public static Poi fromCursorFull(Cursor cursor, DatabaseHelper2 context2) {
        Poi poi = new Poi(CursorReader.readInt("_id", cursor));
        // POIs in a city whose SKU contains "_mtrip" get priceRange -1; others keep the stored
        // range.
        poi.priceRange = AppUtils.nullToDefault(CursorReader.readText("ZCITY_ZSKU", cursor), "").contains("_mtrip") ? -1
                : CursorReader.readInt("ZA_ZPRICERANGE", cursor);
        poi.poiId = CursorReader.readInt("ZA_ZIDMTRIP", cursor);
        poi.latitude = CursorReader.readCoordinate("ZA_ZLATITUDE", cursor);
        poi.longitude = CursorReader.readCoordinate("ZA_ZLONGITUDE", cursor);
        poi.street = CursorReader.readString("ZA_ZSTREET", cursor);
        poi.userId = CursorReader.readInt("ZA_ZUSERID", cursor);
        poi.idLocal = CursorReader.readString("ZA_ZIDLOCAL", cursor);
        poi.houseNumber = CursorReader.readString("ZA_ZHOUSE_NUMBER", cursor);
        String phone = AppUtils.nullToDefault(CursorReader.readString("ZA_ZPHONE", cursor), "");
        // Line breaks inside the phone text are removed.
        phone = phone.replace("\n", "");
        poi.phone = phone;
        poi.rating = CursorReader.readRating(cursor);
        poi.active = CursorReader.readBoolean(cursor);
        poi.name = CursorReader.readString("ZA_ZNAME", cursor);
        String traductionName = AppUtils.nullToDefault(CursorReader.readString("ZA_ZNAME_TRADUCTION", cursor), poi.name);
        poi.translatedName = traductionName;
        poi.picture = CursorReader.readString("ZA_ZPICTURE", cursor);
        poi.pictureId = CursorReader.readInt("ZA_ZPICTURE_IDMTRIP", cursor);
        // The picture share URL is kept only for POIs without a server id.
        if (1 > poi.poiId) {
            String pictureShareUrl = CursorReader.readString("ZA_ZPICTURE_SHARE_URL", cursor);
            poi.pictureShareUrl = pictureShareUrl;
        }
        boolean hasReview = (0 < CursorReader.readInt("ZA_HAS_REVIEW", cursor));
        poi.hasReview = hasReview;
        poi.isFavorite = CursorReader.readInt("ZA_ZFAVORITE", cursor) == 1;
        poi.categoryId = CursorReader.readInt("ZA_ZCATEGORY_ZIDMTRIP", cursor);
        poi.subjectId = CursorReader.readInt("ZSUBJECT_ZIDMTRIP", cursor);
        poi.mainColor = AppUtils.parseColorOrDefault(0, CursorReader.readString("ZA_MAINCOLOR", cursor));
        poi.symbol = CursorReader.readString("ZSYMBOL", cursor);
        poi.subjectType = CursorReader.readString("ZSUBJECT_ZTYPE", cursor);
        poi.municipality = CursorReader.readString("ZA_ZMUNICIPALITY", cursor);
        String categoName2 = CursorReader.readString("ZCATEGORYTRANSLATION_zname", cursor);
        if (AppUtils.isBlank(categoName2)) {
            categoName2 = CursorReader.readString("ZCATEGORY_ZNAME", cursor);
        }

        poi.categoryName2 = categoName2;
        poi.email = CursorReader.readString("ZA_ZEMAIL", cursor);
        poi.duration = CursorReader.readDouble("ZA_ZDURATION", cursor);
        poi.address2 = getFirstSplitValue("ZA_ZADDRESS_PATERN", cursor);
        poi.hasAudio = CursorReader.readInt("ZA_HAS_VALID_PERIOD", cursor) > 0;
        poi.homepage = CursorReader.readString("ZA_ZHOMEPAGE", cursor);
        poi.numberOfVotes = CursorReader.readInt("ZA_ZNUMBEROFVOTES", cursor);
        poi.roomCount = CursorReader.readInt("ZA_ZNUMBEROFROOMS", cursor);
        poi.shareId = CursorReader.readInt("ZA_ZIDSHARE", cursor);

        poi.usedInTrip = 0 < CursorReader.readInt("ZA_ZUSEDINTRIP", cursor);

        poi.favorite = 0 < CursorReader.readInt("ZA_HAS_NEAR_BY", cursor);
        poi.booked = 0 < CursorReader.readInt("ZA_HAS_TOUR_PASS", cursor);
        poi.checked = 0 < CursorReader.readInt("ZA_HAS_BOOKING_INFO", cursor);

        poi.cityArea = CursorReader.readString("ZCITYAREA_ZNAME", cursor);
        poi.cityName2 = CursorReader.readString("ZCITY_ZNAME", cursor);
        poi.cityId = CursorReader.readInt("ZCITY_zidmtrip", cursor);

        // With a metro description the text is the localized line label followed by it; otherwise
        // the nearby stop names, or "".
        poi.accessInfo = "";
        String metro = CursorReader.readString("TRANSPORT_METRO", cursor);
        if (AppUtils.isBlank(metro)) {
            poi.accessInfo = AppUtils.nullToDefault(CursorReader.readText("ZA_TRANSPORT_INFO", cursor), "");
        } else {
            poi.accessInfo = poi.accessInfo + context2.context.getString(R.string.Line_s__tow_points_);
            poi.accessInfo += metro;
        }
        poi.readFromCursor(cursor);

        String bookingUrl = CursorReader.readString("visit_booking_url", cursor);
        poi.bookingUrl = AppUtils.validUrlOrEmpty(bookingUrl);

        poi.creatorId = CursorReader.readInt("ZVISIT_ZCREATORID", cursor);
        poi.creatorType = CursorReader.readString("ZVISIT_ZCREATORTYPE", cursor);
        poi.isLocal = CursorReader.readInt("ZVISIT_ZISLOCAL", cursor) == 1;
        poi.analyticsCategoryName = CursorReader.readString("analytics_zcategory_zname", cursor);

        // chain info is stored as two values joined by "###"
        String chainInfoString = AppUtils.nullToDefault(CursorReader.readText("ZACCO_ZIDMTRIP_CHAINCODE", cursor), "");
        // For "812###HB" chainCodeId gets 812 and colorHex "HB"; for "812###" split drops the
        // empty tail, leaving one part and colorHex ""; a blank column leaves both fields
        // untouched.
        String[] chainInfo = chainInfoString.split("###");
        if (!AppUtils.areAllBlank(chainInfo)) {
            String idValue = "";
            // The length checks make each part optional: the first needs at least one element, the
            // second at least two.
            if (null != chainInfo && 0 <= 0 - 1 + chainInfo.length) {
                String idStr = chainInfo[0] != null ? chainInfo[0].toString() : "";
                idValue = AppUtils.nullToDefault(idStr, "");
            }

            poi.chainCodeId = AppUtils.parseIntOrMinusOne(idValue);

            String colorValue = "";
            if (null != chainInfo && 1 <= chainInfo.length - 1) {
                String colorStr = chainInfo[1] != null ? chainInfo[1].toString() : "";
                colorValue = AppUtils.nullToDefault(colorStr, "");
            }

            poi.colorHex = AppUtils.nullToDefault(colorValue, "");
        }
        poi.editable = poi.poiId <= 0 && !AppUtils.isBlank(poi.idLocal);
        int reviewableValue = CursorReader.readInt("ZA_REVIEWABLE", cursor);
        poi.reviewable = reviewableValue == 1;
        return poi;
    }

    /**
     * Three totals over POIs of genius-listed categories in the selected guide: the vote sum, the
     * POI count and a correlated vote sum for the row's subject. Returns a two-element array of
     * zeros when no row comes back or on error.
     */
    public static int[] getVoteTotals(DatabaseHelper2 context2) {
        try (Cursor cursor = context2.rawQuery(" select sum( ZPOI.ZNUMBEROFVOTES ) ,count(ZPOI.Z_PK) ," +
                "(  select sum( ZPOI.ZNUMBEROFVOTES ) from zpoi poi " +
                " where  poi.zcity=city.zidmtrip AND poi.zsubject=ZSUBJECTCONFITEM.zsubject " +
                "AND poi.ZISACTIVE=1 " +
                "AND poi.ZHIDDEN  = 0 " +
                "AND poi.ZNUMBEROFVOTES>0 ) " +
                "from zguide " +
                " LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF =zguide.ZSUBJECTCONF " +
                " left join ZSUBJECTCONFITEM on ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONFITEM=ZSUBJECTCONFITEM.zidmtrip " +
                DatabaseAccessor.joinCityForGuide() + " left join zpoi on zpoi.zcity=city.zidmtrip AND ZPOI.zsubject=ZSUBJECTCONFITEM.zsubject " +
                " where  zguide.zisselected=1 " +
                " AND ZPOI.ZISACTIVE=1 " +
                " AND zpoi.ZHIDDEN  = 0 " +
                " AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1 ", null)) {
            if ((null != cursor) && cursor.moveToFirst()) {
                return new int[]{
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getInt(2)
                };
            }
        } catch (Throwable ignore) {
        }

        return new int[]{0, 0};
    }

    /**
     * Sets or clears the favourite flag of one row by Z_PK; false for ids below 1 or when no row
     * changed.
     */
    public static boolean setFavoriteByPk(int localId, DatabaseHelper2 db, boolean isFavorite) {
        if (1 > localId) return false;
        ContentValues cv = new ContentValues();
        cv.put("zfavorite", isFavorite ? 1 : 0);
        return 0 < db.update("ZPOI", "ZPOI.Z_PK=" + localId, cv, null);
    }

    /**
     * Loads only row id and coordinates; 0 is accepted as an id, and only negatives return null at
     * once.
     */
    public static Poi loadLocation(int localId, DatabaseHelper2 db) {
        if (0 > localId) return null;
        try (Cursor cursor = db.select("ZPOI", null, new String[]{"ZPOI.Z_PK", "ZPOI.zlatitude", "ZPOI.zlongitude"}, " ZPOI.Z_PK=" + localId + " LIMIT 1", new String[]{}, null)) {
            if ((null != cursor) && cursor.moveToFirst()) {
                Poi poi = new Poi(cursor.getInt(0));
                poi.latitude = cursor.getDouble(1);
                poi.longitude = cursor.getDouble(2);
                return poi;
            }
        } catch (Throwable ignore) {
        }

        return null;
    }

    /**
     * Marks every row with that server id as favourite; ids below 1 are ignored, and the flag is
     * only set, never cleared.
     */
    public static void setFavoriteByTripId(int serverId, DatabaseHelper2 db) {
        if (1 > serverId) return;
        ContentValues cv = new ContentValues();
        cv.put("zfavorite", 1);
        db.update("ZPOI", "zidmtrip=" + serverId, cv, null);
    }

    /**
     * Marks every row with that share id as favourite; ids below 1 are ignored, and the flag is
     * only set, never cleared.
     */
    public static void setFavoriteByShareId(int shareId, DatabaseHelper2 db) {
        if (1 > shareId) return;
        ContentValues cv = new ContentValues();
        cv.put("zfavorite", 1);
        db.update("ZPOI", "zidshare=" + shareId, cv, null);
    }

    /**
     * Reads a user POI from server JSON. Unlike the JSON constructor it takes "id" as shareId,
     * stores id_local in idLocal, marks the POI private with hasOpening set, reads the description
     * and ignores pictures.
     */
    public static Poi fromJson(JSONObject json) {
        Poi poi = new Poi();
        poi.categoryId = json.optInt("category_id");
        poi.cityId = json.optInt("city_id");
        poi.email = json.optString("email");
        poi.isPrivate = true;
        poi.hasOpening = true;
        poi.houseNumber = json.optString("house_no");
        poi.shareId = AppUtils.optIntFromJson(-1, "id", json);
        poi.idLocal = json.optString("id_local");
        poi.latitude = json.optDouble("latitude");
        poi.longitude = json.optDouble("longitude");
        poi.name = json.optString("name");
        poi.phone = json.optString("phone");
        poi.poiId = AppUtils.optIntFromJson(-1, "poi_id", json);
        poi.street = json.optString("street");
        poi.subjectId = json.optInt("subject_id");
        poi.zip = json.optString("zip");
        poi.description = json.optString("description");
        poi.userId = json.optInt("user_id");
        poi.activeFlag = true;
        return poi;
    }

    /**
     * ids are category ids for queryRecommendedPoisByCategories. An empty list returns at once,
     * because that query drops the category test for an empty list and would list every category.
     */
    public static ArrayList fromIds(ArrayList ids, DatabaseHelper2 db) {

        ArrayList list = new ArrayList();

        if (AppUtils.isEmptyList(ids)) return list;

        try (Cursor cursor = queryRecommendedPoisByCategories(ids, db)) {
            while ((null != cursor) && cursor.moveToNext()) {
                list.add(fromRatingCursor(cursor));
            }
        } catch (Throwable ignore) {
        }

        return list;
    }

    /**
     * Local id of the first row with that share id, "" when none or on error; unlike getLocalId it
     * has no share-id > 0 guard and swallows errors.
     */
    public static String getLocalIdByShareId(int shareId, DatabaseHelper2 db) {
        try (Cursor cursor = db.query("ZPOI", new String[]{"ZPOI.zidlocal"}, " zidshare =  " + shareId, null, null)) {
            if ((null != cursor) && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Throwable ignore) {
        }

        return "";
    }

    /**
     * Recomputes ZUSEDINTRIP (1 when any visit matches the filter from VisitQueries.poiClause) for
     * row markerId; with isFromTrip the row is also marked as manually removed from the trip.
     * Nothing changes when the count query returns no row.
     */
    public static void refreshUsedInTripByPk(int markerId, DatabaseHelper2 databaseHelper, boolean isFromTrip) {

        try (Cursor cursor = databaseHelper.rawQuery(" SELECT CASE WHEN " +
                "count(ZVISIT.z_pk)>0 THEN 1 ELSE 0 END " +
                " FROM ZVISIT " +
                " WHERE " + VisitQueries.poiClause(markerId) + " LIMIT 1 ", null)) {
            if (cursor == null || !cursor.moveToFirst()) return;

            int value = cursor.getInt(0);

            ContentValues values = new ContentValues();
            values.put("ZUSEDINTRIP", value);

            if (isFromTrip) {
                values.put("ZMANUALLYDELETEDFROMTRIP", "1");
            }

            databaseHelper.update("ZPOI",
                    "ZPOI.Z_PK=" + markerId, values, null);

        } catch (Throwable ignored) {
        }
    }

    /**
     * Lists POIs around userLocation within the maxDistance setting, as a rectangle. Null for a
     * null location. poiId, when positive, filters zpoi.zsubject; currentPoiCount, when positive,
     * excludes that Z_PK.
     */
    public static Cursor queryNearbyPois(int poiId, GeoPoint userLocation
            , int currentPoiCount, int subjectId, DatabaseHelper2 databaseHelper2) {

        if (userLocation == null)
            return null;

        // Sınırları hesapla
        BoundsFilter bounds = BoundsFactory.boundsAround(userLocation, AppSettings.getInstance(databaseHelper2.context).maxDistance);

        String languageCode = UserPreferences.getLanguageCode(databaseHelper2.context);

        // The translated column set gains a distance column for userLocation.
        String[] columns = appendLocationArgs(userLocation, PoiQueryColumns.poiTranslatedColumns);

        // A positive subjectId picks the city whose ZIDMTRIP equals it, with the region type
        // subquery for "city"; otherwise the selected guide's city join is used.
        String guideJoin = subjectId > 0
                ? (" LEFT JOIN ZCITY CITY ON CITY.ZIDMTRIP= "
                    + subjectId
                    + (" and CITY.ZREGIONTYPE=" + DatabaseAccessor.regionTypeSubquery("city")))
                : DatabaseAccessor.joinCityForGuide();

        String joinedGuides = guideJoin
                + " LEFT JOIN ZPOI on ZPOI.ZCITY=CITY.zidmtrip "
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode)
                + " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip "
                + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip "
                + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode)
                + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode)
                + " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ";

        // Rectangle test on raw latitude and longitude with BETWEEN, not a true circle.
        String guideFilter = " AND "
                + " (ZPOI.ZLATITUDE"
                + " BETWEEN " + bounds.minLat + " AND " + bounds.maxLat + " AND ZPOI.zlongitude"
                + " BETWEEN " + bounds.minLon + " AND " + bounds.maxLon + ")";


        String subjectFilter = poiId > 0 ? " AND zpoi.zsubject = " + poiId : "";

        String countFilter =
                currentPoiCount > 0
                        ? " AND ZPOI.Z_PK!=" + currentPoiCount
                        : "";

        // Ordered by ZA_ZDISTANCE descending when isDistanceOrdered accepts the location,
        // otherwise by name ascending.
        return databaseHelper2.queryJoined("ZGUIDE", joinedGuides, columns
                , " zguide.zisselected=1" + countFilter
                        + " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 "
                        + subjectFilter
                        + guideFilter, new String[0], BoundsFactory.isDistanceOrdered(userLocation) ? "ZA_ZDISTANCE DESC " : "ZA_ZNAME ASC ");
    }

    /**
     * Recomputes ZUSEDINTRIP for rows with server id poiid, matching visits on the POI's server,
     * share and local ids looked up by that server id; a missing POI compares against 0, 0 and ''.
     */
    public static void refreshUsedInTripById(int poiid, int pictureid, DatabaseHelper2 databaseHelper2) {
        try (Cursor cursor = databaseHelper2.rawQuery(" SELECT CASE WHEN " +
                "count(ZVISIT.z_pk)>0 THEN 1 ELSE 0 END " +
                "FROM ZVISIT " +
                " WHERE " +
                " ZVISIT.zpoi = ifnull((select zidmtrip FROM zpoi WHERE zidmtrip=" + poiid +
                " ),0)  AND ZVISIT.zpoiidshare = ifnull((select zidshare FROM zpoi WHERE zidmtrip=" + poiid +
                " ),0)  AND ZVISIT.zpoiidlocal = ifnull((select zidlocal FROM zpoi WHERE zidmtrip=" + poiid +
                " ),'') " +
                " LIMIT 1 ", null)) {

            ContentValues values = new ContentValues();
            if (cursor != null && cursor.moveToFirst()) {
                values.put("ZUSEDINTRIP", cursor.getInt(0));
                databaseHelper2.update("ZPOI", "zidmtrip" + "=" + poiid, values, null);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Favourite POIs from queryFavoritePois mapped with fromRatingCursor; errors return the list
     * so far.
     */
    public static ArrayList loadFavoritePois(DatabaseHelper2 databaseHelper2) {
        ArrayList list = new ArrayList();

        try {
            Cursor cursor = Poi.queryFavoritePois(databaseHelper2);
            try {
                while (cursor != null && cursor.moveToNext()) {
                    Poi poi = Poi.fromRatingCursor(cursor);
                    list.add(poi);
                }
            } catch (Throwable e) {
                if (cursor != null) {
                    cursor.close();
                }
                throw e;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable ignored) {
        }
        return list;
    }

    /**
     * Builds a multi-line opening-hours text from the rules and caches it in description3. Returns
     * "" without a context or without rules, and a failure stores and returns "".
     */
    public final String describe(Context context, DatabaseHelper2 db) {
        // Called with null dates, so loadAll receives no date range when entries is empty.
        loadRules(null, null, db);
        if (context != null && entries != null && !entries.isEmpty()) {
            // Once built, description3 is returned without looking at the rules again.
            if (description3 != null) {
                return description3;
            }
            String result;
            int i;

            try {
                StringBuilder text = new StringBuilder();

                // Sorting in place changes the order isOpenAt and isAvailableOn later see, since
                // they read the same entries list.
                Collections.sort(entries);
                String locale = UserPreferences.getLocale(context).getLanguage();
                String allYearDescription = "";
                String specialDatesDescription = "";
                String allPeriodsDescription = "";

                for (i = 0; entries != null && i < entries.size(); ++i) {
                    OperationHours rule = (OperationHours) entries.get(i);
                    // Open rules of coupon subjects print only "Valid from ... to ..." for dated
                    // periods and nothing otherwise; other open rules print their schedule line.
                    // Coupons also set AppUtils.language as a side effect.
                    if (rule.isOpen()) {
                        if ("coupon".equalsIgnoreCase(subjectType)) {
                            result = "";
                            AppUtils.language = UserPreferences.getLocale(context);
                            if (rule.rangeType == RangeType.FOR_PERIOD) {
                                OffsetDateTime startDate = rule.startDate;
                                OffsetDateTime endDate = rule.endDate;
                                if (startDate != null && endDate != null) {

                                    result = context.getString(R.string.Valid_from_STRING_to_STRING, startDate.format(AppUtils.getLongDateFormatterPlain(context)), endDate.format(AppUtils.getLongDateFormatterPlain(context)));
                                }
                            }
                            text.append(result);
                        } else {
                            text.append(AppUtils.formatScheduleText(rule, locale, context) + "\n");
                        }
                    } else if (rule.stateValue == 2) {
                        // State 2 rules contribute only their free text, when present.
                        if (!AppUtils.isBlank(rule.freeText)) {
                            text.append(rule.freeText);
                            text.append("\n");
                        }
                    } else if (rule.rangeType == RangeType.FOR_PERIOD) {
                        text.append(AppUtils.formatScheduleText(rule, locale, context));
                        text.append("\n");
                    } else if (rule.rangeType == RangeType.ON_DATE) {
                        // Closed date rules without hours are collected as dates later followed by
                        // the localized "Closed"; closed date rules with hours are formatted into
                        // allPeriodsDescription.
                        if (AppUtils.isBlank(AppUtils.formatOpeningHours(db.context, rule))) {
                            specialDatesDescription = specialDatesDescription + rule.onDate.format(AppUtils.getMediumDateTimeFormatter(context));
                            specialDatesDescription = specialDatesDescription + ", ";
                        } else {
                            allPeriodsDescription = allPeriodsDescription + AppUtils.formatScheduleText(rule, locale, context);
                            allPeriodsDescription = allPeriodsDescription + ", ";
                        }
                    } else if (rule.rangeType == RangeType.ALL_YEAR) {
                        // Closed all-year rules are gathered into one block appended after the
                        // main lines.
                        allYearDescription = allYearDescription + AppUtils.formatScheduleText(rule, locale, context);
                    }
                }
                // A single trailing newline is removed before the other blocks are added.
                i = text.toString().lastIndexOf("\n");
                if (i != -1 && i == text.length() - 1) {
                    text = new StringBuilder(text.substring(0, i));
                }

                if (!allYearDescription.isEmpty()) {
                    if (text.length() > 0) {
                        text.append("\n");
                    }
                    text.append(allYearDescription);
                    text.append("\n");
                }

                // The trailing ", " is cut: "A, B, " becomes "A, B", and the text then reads "A,
                // B: " followed by the localized "Closed".
                if (specialDatesDescription.length() > 2) {
                    specialDatesDescription = specialDatesDescription.substring(0, specialDatesDescription.length() - 2);
                }
                if (!specialDatesDescription.isEmpty()) {
                    text.append("\n");
                    text.append(specialDatesDescription);
                    text.append(": ");
                    text.append(db.context.getString(R.string.Closed));
                }

                if (allPeriodsDescription.length() > 2) {
                    allPeriodsDescription = allPeriodsDescription.substring(0, allPeriodsDescription.length() - 2);
                }
                // The other dated periods are appended directly, without a separator.
                if (!allPeriodsDescription.isEmpty()) {
                    text.append(allPeriodsDescription);
                }
                description3 = text.toString();
            } catch (Exception ignored) {
                description3 = "";
            }
            return description3;
        }
        return "";
    }

    /**
     * Field-by-field comparison required by Identifiable: besides GeoPoint's equals it compares
     * ids, flags, counts and display texts, while caches, rules, pictures and several other fields
     * are left out. other must not be null, since getClass is called on it.
     */
    @Override
    public boolean areContentsTheSame(Object other) {
        if (this.getClass() != other.getClass()) return false;
        if (!super.equals(other)) return false;
        Poi poi = (Poi) other;
        if (rowId != poi.rowId) return false;
        if (poiId != poi.poiId) return false;
        if (Float.compare(poi.rating, rating) != 0) return false;
        if (pictureId != poi.pictureId) return false;
        if (isFavorite != poi.isFavorite) return false;
        if (hasReview != poi.hasReview) return false;
        if (cityId != poi.cityId) return false;
        if (cityAreaId != poi.cityAreaId) return false;
        if (categoryId != poi.categoryId) return false;
        if (subjectId != poi.subjectId) return false;
        if (typeCode != poi.typeCode) return false;
        if (active != poi.active) return false;
        if (numberOfVotes != poi.numberOfVotes) return false;
        if (Double.compare(poi.distance2, distance2) != 0) return false;
        if (priceRange != poi.priceRange) return false;
        if (usedInTrip != poi.usedInTrip) return false;
        if (photoCount != poi.photoCount) return false;
        if (commentCount != poi.commentCount) return false;
        if (queryType != poi.queryType) return false;
        if (this.favorite != poi.favorite) return false;
        if (this.booked != poi.booked) return false;
        if (this.checked != poi.checked) return false;
        if (this.guideId != poi.guideId) return false;
        if (Double.compare(poi.distance, this.distance) != 0) return false;
        if (createdAt != poi.createdAt) return false;
        if (roomCount != poi.roomCount) return false;
        if (hasOpening != poi.hasOpening) return false;
        if (isPrivate != poi.isPrivate) return false;
        if (statusCode != poi.statusCode) return false;
        if (enabled != poi.enabled) return false;
        if (activeFlag != poi.activeFlag) return false;
        if (manuallyDeleted != poi.manuallyDeleted) return false;
        if (cityAreaCode != poi.cityAreaCode) return false;
        if (hasDescription != poi.hasDescription) return false;
        if (userId != poi.userId) return false;
        if (featured2 != poi.featured2) return false;
        if (checkedIn != poi.checkedIn) return false;
        if (closed != poi.closed) return false;
        if (hasAudio != poi.hasAudio) return false;
        if (orderIndex != poi.orderIndex) return false;
        if (reviewable != poi.reviewable) return false;
        if (level != poi.level) return false;
        if (creatorId != poi.creatorId) return false;
        if (isLocal != poi.isLocal) return false;
        if (featured != poi.featured) return false;
        if (hasAddress != poi.hasAddress) return false;
        if (!Objects.equals(name, poi.name)) return false;
        if (!Objects.equals(creatorType, poi.creatorType)) return false;
        if (!Objects.equals(translatedName, poi.translatedName))
            return false;
        if (!Objects.equals(phone, poi.phone)) return false;
        if (!Objects.equals(address2, poi.address2)) return false;
        if (!Objects.equals(homepage, poi.homepage)) return false;
        if (!Objects.equals(picture, poi.picture)) return false;
        if (!Objects.equals(categoryName2, poi.categoryName2))
            return false;
        if (!Objects.equals(zip, poi.zip)) return false;
        if (!Objects.equals(municipality, poi.municipality)) return false;
        if (!Objects.equals(email, poi.email)) return false;
        if (!Objects.equals(category, poi.category)) return false;
        if (!Objects.equals(colorHex, poi.colorHex)) return false;
        if (!Objects.equals(description, poi.description)) return false;
        if (!Objects.equals(description2, poi.description2))
            return false;
        if (!Objects.equals(address, poi.address)) return false;
        if (!Objects.equals(street, poi.street)) return false;
        if (!Objects.equals(houseNumber, poi.houseNumber))
            return false;
        if (!Objects.equals(idLocal, poi.idLocal)) return false;
        if (!Objects.equals(categoryName, poi.categoryName))
            return false;
        if (!Objects.equals(localId, poi.localId)) return false;
        if (!Objects.equals(firstAvailableDate, poi.firstAvailableDate))
            return false;
        if (!Objects.equals(symbol, poi.symbol)) return false;
        if (!Objects.equals(subjectType, poi.subjectType))
            return false;
        if (!Objects.equals(addressLine, poi.addressLine))
            return false;
        if (!Objects.equals(subtitle, poi.subtitle)) return false;
        if (!Objects.equals(cityName, poi.cityName)) return false;
        if (!Objects.equals(openHours, poi.openHours)) return false;
        if (!Objects.equals(accessInfo, poi.accessInfo))
            return false;
        if (!Objects.equals(ownerName, poi.ownerName))
            return false;
        if (!Objects.equals(contactEmail, poi.contactEmail))
            return false;
        if (!Objects.equals(alternateName, poi.alternateName))
            return false;
        if (!Objects.equals(cityAreaName, poi.cityAreaName))
            return false;
        if (!Objects.equals(bookingUrl, poi.bookingUrl))
            return false;
        if (!Objects.equals(label, poi.label)) return false;
        if (!Objects.equals(cityName2, poi.cityName2)) return false;
        if (!Objects.equals(category2, poi.category2)) return false;
        if (!Objects.equals(comment, poi.comment)) return false;
        if (!Arrays.equals(openingHourObjects, poi.openingHourObjects)) return false;
        if (!Objects.equals(analyticsCategoryName, poi.analyticsCategoryName))
            return false;
        return Objects.equals(utcOffset, poi.utcOffset);
    }

    /**
     * Builds and caches the display address from address2, cityAreaName and municipality. With
     * address2 "A", area "C" and municipality "M" it gives "A<br>C - M"; with only M, "A, M";
     * without address2, "C - M". With none of them addressText stays null and null is returned.
     */
    public final String getAddress() {
        try {
            if (this.addressText != null) {
                return this.addressText;
            }
            boolean isCityAreaBlank = AppUtils.isBlank(cityAreaName);
            boolean isMunicipalityBlank = AppUtils.isBlank(municipality);
            String addressPart = AppUtils.isBlank(address2) ? "" : AppUtils.valueOrDefault(address2, "");
            if (AppUtils.isBlank(addressPart)) {
                if (!isCityAreaBlank && !isMunicipalityBlank) {
                    this.addressText = cityAreaName + " - " + municipality;
                } else if (!isCityAreaBlank) {
                    this.addressText = cityAreaName;
                } else if (!isMunicipalityBlank) {
                    this.addressText = municipality;
                }
            } else if (!isCityAreaBlank && !isMunicipalityBlank) {
                this.addressText = addressPart + "<br>" + cityAreaName + " - " + municipality;
            } else if (!isCityAreaBlank) {
                this.addressText = addressPart + "<br>" + cityAreaName;
            } else if (!isMunicipalityBlank) {
                this.addressText = addressPart + ", " + municipality;
            } else {
                this.addressText = addressPart;
            }
        } catch (Exception e) {
            this.addressText = "";
        }

        return this.addressText;
    }

    // Formats the highest price category of this POI, or -1 when none is known
    public final String getMaxPriceText(BrowserCallbacks browserCallbacks, DatabaseHelper2 db) {
        // -1.0 stays when there is no price row or the price is NULL; formatPrice receives it
        // either way.
        double price = -1.0;

        try (Cursor cursor = db.rawQuery(" SELECT   zpoipricecategory.zprice " +
                " FROM zpoipricecategory " +
                " LEFT JOIN zguide ON zguide.zisselected=1 " +
                " LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip " +
                " LEFT JOIN zcurrency ON zcurrency.zidmtrip=zcity.zcurrency " +
                " LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZPOIpricecategory.ZPOI " +
                " WHERE " +
                " ZPOIpricecategory.ZPOI= " + poiId + " order by zpoipricecategory.zprice  DESC limit 1", null)) {

            if (cursor != null && cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    price = cursor.getDouble(0);
                }
            }
        } catch (Throwable ignored) {
        }
        return browserCallbacks.formatPrice(price);
    }

    /**
     * With a null context it returns the cached value, possibly null, without loading. Once built,
     * the text is returned from then on, including "" after a failure. loadPriceCategories
     * also loads when priceCategories is null.
     */
    public final String getPriceText(Context context, DatabaseHelper2 db) {
        try {
            if (context == null) return priceText;
            if (priceText != null) return priceText;

            loadPriceCategories(db);
            Currency2 currency = Currency2.loadSelected(db);

            if (priceText == null) priceText = "";

            // Amounts below 0 add the bare title with no newline, 0 adds the title, ": " and the
            // localized "Free" with a newline, positive amounts a formatted price and a newline.
            // For -1 Guided, 0 Kids, 12 Adults the text starts "GuidedKids: ".
            for (PriceCategoryQuery item : (ArrayList<PriceCategoryQuery>) priceCategories) {
                if (item.amount < 0) {
                    priceText += item.title;
                } else if (item.amount == 0) {
                    priceText += item.title;
                    priceText += ": " + context.getString(R.string.Free);
                    priceText += "\n";
                } else {
                    priceText += item.title + ": " + AppUtils.formatPrice(item.amount, currency == null ? null : currency.name, db.context) + "\n";
                }
            }

        } catch (Exception ignored) {
            priceText = "";
        }
        return priceText;
    }

    /**
     * Loads only while the list is null or empty, so a POI with no categories queries again on every call.
     * Columns 0 and 2 hold the amount and the title, and rows with a blank title are skipped.
     */
    public final void loadPriceCategories(DatabaseHelper2 databaseHelper2) {
        if (priceCategories == null || priceCategories.isEmpty()) {
            ArrayList list = new ArrayList();

            try {
                // Columns used: 0 the amount, 2 the title, 4 compared with "tour" and 5 searched
                // for "_mtrip".
                Cursor cursor = PriceCategoryQuery.buildPriceCategoryQuery(poiId, databaseHelper2);
                try {
                    while (cursor != null && cursor.moveToNext()) {
                        String title = cursor.getString(2);
                        if (AppUtils.isBlank(title)) {
                            continue;
                        }
                        PriceCategoryQuery priceCategory = new PriceCategoryQuery();

                        String amount = cursor.getString(0);

                        // Non-tour entries whose source is marked "_mtrip" are skipped
                        if (!"tour".equalsIgnoreCase(cursor.getString(4))
                                && AppUtils.valueOrDefault(cursor.getString(5), "").contains("_mtrip")) {
                            continue;
                        }

                        // A NULL amount becomes -1, which getPriceText prints as the title alone.
                        if (amount != null) {
                            priceCategory.amount = cursor.getDouble(0);
                        } else {
                            priceCategory.amount = -1.0D;
                        }

                        priceCategory.title = title;
                        list.add(priceCategory);
                    }
                } catch (Throwable e) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    throw e;
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable ignored) {
            }
            // The list is stored even when reading failed midway, keeping the rows read so far.
            priceCategories = list;
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Two POIs are equal when they share any positive id (row, server or share) or the local id
     * ignoring case, and then also agree on enabled and cityAreaCode. Both with rowId 5 and equal
     * flags are equal even when their names differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Poi) {
            Poi other = (Poi) obj;
            boolean isEqual = (rowId > 0 && rowId == other.rowId) ||
                    (poiId > 0 && poiId == other.poiId) ||
                    (shareId > 0 && shareId == other.shareId) ||
                    (!AppUtils.isBlank(localId) && localId.equalsIgnoreCase(other.localId));
            if (isEqual) {
                isEqual = enabled == other.enabled && cityAreaCode == other.cityAreaCode;
            }
            return isEqual;
        }
        return false;
    }

    /**
     * Answers whether the POI is open during a trip item period whose startPeriod and endPeriod
     * are hours, compared in minutes (hour times 60). A null type or time counts as open; results
     * are cached in extraMap under the time and type.
     */
    public final boolean isOpenAt(OffsetDateTime time, final TripItemType tripItemType, DatabaseHelper2 helper) {
        if (tripItemType == null || time == null) {
            return true;
        }
        String key = time.toEpochSecond() + "_" + tripItemType.id;
        if (extraMap.containsKey(key)) {
            return (Boolean) extraMap.get(key);
        }
        // No rules: open exactly when the server id has no opening hours recorded.
        if (loadRules(time, time, helper).isEmpty()) {
            boolean isOpen = !OperationHours.hasOpenHours(poiId, helper);
            extraMap.put(time.toEpochSecond() + "_" + tripItemType.id, isOpen);
            return isOpen;
        }
        // Day and month are compared without the year, so period and date rules repeat every year.
        int day = time.getDayOfMonth();
        DayOfWeek dayOfWeek = time.getDayOfWeek();
        int month = time.getMonthValue();
        // set when any rule marks the poi as open
        boolean hasOpenRule = false;
        for (OperationHours operationHours : (ArrayList<OperationHours>) entries) {
            RangeType rangeType = operationHours.rangeType;
            // Period and all-year rules end in one of three ways: return a decision, continue to
            // the next rule, or fall to the return false after this branch. So a matching period
            // or all-year rule that neither opens nor is skipped makes the POI closed.
            if (rangeType != RangeType.ON_DATE) {
                if (rangeType == RangeType.FOR_PERIOD) {
                    if (operationHours.stateValue == 1) {
                        hasOpenRule = true;
                    }
                    boolean dayMatches;
                    switch (dayOfWeek) {
                        case SUNDAY:
                            dayMatches = operationHours.sunday == 1;
                            break;
                        case MONDAY:
                            dayMatches = operationHours.monday == 1;
                            break;
                        case TUESDAY:
                            dayMatches = operationHours.tuesday == 1;
                            break;
                        case WEDNESDAY:
                            dayMatches = operationHours.wednesday == 1;
                            break;
                        case THURSDAY:
                            dayMatches = operationHours.thursday == 1;
                            break;
                        case FRIDAY:
                            dayMatches = operationHours.friday == 1;
                            break;
                        case SATURDAY:
                            dayMatches = operationHours.saturday == 1;
                            break;
                        default:
                            dayMatches = true;
                            break;
                    }
                    OffsetDateTime startDate = operationHours.startDate;
                    boolean inRange;
                    // A rule from month 6, day 10 to month 8, day 20 holds month 7, day 15 inside
                    // the month-day window; month 6, day 5 is outside, so the instants decide,
                    // which only helps when the rule's dates carry the asked year.
                    if (startDate != null && operationHours.endDate != null) {
                        int yeardays = startDate.getDayOfMonth();
                        int yearmon = operationHours.startDate.getMonthValue();
                        int yeardaye = operationHours.endDate.getDayOfMonth();
                        int yearmone = operationHours.endDate.getMonthValue();
                        if (operationHours.endDate.compareTo(operationHours.startDate) != Comparison.LESS.id) {
                            inRange = !(month <= yearmon && (month != yearmon || day < yeardays)
                                    || month >= yearmone && (month != yearmone || day > yeardaye));
                            if (!inRange) {
                                inRange = time.isAfter(operationHours.startDate) && time.isBefore(operationHours.endDate);
                            }
                        } else {
                            // period wraps around the end of the year
                            inRange = month < yearmon
                                    || month == yearmon && day <= yeardays
                                    || month > yearmone
                                    || month == yearmone && day >= yeardaye;
                        }
                    } else if (startDate != null) {
                        // With only a start date the rule runs to the year's end; with only an end
                        // date from the year's start; with neither it always applies.
                        int yeardays = startDate.getDayOfMonth();
                        int yearmon = operationHours.startDate.getMonthValue();
                        inRange = month > yearmon || month == yearmon && day >= yeardays;
                    } else {
                        OffsetDateTime endDate = operationHours.endDate;
                        if (endDate == null) {
                            inRange = true;
                        } else {
                            int yeardaye = endDate.getDayOfMonth();
                            int yearmone = operationHours.endDate.getMonthValue();
                            inRange = month < yearmone || month == yearmone && day <= yeardaye;
                        }
                    }
                    if (!dayMatches || !inRange) {
                        continue;
                    }
                    int endTimeHour = operationHours.endTimeHour;
                    // No times, or all four times zero, make a whole-day rule: state 1 opens,
                    // state 0 closes, other states skip the rule.
                    if (endTimeHour <= -1 && operationHours.startTimeHour <= -1
                            || endTimeHour == 0 && operationHours.startTimeHour == 0 && operationHours.endTimeMin == 0 && operationHours.startTimeMin == 0) {
                        int stateValue = operationHours.stateValue;
                        if (stateValue != 0) {
                            if (stateValue == 1) {
                                extraMap.put(key, Boolean.TRUE);
                                return true;
                            }
                            continue;
                        }
                        extraMap.put(key, Boolean.FALSE);
                    } else {
                        // Only a start time: a closed rule starting at or before the period start
                        // closes; an open rule starting at or before the period end opens;
                        // otherwise the rule is skipped.
                        if (endTimeHour <= -1) {
                            int startTimeHour = operationHours.startTimeHour;
                            if (startTimeHour > -1) {
                                int stateValue = operationHours.stateValue;
                                if (stateValue == 0 && startTimeHour * 60 + operationHours.startTimeMin <= tripItemType.startPeriod * 60) {
                                    extraMap.put(key, Boolean.FALSE);
                                    return false;
                                }
                                if (stateValue == 1 && startTimeHour * 60 + operationHours.startTimeMin <= tripItemType.endPeriod * 60) {
                                    extraMap.put(key, Boolean.TRUE);
                                    return true;
                                }
                                continue;
                            }
                        }
                        // Only an end time: an open rule ending at or after the period start
                        // opens; a closed rule ending at or after the period end closes; otherwise
                        // the rule is skipped.
                        if (endTimeHour > -1 && operationHours.startTimeHour <= -1) {
                            int stateValue = operationHours.stateValue;
                            if (stateValue != 0 || endTimeHour * 60 + operationHours.endTimeMin < tripItemType.endPeriod * 60) {
                                if (stateValue == 1 && endTimeHour * 60 + operationHours.endTimeMin >= tripItemType.startPeriod * 60) {
                                    extraMap.put(key, Boolean.TRUE);
                                    return true;
                                }
                                continue;
                            }
                            extraMap.put(key, Boolean.FALSE);
                        } else {
                            if (endTimeHour <= -1) {
                                continue;
                            }
                            int startTimeHour = operationHours.startTimeHour;
                            if (startTimeHour <= -1) {
                                continue;
                            }
                            // Both times, open state: the rule must overlap the period, both ends
                            // are clipped to the period widened by one hour on each side, and at
                            // least 60 minutes must remain. Period 9 to 12 with hours 10:00 to
                            // 11:30 keeps 90 minutes and opens; 11:30 to 12:00 keeps 30 and is
                            // skipped.
                            int printTimeStart = startTimeHour * 60 + operationHours.startTimeMin;
                            int printTimeEnd = endTimeHour * 60 + operationHours.endTimeMin;
                            int stateValue = operationHours.stateValue;
                            if (stateValue != 0) {
                                if (stateValue == 1) {
                                    int endPeriod = tripItemType.endPeriod;
                                    if (printTimeStart <= endPeriod * 60) {
                                        int startPeriod = tripItemType.startPeriod;
                                        if (printTimeEnd >= startPeriod * 60) {
                                            startPeriod--;
                                            int lowerBound = startPeriod * 60;
                                            if (printTimeStart <= lowerBound) {
                                                printTimeStart = lowerBound;
                                            }
                                            endPeriod++;
                                            int upperBound = endPeriod * 60;
                                            if (printTimeEnd >= upperBound) {
                                                printTimeEnd = upperBound;
                                            }
                                            if (printTimeEnd - printTimeStart >= 60) {
                                                extraMap.put(key, Boolean.TRUE);
                                                return true;
                                            }
                                        }
                                    }
                                }
                                continue;
                            }
                            // Both times, closed state: the rule must cover the whole period, and
                            // after the same clipping its length must reach (endPeriod -
                            // startPeriod + 1) hours. Period 9 to 12 closed 8:00 to 13:00 clips to
                            // 300 minutes against 240, so closed.
                            int startPeriod = tripItemType.startPeriod;
                            if (printTimeStart > startPeriod * 60 || printTimeEnd < tripItemType.endPeriod * 60) {
                                continue;
                            }
                            int lowerBound = (startPeriod - 1) * 60;
                            if (printTimeStart <= lowerBound) {
                                printTimeStart = lowerBound;
                            }
                            int endPeriod = tripItemType.endPeriod;
                            int upperBound = (endPeriod + 1) * 60;
                            if (printTimeEnd >= upperBound) {
                                printTimeEnd = upperBound;
                            }
                            if (printTimeEnd - printTimeStart < (endPeriod - startPeriod + 1) * 60) {
                                continue;
                            }
                            extraMap.put(key, Boolean.FALSE);
                        }
                    }
                } else {
                    // All-year rules use the same time cases, with two differences for open rules
                    // with both times: the rule must reach the period end, and rules running past
                    // midnight open when they start at least an hour before the period.
                    if (rangeType != RangeType.ALL_YEAR) {
                        continue;
                    }
                    boolean dayMatches;
                    switch (dayOfWeek) {
                        case SUNDAY:
                            dayMatches = operationHours.sunday == 1;
                            break;
                        case MONDAY:
                            dayMatches = operationHours.monday == 1;
                            break;
                        case TUESDAY:
                            dayMatches = operationHours.tuesday == 1;
                            break;
                        case WEDNESDAY:
                            dayMatches = operationHours.wednesday == 1;
                            break;
                        case THURSDAY:
                            dayMatches = operationHours.thursday == 1;
                            break;
                        case FRIDAY:
                            dayMatches = operationHours.friday == 1;
                            break;
                        case SATURDAY:
                            dayMatches = operationHours.saturday == 1;
                            break;
                        default:
                            dayMatches = true;
                            break;
                    }
                    int stateValue = operationHours.stateValue;
                    if (stateValue == 1) {
                        hasOpenRule = true;
                    }
                    if (!dayMatches) {
                        continue;
                    }
                    int endTimeHour = operationHours.endTimeHour;
                    if (endTimeHour <= -1 && operationHours.startTimeHour <= -1
                            || endTimeHour == 0 && operationHours.startTimeHour == 0 && operationHours.endTimeMin == 0 && operationHours.startTimeMin == 0) {
                        // A whole-day closed all-year rule returns false without caching it.
                        if (stateValue == 0) {
                            return false;
                        }
                        if (stateValue == 1) {
                            extraMap.put(key, Boolean.TRUE);
                            return true;
                        }
                        continue;
                    }
                    if (endTimeHour <= -1) {
                        int startTimeHour = operationHours.startTimeHour;
                        if (startTimeHour > -1) {
                            if (stateValue == 0 && startTimeHour * 60 + operationHours.startTimeMin <= tripItemType.startPeriod * 60) {
                                extraMap.put(key, Boolean.FALSE);
                                return false;
                            }
                            if (stateValue == 1 && startTimeHour * 60 + operationHours.startTimeMin <= tripItemType.endPeriod * 60) {
                                extraMap.put(key, Boolean.TRUE);
                                return true;
                            }
                            continue;
                        }
                    }
                    if (endTimeHour > -1 && operationHours.startTimeHour <= -1) {
                        if (stateValue != 0 || endTimeHour * 60 + operationHours.endTimeMin < tripItemType.endPeriod * 60) {
                            if (stateValue == 1 && endTimeHour * 60 + operationHours.endTimeMin >= tripItemType.startPeriod * 60) {
                                extraMap.put(key, Boolean.TRUE);
                                return true;
                            }
                            continue;
                        }
                        extraMap.put(key, Boolean.FALSE);
                    } else {
                        if (endTimeHour <= -1) {
                            continue;
                        }
                        int startTimeHour = operationHours.startTimeHour;
                        if (startTimeHour <= -1) {
                            continue;
                        }
                        int printTimeStart = startTimeHour * 60 + operationHours.startTimeMin;
                        int printTimeEnd = endTimeHour * 60 + operationHours.endTimeMin;
                        if (stateValue != 0) {
                            if (stateValue == 1) {
                                int endPeriod = tripItemType.endPeriod;
                                int endPeriodMinutes = endPeriod * 60;
                                if (printTimeStart <= endPeriodMinutes && printTimeEnd >= endPeriodMinutes) {
                                    int lowerBound = (tripItemType.startPeriod - 1) * 60;
                                    if (printTimeStart <= lowerBound) {
                                        printTimeStart = lowerBound;
                                    }
                                    endPeriod++;
                                    int upperBound = endPeriod * 60;
                                    if (printTimeEnd >= upperBound) {
                                        printTimeEnd = upperBound;
                                    }
                                    if (printTimeEnd - printTimeStart >= 60) {
                                        extraMap.put(key, Boolean.TRUE);
                                        return true;
                                    }
                                    continue;
                                }
                                // opening hours spanning midnight
                                if (printTimeStart > printTimeEnd && printTimeStart <= (tripItemType.startPeriod - 1) * 60) {
                                    extraMap.put(key, Boolean.TRUE);
                                    return true;
                                }
                            }
                            continue;
                        }
                        int startPeriod = tripItemType.startPeriod;
                        if (printTimeStart > startPeriod * 60) {
                            continue;
                        }
                        int endPeriod = tripItemType.endPeriod;
                        if (printTimeEnd < endPeriod * 60) {
                            continue;
                        }
                        int lowerBound = (startPeriod - 1) * 60;
                        if (printTimeStart <= lowerBound) {
                            printTimeStart = lowerBound;
                        }
                        int upperBound = (endPeriod + 1) * 60;
                        if (printTimeEnd >= upperBound) {
                            printTimeEnd = upperBound;
                        }
                        if (printTimeEnd - printTimeStart < (endPeriod - startPeriod + 1) * 60) {
                            continue;
                        }
                        extraMap.put(key, Boolean.FALSE);
                    }
                }
                return false;
            }
            // Date rules apply only when day and month equal the asked time's, whatever the year;
            // other dates only record whether an open rule exists.
            int yeardays = operationHours.onDate.getDayOfMonth();
            int yearmon = operationHours.onDate.getMonthValue();
            int stateValue = operationHours.stateValue;
            if (stateValue == 1) {
                hasOpenRule = true;
            }
            if (day == yeardays && month == yearmon && day == yeardays && month == yearmon) {
                int endTimeHour = operationHours.endTimeHour;
                if (endTimeHour <= -1 && operationHours.startTimeHour <= -1
                        || endTimeHour == 0 && operationHours.startTimeHour == 0 && operationHours.endTimeMin == 0 && operationHours.startTimeMin == 0) {
                    if (stateValue == 0) {
                        extraMap.put(key, Boolean.FALSE);
                        return false;
                    }
                    if (stateValue == 1) {
                        extraMap.put(key, Boolean.TRUE);
                        return true;
                    }
                } else {
                    if (endTimeHour <= -1) {
                        int startTimeHour = operationHours.startTimeHour;
                        if (startTimeHour > -1) {
                            if (stateValue == 0 && startTimeHour * 60 + operationHours.startTimeMin <= tripItemType.startPeriod * 60) {
                                extraMap.put(key, Boolean.FALSE);
                                return false;
                            }
                            if (stateValue == 1 && startTimeHour * 60 + operationHours.startTimeMin <= tripItemType.endPeriod * 60) {
                                extraMap.put(key, Boolean.TRUE);
                                return true;
                            }
                            continue;
                        }
                    }
                    if (endTimeHour > -1 && operationHours.startTimeHour <= -1) {
                        // Only an end time on the date: a closed rule ending at or after the
                        // period end closes without caching; an open rule ending at or after the
                        // period start opens.
                        if (stateValue == 0 && endTimeHour * 60 + operationHours.endTimeMin >= tripItemType.endPeriod * 60) {
                            return false;
                        }
                        if (stateValue == 1 && endTimeHour * 60 + operationHours.endTimeMin >= tripItemType.startPeriod * 60) {
                            extraMap.put(key, Boolean.TRUE);
                            return true;
                        }
                    } else if (endTimeHour > -1) {
                        int startTimeHour = operationHours.startTimeHour;
                        if (startTimeHour > -1) {
                            int printTimeStart = startTimeHour * 60 + operationHours.startTimeMin;
                            int printTimeEnd = endTimeHour * 60 + operationHours.endTimeMin;
                            // Both times on the date, closed state: the rule must cover the
                            // period, and after clipping its length must reach (endPeriod -
                            // startPeriod - 1) hours, 120 minutes for period 9 to 12.
                            if (stateValue == 0) {
                                int startPeriod = tripItemType.startPeriod;
                                if (printTimeStart <= startPeriod * 60) {
                                    int endPeriod = tripItemType.endPeriod;
                                    if (printTimeEnd >= endPeriod * 60) {
                                        int lowerBound = (startPeriod - 1) * 60;
                                        if (printTimeStart <= lowerBound) {
                                            printTimeStart = lowerBound;
                                        }
                                        int upperBound = (endPeriod + 1) * 60;
                                        if (printTimeEnd >= upperBound) {
                                            printTimeEnd = upperBound;
                                        }
                                        if (printTimeEnd - printTimeStart >= (endPeriod - startPeriod - 1) * 60) {
                                            extraMap.put(key, Boolean.FALSE);
                                            return false;
                                        }
                                    }
                                }
                            } else if (stateValue == 1) {
                                int endPeriod = tripItemType.endPeriod;
                                if (printTimeStart <= endPeriod * 60) {
                                    int startPeriod = tripItemType.startPeriod;
                                    if (printTimeEnd >= startPeriod * 60) {
                                        startPeriod--;
                                        int lowerBound = startPeriod * 60;
                                        if (printTimeStart <= lowerBound) {
                                            printTimeStart = lowerBound;
                                        }
                                        endPeriod++;
                                        int upperBound = endPeriod * 60;
                                        if (printTimeEnd >= upperBound) {
                                            printTimeEnd = upperBound;
                                        }
                                        if (printTimeEnd - printTimeStart >= 60) {
                                            extraMap.put(key, Boolean.TRUE);
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // No rule decided: open exactly when no rule seen had state 1, so a POI with only closed
        // rules that did not match stays open.
        boolean isOpen = !hasOpenRule;
        extraMap.put(key, isOpen);
        return isOpen;
    }

    /**
     * Checks the opening rules for the day of the given time. A matching closing rule
     * (state 0 with all times zero) wins; results are cached per requested time.
     */
    public final boolean isAvailableOn(OffsetDateTime dateTime, DatabaseHelper2 dbHelper) {
        // The cache key is the exact OffsetDateTime passed in.
        if (cache.containsKey(dateTime)) {
            return (Boolean) cache.get(dateTime);
        }
        // No rules: available exactly when the server id has no opening hours recorded.
        if (loadRules(dateTime, dateTime, dbHelper).isEmpty()) {
            boolean available = !OperationHours.hasOpenHours(poiId, dbHelper);
            cache.put(dateTime, available);
            return available;
        }
        boolean hasCompulsory = false;
        boolean availableOnDate = false;
        int requestDay = dateTime.getDayOfMonth();
        DayOfWeek requestWeekday = dateTime.getDayOfWeek();
        int requestMonth = dateTime.getMonthValue();
        for (OperationHours entry : (ArrayList<OperationHours>) entries) {
            // Date rules match on day and month only. An open match returns true at once; a closed
            // match counts only when all four times are zero.
            if (entry.rangeType == RangeType.ON_DATE) {
                if (entry.onDate == null) {
                    continue;
                }
                int entryDay = entry.onDate.getDayOfMonth();
                int entryMonth = entry.onDate.getMonthValue();
                if (requestDay == entryDay && requestMonth == entryMonth) {
                    if (entry.stateValue == 0) {
                        if (entry.endTimeHour == 0 && entry.startTimeHour == 0 && entry.endTimeMin == 0 && entry.startTimeMin == 0) {
                            cache.put(dateTime, false);
                            return false;
                        }
                    } else if (entry.stateValue == 1) {
                        cache.put(dateTime, true);
                        return true;
                    }
                }
                if (entry.stateValue == 1) {
                    hasCompulsory = true;
                }
            } else if (entry.rangeType == RangeType.ALL_YEAR) {
                // All-year and period rules with an open match set availableOnDate but the scan
                // continues, so a later whole-day closing rule still returns false.
                boolean dayAllowed = false;
                switch (requestWeekday) {
                    case SUNDAY:
                        dayAllowed = entry.sunday == 1;
                        break;
                    case MONDAY:
                        dayAllowed = entry.monday == 1;
                        break;
                    case TUESDAY:
                        dayAllowed = entry.tuesday == 1;
                        break;
                    case WEDNESDAY:
                        dayAllowed = entry.wednesday == 1;
                        break;
                    case THURSDAY:
                        dayAllowed = entry.thursday == 1;
                        break;
                    case FRIDAY:
                        dayAllowed = entry.friday == 1;
                        break;
                    case SATURDAY:
                        dayAllowed = entry.saturday == 1;
                        break;
                }
                if (dayAllowed) {
                    if (entry.stateValue == 1) {
                        availableOnDate = true;
                    } else if (entry.stateValue == 0) {
                        if (entry.endTimeHour == 0 && entry.startTimeHour == 0 && entry.endTimeMin == 0 && entry.startTimeMin == 0) {
                            cache.put(dateTime, false);
                            return false;
                        }
                    }
                }
                if (entry.stateValue == 1) {
                    hasCompulsory = true;
                }
            } else if (entry.rangeType == RangeType.FOR_PERIOD) {
                boolean dayAllowed = false;
                switch (requestWeekday) {
                    case SUNDAY:
                        dayAllowed = entry.sunday == 1;
                        break;
                    case MONDAY:
                        dayAllowed = entry.monday == 1;
                        break;
                    case TUESDAY:
                        dayAllowed = entry.tuesday == 1;
                        break;
                    case WEDNESDAY:
                        dayAllowed = entry.wednesday == 1;
                        break;
                    case THURSDAY:
                        dayAllowed = entry.thursday == 1;
                        break;
                    case FRIDAY:
                        dayAllowed = entry.friday == 1;
                        break;
                    case SATURDAY:
                        dayAllowed = entry.saturday == 1;
                        break;
                }
                // Same month-day window as isOpenAt: wrap-around when the end date is before the
                // start, and the instant fallback for non-wrapping ranges.
                boolean dateAllowed = false;
                if (entry.startDate != null && entry.endDate != null) {
                    if (entry.endDate.compareTo(entry.startDate) == Comparison.LESS.id) {
                        dateAllowed = requestMonth < entry.startDate.getMonthValue()
                                || (requestMonth == entry.startDate.getMonthValue()
                                && requestDay <= entry.startDate.getDayOfMonth())
                                || requestMonth > entry.endDate.getMonthValue()
                                || (requestMonth == entry.endDate.getMonthValue()
                                && requestDay >= entry.endDate.getDayOfMonth());
                    } else {
                        dateAllowed = (requestMonth > entry.startDate.getMonthValue()
                                || (requestMonth == entry.startDate.getMonthValue()
                                && requestDay >= entry.startDate.getDayOfMonth()))
                                && (requestMonth < entry.endDate.getMonthValue()
                                || (requestMonth == entry.endDate.getMonthValue()
                                && requestDay <= entry.endDate.getDayOfMonth()));
                        if (!dateAllowed) {
                            dateAllowed = dateTime.isAfter(entry.startDate)
                                    && dateTime.isBefore(entry.endDate);
                        }
                    }
                } else if (entry.startDate != null) {
                    dateAllowed = requestMonth > entry.startDate.getMonthValue()
                            || (requestMonth == entry.startDate.getMonthValue()
                            && requestDay >= entry.startDate.getDayOfMonth());
                } else if (entry.endDate != null) {
                    dateAllowed = requestMonth < entry.endDate.getMonthValue()
                            || (requestMonth == entry.endDate.getMonthValue()
                            && requestDay <= entry.endDate.getDayOfMonth());
                } else {
                    dateAllowed = true;
                }
                if (dayAllowed && dateAllowed) {
                    if (entry.stateValue == 1) {
                        availableOnDate = true;
                    } else if (entry.stateValue == 0) {
                        if (entry.endTimeHour == 0 && entry.startTimeHour == 0 && entry.endTimeMin == 0 && entry.startTimeMin == 0) {
                            cache.put(dateTime, false);
                            return false;
                        }
                    }
                }
                if (entry.stateValue == 1) {
                    hasCompulsory = true;
                }
            }
        }
        // Without any open rule the POI counts as available; otherwise it needs an open rule
        // matching the day. With only an all-year open rule for Monday to Friday, a Saturday gives
        // false.
        if (!hasCompulsory) {
            cache.put(dateTime, true);
            return true;
        } else {
            cache.put(dateTime, availableOnDate);
            return availableOnDate;
        }
    }

    /**
     * Drops the rule and exception lists and the cached texts, so the next describe, getPriceText
     * or getAddress rebuilds them and loadRules reloads the rules. The open-state caches extraMap,
     * cache and attributes are kept.
     */
    public final void clearCache() {
        if (entries != null) {
            entries.clear();
            entries = null;
        }
        if (exceptions != null) {
            exceptions.clear();
            exceptions = null;
        }
        description = null;
        addressText = null;
        comment = null;
        priceText = null;
        description3 = null;
    }

    /**
     * The place's position as a form's city field keeps it (the field's tag, as a picked place
     * sets it): null without a valid position, so the form asks for a city.
     */
    public LatLng getCityTag() {
        return isValid() ? new LatLng(latitude, longitude) : null;
    }

    /**
     * The identity is the local row id, so every unsaved POI with rowId 0 reports the same id.
     */
    @Override // app.list.Identifiable
    public int getId() {
        return rowId;
    }

    /** Whether the user with that id made the place. */
    public final boolean isOwnedBy(int user) {
        return userId > 0 && userId == user;
    }

    /**
     * The place's details, one a line, each after its label in labelColor: prices, transport,
     * phone, email and website; null when it has none.
     */
    public final CharSequence buildDetails(int labelColor, DatabaseHelper2 db) {
        Context context = db.context;
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendDetail(text, context.getString(R.string.Prices), getPriceText(context, db), labelColor);
        appendDetail(text, context.getString(R.string.Transport), accessInfo, labelColor);
        appendDetail(text, context.getString(R.string.Phone), phone, labelColor);
        appendDetail(text, context.getString(R.string.Email), email, labelColor);
        appendDetail(text, context.getString(R.string.Website), homepage, labelColor);
        return text.length() == 0 ? null : text;
    }

    /**
     * Blank values add nothing. A newline goes before each entry but the first, only "Label: "
     * receives the colour span, and the value follows trimmed.
     */
    private static void appendDetail(SpannableStringBuilder text, String label, String value, int labelColor) {
        if (AppUtils.isBlank(value)) {
            return;
        }
        if (text.length() > 0) {
            text.append("\n");
        }
        int start = text.length();
        text.append(label).append(": ");
        text.setSpan(new ForegroundColorSpan(labelColor), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(value.trim());
    }

    /**
     * entries may be null here, as after clearCache. A null or empty list triggers the load, and a
     * non-empty list is returned as is, ignoring fromDate and toDate.
     */
    public final ArrayList loadRules(OffsetDateTime fromDate, OffsetDateTime toDate, DatabaseHelper2 dbHelper) {
        if (entries == null || entries.isEmpty()) {
            entries = OperationHours.loadAll(poiId, fromDate, toDate, dbHelper);
        }
        return entries;
    }

    @Override
    public int hashCode() {
        // Every hashed field is mutable, so changing one after insertion into a hash-based
        // collection makes the object unfindable. Only the fields that equals always compares are
        // hashed, so instances that equals matches share a hash code.
        return Objects.hash(
                enabled,
                cityAreaCode
        );
    }

    /**
     * For activity subjects the visit comment becomes the description and featured is set, even
     * when the comment is blank; a blank description then takes the description HTML column.
     */
    public final void readFromCursor(Cursor cursor) {
        if ("activity".equalsIgnoreCase(subjectType)) {
            description = CursorReader.getString("visit_comment", cursor);
            featured = true;
        }
        if (AppUtils.isBlank(description)) {
            description = CursorReader.getString("ZDESCRIPTION_ZTEXTHTML", cursor);
        }
    }

    /**
     * Flattens 28 values in a fixed order, writing the six booleans as 1 or 0, so any reader of
     * the array depends on this order.
     */
    public final Object[] toRow() {
        return new Object[]{
                rowId,
                name,
                rating,
                picture,
                priceRange,
                categoryName2,
                category,
                usedInTrip ? 1 : 0,
                subjectId,
                poiId,
                isFavorite ? 1 : 0,
                categoryName,
                municipality,
                checkedIn ? 1 : 0,
                symbol,
                closed ? 1 : 0,
                subjectType,
                pictureId,
                sortIndex,
                mainColor,
                citySku,
                enabled ? 1 : 0,
                dayNumber,
                periodType,
                count,
                latitude,
                longitude,
                active ? 1 : 0
        };
    }

    /**
     * True when the POI has no creator (creatorId below 1), when id is below 1, or when the visit
     * is local; id is never compared with creatorId.
     */
    public final boolean matches(int id) {
        return creatorId < 1 || id < 1 || isLocal;
    }

    /**
     * Server payload for a place; org.json removes a key whose value is null, so unset strings are
     * left out. Returns null if building fails.
     */
    public final String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("iphone_poi_id", idLocal);
            jsonObject.put("subject_id", subjectId);
            jsonObject.put("category_id", categoryId);
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("name", name);
            jsonObject.put("description", description);
            jsonObject.put("phone", phone);
            jsonObject.put("zip", zip);
            jsonObject.put("street", street);
            jsonObject.put("email", email);
            jsonObject.put("house_no", houseNumber);
            return jsonObject.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Upload form of a local POI: id is sent only with a positive share id, created_at falls back
     * to the current time when unset, and user_id takes the argument rather than the field. Null
     * values drop out as in toJsonString.
     */
    public final JSONObject toJson(int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id_local", idLocal);
            if (shareId > 0) {
                jsonObject.put("id", this.shareId);
            }
            jsonObject.put("subject_id", this.subjectId);
            jsonObject.put("category_id", this.categoryId);
            jsonObject.put("created_at", this.createdAt > 0 ? this.createdAt : TimeUtils.currentEpochSeconds());
            jsonObject.put("city_id", this.cityId);
            jsonObject.put("name", this.name);
            jsonObject.put("latitude", this.latitude);
            jsonObject.put("longitude", this.longitude);
            jsonObject.put("house_number", this.houseNumber);
            jsonObject.put("street", this.street);
            jsonObject.put("zip", this.zip);
            jsonObject.put("phone", this.phone);
            jsonObject.put("email", this.email);
            jsonObject.put("isPrivate", this.isPrivate);
            jsonObject.put("usedInTrip", this.usedInTrip);
            jsonObject.put("alreadySuggested", this.activeFlag);
            jsonObject.put("manuallyDeletedFromTrip", this.manuallyDeleted);
            jsonObject.put("description", this.description);
            jsonObject.put("user_id", userId);
            return jsonObject;
        } catch (JSONException ignored) {
        }
        return null;
    }

    /**
     * The snippet packs eight comma-separated values: row id, rating, subject id, colour, symbol,
     * the constant -1, the picture or the name, and the server id, for example
     * "12,4.5,3,-16776961,museum,-1,Museum,881".
     */
    public final MarkerOptions toMarkerOptions(BitmapDescriptor icon, boolean usePicture) {
        return createMarker(icon).snippet(rowId + "," + rating + "," + subjectId + "," + mainColor + "," + symbol + ",-1," + (usePicture ? picture : name) + "," + poiId).title(name);
    }

    /**
     * Delegates to BoundsFactory.distanceBetween with both coordinate pairs.
     */
    public final double distanceTo(Poi other) {
        return BoundsFactory.distanceBetween(this.latitude, this.longitude, other.latitude, other.longitude);
    }

    /**
     * Builds the trimmed description text; null when there is none or it fails to load.
     */
    public final String getDescriptionText(DatabaseHelper2 dbHelper) {
        // describe's text is trimmed; a null or empty describe result gives null, and a result
        // that trims to nothing gives "".
        String descriptionText = "";

        try {
            StringBuilder descriptionBuilder = new StringBuilder();
            String text = describe(dbHelper.context, dbHelper);
            if (text == null || text.isEmpty()) {
                return null;
            }
            descriptionBuilder.append(text.trim());

            if (AppUtils.isBlank(descriptionBuilder.toString())) {
                descriptionText = "";
            } else {
                descriptionText = descriptionBuilder.toString();
            }

            if (descriptionBuilder.toString().endsWith("\n")) {
                try {
                    descriptionText = descriptionText.substring(0, descriptionText.lastIndexOf("\n"));
                } catch (Exception ignored) {
                }
            }
            return descriptionText;
        } catch (Exception e) {
            return null;
        }
    }

    public final MarkerOptions createMarker(BitmapDescriptor icon) {
        // anchor(0.5, 0.5) centres the icon on the position.
        return new MarkerOptions().position(new LatLng(latitude, longitude)).icon(icon).anchor(0.5F, 0.5F);
    }

    @Override

    public final String toString() {
        // Returns the name, which may be null.
        String str = this.name;
        return str;
    }

    public final double distanceFrom(GeoPoint point) {
        // A null point gives a distance of 0.0.
        if (point == null) {
            return 0.0;
        }
        return BoundsFactory.distanceBetween(latitude, longitude, point.latitude, point.longitude);
    }

    /**
     * The write order must match the reading order in Poi(Parcel): five strings, five ints, a
     * string, two int flags and two doubles.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(subjectType);
        parcel.writeString(picture);
        parcel.writeString(categoryName2);
        parcel.writeString(symbol);
        parcel.writeInt(rowId);
        parcel.writeInt(subjectId);
        parcel.writeInt(mainColor);
        parcel.writeInt(cityAreaCode);
        parcel.writeInt(creatorId);
        parcel.writeString(creatorType);
        parcel.writeInt(isLocal ? 1 : 0);
        parcel.writeInt(isActive ? 1 : 0);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
    }
}
