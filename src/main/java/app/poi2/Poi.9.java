package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcelable;
import android.text.Spanned;
import app.account.UserPreferences;
import app.bounds.BoundsFilter;
import app.list.Identifiable;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.PoiQueryColumns;
import app.geo.GeoPoint;
import app.hours.RangeType;
import app.messages.BrowserCallbacks;
import app.opening.OpeningHourObject;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.BoundsFactory;
import com.ceag.app.R;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

/**
 * A point of interest, with position from GeoPoint. The derived texts in description3, addressText
 * and priceText are built on first use and cached in fields. Changing the underlying fields does
 * not rebuild them.
 */
public class Poi extends GeoPoint implements Parcelable, Identifiable {

    public int guideId;
    public OffsetDateTime firstAvailableDate;
    public float rating = 1.0F;
    public boolean active;
    public int numberOfVotes;
    public int priceRange;
    public int photoCount;
    public int commentCount;
    public boolean favorite;
    public boolean booked;
    public boolean checked;
    public int poiId;
    public int statusCode;
    public boolean featured;
    public boolean hasAddress;
    public String addressText;
    public String priceText;
    public String description3;
    public ArrayList entries;
    public ArrayList priceCategories;
    public int rowId;
    public String name;
    public String subjectType;
    public String picture;
    public String categoryName2;
    public String symbol;
    public int subjectId;
    public int typeCode;
    public int cityAreaCode;
    public int creatorId;
    public String creatorType;
    public boolean isLocal;
    public int queryType;
    public String colorHex;
    public String addressLine;
    public String subtitle;
    public String cityName;
    public String openHours;
    public String accessInfo;
    public String alternateName;
    public String ownerName;
    public String contactEmail;
    public String phone;
    public String address2;
    public String homepage;
    public boolean isFavorite;
    public String zip;
    public String municipality;
    public String email;
    public double distance2;
    public String category;
    public boolean usedInTrip;
    public String description;
    public Spanned description2;
    public String address;
    public String street;
    public String houseNumber;
    public double distance;
    public int categoryId;
    public long createdAt;
    public int roomCount;
    public boolean hasOpening;
    public boolean isPrivate;
    public String categoryName;
    public boolean enabled;
    public boolean hasDescription;
    public String localId;
    public boolean activeFlag;
    public boolean manuallyDeleted;
    public String idLocal;
    public int cityId;
    public int userId;
    public boolean featured2;
    public boolean checkedIn;
    public int pictureId;
    public String translatedName;
    public boolean hasReview;
    public String label;
    public boolean hasAudio;
    public String cityAreaName;
    public int orderIndex;
    public String cityName2;
    public String category2;
    public int cityAreaId;
    public String comment;
    public OpeningHourObject[] openingHourObjects;
    public boolean reviewable;
    public String bookingUrl;
    public boolean closed;
    public int level;
    public String analyticsCategoryName;
    public Double utcOffset;

