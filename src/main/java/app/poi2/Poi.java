package app.poi2;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import app.account.UserPreferences;
import app.content.OpeningHours;
import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.PoiQueryColumns;
import app.geo.GeoPoint;
import app.list.Identifiable;
import app.parcel.DocumentCreator;
import app.sort.SortOptions;
import app.sql.SqlFormat;
import app.util.AppUtils;
import app.util2.AppHelper;
import com.ceag.app.R;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class Poi extends GeoPoint implements Parcelable, Identifiable {
    public boolean activeFlag;
    public String bookingUrl;

    public String cityAreaName;
    public int cityAreaCode;
    public String comment;
    public int commentCount;
    public String email;
    public float rating = 1.0F;
    public boolean checked;
    public String idLocal;
    public int shareId;
    public String periodType;
    public int count;

    public String analyticsCategoryName;
    public final HashMap attributes = new HashMap<>();
    public String label;
    public boolean hasReview;
    public final HashMap extraMap = new HashMap<>();
    public final HashMap cache = new HashMap<>();
    public boolean enabled;
    public boolean featured;
    public boolean selected;
    public int photoCount;
    public int totalPhotos;
    public int level;
    public String description3;
    public boolean closed;
    public OffsetDateTime firstAvailableDate;
    public int mainColor;
    public int roomCount;
    public boolean featured2;
    public boolean hasAudio;
    public boolean fromCruise;
    public Double utcOffset;
    public int rowId;
    public boolean isLocal;
    public boolean hasAddress;
    public boolean booked;
    public ArrayList entries;
    public int index;
    public int cityAreaId;
    public int cityId;
    public String address;
    public boolean isFavorite;

    public long createdAt;
    public String category;

    public boolean usedInTrip;
    public Spanned description2;

    public boolean manuallyDeleted;
    public int numberOfVotes;

    public String colorHex;
    public int dayNumber;
    public String cityName;
    public boolean isActive;
    public String priceText;
    public int rank;
    public String street;
    public String cityName2;
    public int subjectId;
    public String accessInfo;
    public int poiId;

    public int priceRange;
    public boolean checkedIn;
    public String alternateName;
    public String municipality;
    public String houseNumber;
    public String citySku;
    public boolean isPrivate;
    public String ownerName;

    public String categoryName2;
    public ArrayList exceptions;
    public double distance2;
    public String infoText;
    public String openHours;
    public static final Creator CREATOR = new DocumentCreator(27);
    public String subjectType;
    public String description;
    public boolean hasDescription;
    public String name;
    public int pictureId;
    public int categoryId;
    public boolean reviewable;
    public OpeningHours[] pictures;
    public String homepage;
    public String phone;
    public String localId;
    public String subtitle;
    public String symbol;
    public boolean active;
    public String picture;
    public String addressLine;
    public String category2;
    public String contactEmail;
    public double distance;
    public boolean hasOpening;
    public String zip;
    public String address2;
    public String categoryName;
    public int userId;
    public String creatorType;
    public int creatorId;
    public String translatedName;

    public Poi(Parcel parcel) {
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
        boolean z = true;
        this.isLocal = parcel.readInt() == 1;
        if (parcel.readInt() != 1) {
            z = false;
        }
        this.isActive = z;
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
    }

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
        JSONArray pictureArray = json.optJSONArray("pictures");
        if (!(pictureArray == null || pictureArray.a.size() <= 0)) {
            this.pictures = new OpeningHours[pictureArray.a.size()];
            for (int i = 0; i < pictureArray.a.size(); i++) {
                JSONObject pictureJson = pictureArray.j(i);
                OpeningHours picture = new OpeningHours();
                picture.id = AppUtils.optIntFromJson(-1, "id", pictureJson);
                picture.poiId = this.poiId;
                picture.parentId = AppUtils.optIntFromJson(-1, "id", json);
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

    public static ArrayList queryPoisBySubject(int i, DatabaseHelper2 databaseHelper) {
        ArrayList arrayList = new ArrayList();
        try {
            Cursor queryPoisCursor = Poi.queryPoisCursor(i, databaseHelper);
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

    public static Cursor buildPoiQuery(int subjectId, String searchText, String locale, boolean withTags, boolean searchAcrossCities, DatabaseHelper2 db) {
        String baseJoins = "";

        if (withTags) {
            baseJoins = " LEFT JOIN ZMODELTRAVELTAG ON ZMODELTRAVELTAG.ZDESTINATIONID=ztrip.zidshare AND ZMODELTRAVELTAG.ZMODELIDSHARE=zpoi.zidshare  AND ZMODELTRAVELTAG.zmodelid=zpoi.zidmtrip AND ZMODELTRAVELTAG.zmodeltype='poi' ";
        }

        String langCode = UserPreferences.getLanguageCode(db.context);

        final String joins2 = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf " + DatabaseAccessor.joinCityForGuide() + " left join zpoi on zpoi.zcity=city.zidmtrip and zsubject.zidmtrip=zpoi.zsubject  LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZPOI.ZCATEGORY " + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", langCode) + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", langCode) + DatabaseAccessor.joinCityTranslation(langCode) + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", langCode) + " LEFT JOIN ztrip ON ztrip.zismain=1 " + DatabaseAccessor.joinVisitRelations(true, false) + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " + baseJoins;
        final String joins3 = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf " + DatabaseAccessor.joinCityForGuide() + " left join zpoi on zpoi.zcity=city.zidmtrip and zsubject.zidmtrip=zpoi.zsubject  LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZPOI.ZCATEGORY " + (!withTags ? "" : " LEFT JOIN ztrip ON ztrip.zismain=1 ") + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", langCode) + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", langCode) + baseJoins;
        boolean isTour = subjectId == 900001;

        boolean hasQuery = !AppUtils.isBlank(searchText);

        String projection = " zguide.zisselected=1" + DatabaseAccessor.subjectFilterCondition(subjectId, "zsubject.zidmtrip") + " AND ZPOI.zsubject=zsubject.zidmtrip " +
                " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  " +
                (!hasQuery ? "" : " AND " + DatabaseAccessor.searchPoiNameCondition(searchText));

        if (withTags) {

            String ss = android.support.v4.media.a_2.p(
                    android.support.v4.media.a_2.t(
                            com.google.android.gms.maps.model.a_2.u(android.support.v4.media.a_2.p(android.support.v4.media.a_2.p(projection, " AND case when zsubject.ztype='tour' then " + " 1=1 "), " else  "), "  case when ("),
                            AppHelper.buildTagQuery(subjectId, -1, false, true),
                            " )>          0 then  (    (     select ZMODELTAG.zmodelid from ZMODELTAG  left join ztag on ztag.zidmtrip=zmodeltag.ztag  where   ztag.zisselected = 1  AND ZMODELTAG.ZMODELIDSHARE = zpoi.zidshare  and ZMODELTAG.zmodelid = zpoi.zidmtrip   AND ZMODELTAG.zmodeltype ='poi'  limit 1   )>0  )  else 1=1 end "),
                    " end  ");

            projection = ss;

        } else if (!isTour) {
            projection = android.support.v4.media.a_2.p(projection, " AND zcategory.ZISSELECTED=1 ");
        }

        final String orderBy = PoiQueryColumns.orderBy(locale, db.context.getString(R.string.Others), searchAcrossCities);

        final String query = SqlFormat.whereClause(projection).append(orderBy).toString();

        if (searchAcrossCities) {
            String cols[] = PoiQueryColumns.poiPictureStateColumns;
            if (SortOptions.isCityAreaField(locale)) {
                cols = PoiQueryColumns.poiVisitSearchColumns;
            }

            return db.query("ZSUBJECT", joins3, cols, query, new String[0], null);
        }
        String joins = joins2;
        String[] cols = new String[]{"ZPOI.Z_PK AS _id", "ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP", "ZPOI.ZLATITUDE AS ZA_ZLATITUDE", "ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE", "ZPOI.ZRATING AS ZA_ZRATING", "ZPOI.ZPOPULARITYRANK AS ZA_ZPOPULARITYRANK", PoiQueryColumns.poiNameColumn(), DatabaseAccessor.pictureFilenameColumns() + " AS ZA_ZPICTURE", "ZPOI.ZCITYAREA AS ZA_ZCITYAREA", "ZCATEGORY.ZIDMTRIP AS ZCATEGORY_ZIDMTRIP", PoiQueryColumns.categoryNameColumn(), "ZPOI.ZNUMBEROFVOTES AS ZA_ZNUMBEROFVOTES", "ZPOI.ZPRICERANGE AS ZA_ZPRICERANGE", "CITY.ZSKU AS ZCITY_ZSKU", "ZPOI.ZFAVORITE AS ZA_ZFAVORITE", "ZSUBJECT.ZIDMTRIP AS ZSUBJECT_ZIDMTRIP", "ZPOI.ZFEATURED AS ZA_ZFEATURED", "coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL)  AS ZSYMBOL", "ZSUBJECTCONFITEM.ZSHOW_PICTURE AS ZSHOW_PICTURE", "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING", "ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE", "zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP", "ZSUBJECT.ZCOLOR AS ZA_MAINCOLOR", "coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) AS ZSYMBOL", " CASE WHEN ZTI_VISIT_RELATION.rowid not null THEN 1 ELSE 0 END AS ZA_ZUSEDINTRIP", " CASE WHEN ZTI_VISIT_RELATION.rowid not null  AND ZVISIT.zdaynumber=ztrip.ZCURRENTDAYNUMBER  AND ZVISIT.zperiodType=ztrip.ZCURRENTPERIOD THEN 1 ELSE 0  END AS ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD", "ZVISIT.ZCREATORID AS ZVISIT_ZCREATORID", "ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE", "ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL", PoiQueryColumns.cityAreaNameColumn(), " ifnull( ZPOI.zmunicipality , '') AS ZA_ZMUNICIPALITY", " ''  AS ZCATEGORYTRANSLATION_zname"};
        final Cursor rawQuery = db.query("ZSUBJECT", joins, cols, query, new String[0], null);
        return rawQuery;
    }
}
