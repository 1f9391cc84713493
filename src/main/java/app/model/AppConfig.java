package app.model;

import app.database.GuideDataStore;
import app.poi2.PictureRecord;
import app.sql.SqlStatement;
import app.sync.DataEntry;
import app.util.AppUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

/**
 * A place as a ZPOI row: what Poi.savePoi fills from a Poi, and what the user POIs of the server's
 * answers (favorites, itineraries, journals) hold under their JSON keys. Written through the guide
 * data store, it takes the row of the place with the same share id, trip id or local id, unless
 * forceInsert asks for a new row.
 */
public class AppConfig extends DataEntry {
    /** The place's id in the guide data (ZIDMTRIP); the server's id of a user POI is its share id. */
    public int id;
    public int shareId;
    @JsonProperty("id_local")
    public String localId;
    @JsonProperty("user_id")
    public int userId;
    public String name;
    @JsonProperty("description")
    public String description;
    /** "low", "middle", "high", "very_high", "luxury", or "" for none. */
    public String priceRange;
    public int numberOfVotes;
    @JsonProperty("category_id")
    public int categoryId;
    public double latitude;
    public double longitude;
    public String phone;
    public String municipality;
    public String zip;
    public PictureRecord[] pictures;
    public String email;
    @JsonProperty("house_number")
    public String houseNo;
    public boolean forceInsert;
    @JsonProperty("isPrivate")
    public Boolean isPrivate;
    @JsonProperty("alreadySuggested")
    public boolean activeFlag;
    @JsonProperty("subject_id")
    public int subject;
    @JsonProperty("city_id")
    public int city;
    public int cityAreaId;
    public String street;
    public String homepage;
    public double utcOffset;
    public boolean featured;
    public int visitDuration;
    public int nbRooms;
    public String rating;
    public int popularity;
    public boolean is_tracking;
    public int square_footage;
    public boolean reviewable;
    public boolean fromCruise;

    public static final String TAG = "AppConfig";

    /**
     * A subject that the guide's download index no longer gives a file for in the city (cityId, or
     * every city at -1): the guide's places of that subject there are deleted (not the user's own,
     * which have a share or local id).
     */
    public static void updateCity(int cityId, int subjectId, GuideDataStore store) {
        app.database.DatabaseHelper2.getInstance((android.content.Context) store.dbHelper.context).execSql(
                "DELETE FROM ZPOI WHERE ZSUBJECT = CAST(? AS INTEGER) AND (CAST(? AS INTEGER) = -1 OR ZCITY = CAST(? AS INTEGER))"
                        + " AND ZIDMTRIP > 0"
                        + " AND ifnull(ZIDSHARE, 0) < 1 AND ifnull(ZIDLOCAL, '') = ''",
                new String[]{String.valueOf(subjectId), String.valueOf(cityId), String.valueOf(cityId)});
    }

    @Override
    public String getInsertSql() {
        return "insert or replace into ZPOI (Z_PK, ZIDMTRIP, ZIDSHARE, ZIDLOCAL, ZNAME, ZNAME_NFD, ZLATITUDE, ZLONGITUDE,"
                + " ZSINLAT, ZSINLON, ZCOSLAT, ZCOSLON, ZSTREET, ZHOUSENO, ZADDRESS, ZZIP, ZMUNICIPALITY, ZPHONE, ZEMAIL,"
                + " ZHOMEPAGE, ZCATEGORY, ZSUBJECT, ZCITY, ZCITYAREA, ZPRICERANGE, ZNUMBEROFVOTES, ZRATING, ZPOPULARITYRANK,"
                + " ZDURATION, ZNUMBEROFROOMS, ZFEATURED, ZPICTURE, ZISACTIVE, ZHIDDEN, ZREVIEWABLE, ZISPRIVATE, ZUSERID,"
                + " ZISTRACKING, ZALREADYSUGGESTED) VALUES ((SELECT Z_PK FROM ZPOI WHERE ? = 0 AND ((ZIDSHARE > 0 AND ZIDSHARE = ?)"
                + " OR (ZIDMTRIP > 0 AND ZIDMTRIP = ?) OR (ZIDLOCAL != '' AND ZIDLOCAL = ?)) LIMIT 1),"
                + " ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,1,0,?,?,?,?,?)";
    }