    /**
     * Sets ZUSEDINTRIP on the ZPOI row with this Z_PK to 1 if any matching ZVISIT row exists, else
     * 0. With isFromTrip it also sets ZMANUALLYDELETEDFROMTRIP. All errors are swallowed, so a
     * failed refresh leaves the row unchanged.
     */
    public static void refreshUsedInTripByPk(int markerId, DatabaseHelper2 databaseHelper, boolean isFromTrip) {

        try (Cursor cursor = databaseHelper.rawQuery(" SELECT CASE WHEN " +
                "count(ZVISIT.z_pk)>0 THEN 1 ELSE 0 END " +
                " FROM ZVISIT " +
                " WHERE " + VisitQueries.poiClause(markerId) + " LIMIT 1 ", null)) {
            // With no result row nothing is written, and the flag keeps its old value.
            if (cursor == null || !cursor.moveToFirst()) return;

            int value = cursor.getInt(0);

            ContentValues values = new ContentValues();
            values.put("ZUSEDINTRIP", value);

            // Written as the string "1".
            if (isFromTrip) {
                values.put("ZMANUALLYDELETEDFROMTRIP", "1");
            }

            databaseHelper.update("ZPOI",
                    "ZPOI.Z_PK=" + markerId, values, null);

        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns null when userLocation is null. A positive poiId restricts results to ZPOI rows
     * whose zsubject equals it. A positive currentPoiCount excludes the ZPOI row with that Z_PK.
     * Zero or a negative value disables either filter. Only active, non-hidden POIs of the
     * selected guide are returned.
     */
    public static Cursor queryNearbyPois(int poiId, GeoPoint userLocation
            , int currentPoiCount, int subjectId, DatabaseHelper2 databaseHelper2) {

        if (userLocation == null)
            return null;

        // Sınırları hesapla
        BoundsFilter bounds = BoundsFactory.computeBounds(userLocation, AppSettings.getInstance(databaseHelper2.context).maxDistance);

        String languageCode = UserPreferences.getLanguageCode(databaseHelper2.context);

        String[] columns = appendLocationArgs(userLocation, PoiQueryColumns.poiTranslatedColumns);

        // Both branches must provide the CITY alias, because the ZPOI join below matches on
        // CITY.zidmtrip.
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

        // Bounding-box filter. BETWEEN is inclusive, so points exactly on an edge are kept.
        String guideFilter = " AND "
                + " (ZPOI.ZLATITUDE"
                + " BETWEEN " + bounds.minLatitude + " AND " + bounds.maxLatitude + " AND ZPOI.zlongitude"
                + " BETWEEN " + bounds.minLongitude + " AND " + bounds.maxLongitude + ")";


        String subjectFilter = poiId > 0 ? " AND zpoi.zsubject = " + poiId : "";

        String countFilter =
                currentPoiCount > 0
                        ? " AND ZPOI.Z_PK!=" + currentPoiCount
                        : "";

        // Sorts by ZA_ZDISTANCE descending when BoundsFactory reports distance ordering for this
        // location, otherwise by name ascending.
        return databaseHelper2.queryJoined("ZGUIDE", joinedGuides, columns
                , " zguide.zisselected=1" + countFilter
                        + " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 "
                        + subjectFilter
                        + guideFilter, new String[0], BoundsFactory.isDistanceOrdered(userLocation) ? "ZA_ZDISTANCE DESC " : "ZA_ZNAME ASC ");
    }

    /**
     * Same refresh as refreshUsedInTripByPk, but keyed by zidmtrip. A visit matches only if its
     * three POI keys all equal those of that POI. When no POI has this zidmtrip, the subqueries
     * fall back to 0, 0 and ''. ZMANUALLYDELETEDFROMTRIP is never written here.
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
     * Never returns null. If reading fails partway, the cursor is closed, the error is swallowed
     * and the POIs read so far are returned.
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
     * Builds the opening-hours text and caches it in description3. Returns "" without caching when
     * context is null or entries is empty. loadRules runs on every call, even when the text is
     * already cached. Sorting reorders entries in place, so its elements must be mutually
     * comparable.
     */
    public final String describe(Context context, DatabaseHelper2 db) {
        loadRules(null, null, db);
        if (context != null && entries != null && !entries.isEmpty()) {
            if (description3 != null) {
                return description3;
            }
            String result;
            int i;

            try {
                StringBuilder text = new StringBuilder();

                Collections.sort(entries);
                String locale = UserPreferences.getLocale(context).getLanguage();
                String allYearDescription = "";
                String specialDatesDescription = "";
                String allPeriodsDescription = "";

                for (i = 0; entries != null && i < entries.size(); ++i) {
                    OperationHours rule = (OperationHours) entries.get(i);
                    if (rule.isOpen()) {
                        // For a "coupon" subject, only period rules with both dates produce text:
                        // a validity line with no newline. Other open rules add nothing. This also
                        // sets the shared AppUtils.language.
                        if ("coupon".equalsIgnoreCase(subjectType)) {
                            result = "";
                            AppUtils.language = locale;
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
                        if (!AppUtils.isBlank(rule.freeText)) {
                            text.append(rule.freeText);
                            text.append("\n");
                        }
                    } else if (rule.rangeType == RangeType.FOR_PERIOD) {
                        text.append(AppUtils.formatScheduleText(rule, locale, context));
                        text.append("\n");
                    } else if (rule.rangeType == RangeType.ON_DATE) {
                        // A date with no formatted hours is collected as a closed date; otherwise
                        // its schedule text goes to the periods list. Both lists end each item
                        // with ", ", which is trimmed below.
                        if (AppUtils.isBlank(AppUtils.formatOpeningHours(db.context, rule))) {
                            specialDatesDescription = specialDatesDescription + rule.onDate.format(AppUtils.getMediumDateTimeFormatter(context));
                            specialDatesDescription = specialDatesDescription + ", ";
                        } else {
                            allPeriodsDescription = allPeriodsDescription + AppUtils.formatScheduleText(rule, locale, context);
                            allPeriodsDescription = allPeriodsDescription + ", ";
                        }
                    } else if (rule.rangeType == RangeType.ALL_YEAR) {
                        allYearDescription = allYearDescription + AppUtils.formatScheduleText(rule, locale, context);
                    }
                }
                // Drops only a single trailing newline. Example: "Mon 9-17\nTue 9-17\n" becomes
                // "Mon 9-17\nTue 9-17"; earlier newlines stay.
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

                // Removes the last ", ". Example: "1 Jan, 2 Feb, " becomes "1 Jan, 2 Feb", which
                // is then followed by ": " and the Closed string.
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
     * Compares field by field for list diffing. other must not be null, since getClass is called
     * on it, and must be the same runtime class. The cached addressText, priceText and
     * description3 and the loaded entries and priceCategories lists are not compared, so items
     * differing only there count as the same. A new field affects the diff only once it is added
     * here.
     */
    @Override
    public boolean areContentsTheSame(Object other) {
        if (this.getClass() != other.getClass()) return false;
        if (!super.equals(other)) return false;
        Poi poi = (Poi) other;
        if (rowId != poi.rowId) return false;
        if (poiId != poi.poiId) return false;
        // Float.compare rather than != makes two NaN ratings equal and makes 0.0 and -0.0 differ.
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
     * Builds and caches the display address from address2, cityAreaName and municipality. Example:
     * "Main St 1", "Old Town" and "Springfield" give "Main St 1<br>Old Town - Springfield".
     * Without a city area the result is "Main St 1, Springfield". The text may hold an HTML line
     * break. When all three parts are blank, addressText stays null, null is returned and the
     * address is rebuilt on the next call. On an error it caches "".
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
        double price = -1.0;

        // After the descending sort only the top price is kept, so extra rows produced by the
        // joins do not change the result.
        try (Cursor cursor = db.rawQuery(" SELECT   zpoipricecategory.zprice " +
                " FROM zpoipricecategory " +
                " LEFT JOIN zguide ON zguide.zisselected=1 " +
                " LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip " +
                " LEFT JOIN zcurrency ON zcurrency.zidmtrip=zcity.zcurrency " +
                " LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZPOIpricecategory.ZPOI " +
                " WHERE " +
                " ZPOIpricecategory.ZPOI= " + poiId + " order by zpoipricecategory.zprice  DESC limit 1", null)) {

            if (cursor != null && cursor.moveToNext()) {
                // Checking getString first keeps a NULL price at -1 instead of reading it as 0
                // through getDouble.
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
     * requires priceCategories to be non-null.
     */
    public final String getPriceText(Context context, DatabaseHelper2 db) {
        try {
            if (context == null) return priceText;
            if (priceText != null) return priceText;

            loadPriceCategories(db);
            Currency2 currency = Currency2.loadSelected(db);

            if (priceText == null) priceText = "";

            for (PriceCategoryQuery item : (ArrayList<PriceCategoryQuery>) priceCategories) {
                // A negative amount means no price, so only the title is added, with no separator
                // or newline. Zero prints the Free string. Positive amounts are formatted in the
                // selected currency; for example a title "Adult" with 12.0 gives "Adult: ", the
                // formatted price and a newline.
                if (item.amount < 0) {
                    priceText += item.title;
                } else if (item.amount == 0) {
                    priceText += item.title;
                    priceText += ": " + context.getString(R.string.Free);
                    priceText += "\n";
                } else {
                    priceText += item.title + ": " + AppUtils.formatPrice(item.amount, currency, db) + "\n";
                }
            }

        } catch (Exception ignored) {
            priceText = "";
        }
        return priceText;
    }

    /**
     * Loads only while the list is empty, so a POI with no categories queries again on every call.
     * Columns 0 and 2 hold the amount and the title, and rows with a blank title are skipped.
     */
    public final void loadPriceCategories(DatabaseHelper2 databaseHelper2) {
        if (priceCategories.isEmpty()) {
            ArrayList list = new ArrayList();

            try {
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

                        if (amount != null) {
                            priceCategory.amount = cursor.getDouble(0);
                        } else {
                            // -1 marks a NULL amount; getPriceText then prints the title alone.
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
            priceCategories = list;
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