    @Override
    public void bindValues(SqlStatement statement, int index, GuideDataStore store) {
        int tripId = id > 0 ? id : -1;
        int share = shareId > 0 ? shareId : -1;
        String local = AppUtils.nullToDefault(localId, "");
        statement.bindInt(1, forceInsert ? 1 : 0);
        statement.bindInt(2, share);
        statement.bindInt(3, tripId);
        statement.bindString(4, local);
        statement.bindInt(5, tripId);
        statement.bindInt(6, share);
        statement.bindString(7, local);
        statement.bindString(8, AppUtils.nullToDefault(name, ""));
        statement.bindString(9, AppUtils.removeAccents(AppUtils.nullToDefault(name, "")).toLowerCase());
        statement.bindDouble(10, latitude);
        statement.bindDouble(11, longitude);
        // the sines and cosines of the position in radians, for the distance queries
        double latRad = Math.toRadians(latitude);
        double lngRad = Math.toRadians(longitude);
        statement.bindDouble(12, Math.sin(latRad));
        statement.bindDouble(13, Math.sin(lngRad));
        statement.bindDouble(14, Math.cos(latRad));
        statement.bindDouble(15, Math.cos(lngRad));
        statement.bindString(16, AppUtils.nullToDefault(street, ""));
        statement.bindString(17, AppUtils.nullToDefault(houseNo, ""));
        statement.bindString(18, getAddress());
        statement.bindString(19, AppUtils.nullToDefault(zip, ""));
        statement.bindString(20, AppUtils.nullToDefault(municipality, ""));
        statement.bindString(21, AppUtils.nullToDefault(phone, ""));
        statement.bindString(22, AppUtils.nullToDefault(email, ""));
        statement.bindString(23, AppUtils.nullToDefault(homepage, ""));
        statement.bindInt(24, categoryId > 0 ? categoryId : -1);
        statement.bindInt(25, subject > 0 ? subject : -1);
        statement.bindInt(26, city);
        statement.bindInt(27, cityAreaId);
        statement.bindInt(28, getPriceLevel());
        statement.bindInt(29, numberOfVotes);
        statement.bindString(30, AppUtils.nullToDefault(rating, ""));
        statement.bindInt(31, popularity);
        statement.bindInt(32, visitDuration);
        statement.bindInt(33, nbRooms);
        statement.bindInt(34, featured ? 1 : 0);
        statement.bindInt(35, getMainPictureId());
        statement.bindInt(36, reviewable ? 1 : 0);
        statement.bindInt(37, isPrivate != null && isPrivate ? 1 : 0);
        statement.bindInt(38, userId > 0 ? userId : -1);
        statement.bindInt(39, is_tracking ? 1 : 0);
        statement.bindInt(40, activeFlag ? 1 : 0);
    }

    /** The server's id of a user POI, read from its JSON key, is its share id. */
    @JsonSetter("id")
    private void setServerId(int serverId) {
        shareId = serverId;
    }

    /** The house number before the street; "" without a street. */
    private String getAddress() {
        if (AppUtils.isBlank(street)) {
            return "";
        }
        return AppUtils.isBlank(houseNo) ? street : houseNo + " " + street;
    }

    /** The price range as the row stores it: 1 (low) to 5 (luxury), 0 for none. */
    private int getPriceLevel() {
        String[] levels = {"low", "middle", "high", "very_high", "luxury"};
        for (int i = 0; i < levels.length; i++) {
            if (levels[i].equalsIgnoreCase(priceRange)) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The id of the picture with the lowest position (the first of a tie); -1 without pictures. */
    private int getMainPictureId() {
        int position = -1;
        int pictureId = -1;
        if (pictures != null) {
            for (PictureRecord picture : pictures) {
                if (picture != null && (position == -1 || picture.position < position)) {
                    position = picture.position;
                    pictureId = picture.id;
                }
            }
        }
        return pictureId;
    }
}
