package app.poi2;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import app.database.DatabaseHelper2;
import app.geo.GeoPoint;
import app.hours.OpeningHours;
import app.list.Identifiable;
import app.poi2.rules.Comparison;
import app.poi2.rules.RangeType;
import app.time.TimeUtils;
import app.util.AppUtils;
import app.util.BoundsFactory;
import app.cursor.CursorReader;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public class Poi extends GeoPoint implements Parcelable, Identifiable {
    public String label;
    public int sortIndex;
    public boolean hasReview;
    public int cityId;
    public int cityAreaId;
    public boolean featured;
    public boolean hasAudio;
    public Double utcOffset;
    public String comment;
    public String category;
    public int level;
    public boolean reviewable;
    public Spanned description2;
    public String email;
    public int subjectId;
    public String phone;
    public double distance2;
    public int guideId;
    public String symbol;
    public String idLocal;
    public String category2;
    public int categoryId;
    public OffsetDateTime firstAvailableDate;
    public String description3;
    public boolean usedInTrip;
    public String ownerName;
    public boolean checkedIn;
    public String citySku;
    public String priceText;
    public String categoryName;
    public String categoryName2;
    public int photoCount;
    public String accessInfo;
    public ArrayList exceptions;
    public boolean enabled;
    public int cityAreaCode;
    public boolean closed;
    public boolean active;
    public boolean hasDescription;
    public double distance;
    public String colorHex;
    public boolean favorite;
    public int priceRange;
    public String contactEmail;
    public String municipality;
    public String description;
    public String cityName2;
    public String analyticsCategoryName;
    public int poiId;
    public int userId;
    public int numberOfVotes;
    public String subtitle;
    public int roomCount;
    public String localId;
    public String creatorType;
    public String zip;
    public String bookingUrl;
    public boolean hasOpening;
    public int commentCount;
    public ArrayList entries;
    public String translatedName;
    public int creatorId;
    public int shareId;
    public int pictureId;
    public String name;
    public int rowId;
    public String openHours;
    public boolean featured2;
    public String addressText;
    public boolean activeFlag;
    public String subjectType;
    public int mainColor;
    public int buildPoiQuery;
    public String homepage;
    public boolean manuallyDeleted;
    public float rating = 1;
    public long createdAt;
    public String picture;
    public OpeningHours pictures[];
    public int dayNumber;
    public String periodType;
    public int count;
    public boolean isActive;
    public String address2;
    public String houseNumber;
    public boolean isLocal;
    public String address;
    public boolean checked;
    public String cityName;
    public boolean isPrivate;
    public boolean isFavorite;
    public boolean booked;
    public final HashMap cache = new HashMap();
    public String addressLine;
    public String alternateName;
    public String street;
    public String cityAreaName;

    /**
     * Checks the opening rules for the day of the given time. A matching closing rule
     * (state 0 with all times zero) wins; results are cached per requested time.
     */
    public final boolean isAvailableOn(OffsetDateTime dateTime, DatabaseHelper2 dbHelper) {
        // Results are memoized per exact OffsetDateTime, so two instants on the same day get
        // separate entries. The map is never emptied here or by clearCache, so cached answers
        // outlive reloaded rules.
        if (cache.containsKey(dateTime)) {
            return (Boolean) cache.get(dateTime);
        }
        // loadRules fills the entries list that the loop below reads. With no rules at all, the
        // POI counts as available only when it has no open hours stored.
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
        // Entry order matters because the first decisive rule returns at once. An all-zero closing
        // rule closes the day, and an ON_DATE opening rule opens it.
        for (OperationHours entry : (ArrayList<OperationHours>) entries) {
            // ON_DATE compares only day of month and month, so the rule repeats every year.
            if (entry.rangeType == RangeType.ON_DATE) {
                if (entry.onDate == null) {
                    continue;
                }
                int entryDay = entry.onDate.getDayOfMonth();
                int entryMonth = entry.onDate.getMonthValue();
                if (requestDay == entryDay && requestMonth == entryMonth) {
                    // A state-0 rule closes the whole day only when all four times are zero. A
                    // closing rule with real times is ignored by this check.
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
                // Any opening rule, even one that does not match the request, makes the day closed
                // by default. The day then needs a matching opening rule.
                if (entry.stateValue == 1) {
                    hasCompulsory = true;
                }
            } else if (entry.rangeType == RangeType.ALL_YEAR) {
                // ALL_YEAR applies on every date where the weekday flag is 1.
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
                        // The period is inclusive on both ends and ignores the year. For example,
                        // start 10 Mar, end 20 Mar, request 15 Mar: 3 == 3 && 15 >= 10, and 3 == 3
                        // && 15 <= 20, so the date is allowed.
                        dateAllowed = (requestMonth > entry.startDate.getMonthValue()
                                || (requestMonth == entry.startDate.getMonthValue()
                                && requestDay >= entry.startDate.getDayOfMonth()))
                                && (requestMonth < entry.endDate.getMonthValue()
                                || (requestMonth == entry.endDate.getMonthValue()
                                && requestDay <= entry.endDate.getDayOfMonth()));
                        // The fallback uses full instants and excludes both ends, so it only adds
                        // dates the month/day test missed.
                        if (!dateAllowed) {
                            dateAllowed = dateTime.isAfter(entry.startDate)
                                    && dateTime.isBefore(entry.endDate);
                        }
                    }
                } else if (entry.startDate != null) {
                    // With only a start, every month/day on or after the start counts, up to the
                    // end of the year.
                    dateAllowed = requestMonth > entry.startDate.getMonthValue()
                            || (requestMonth == entry.startDate.getMonthValue()
                            && requestDay >= entry.startDate.getDayOfMonth());
                } else if (entry.endDate != null) {
                    // With only an end, every month/day from the start of the year up to and
                    // including the end counts.
                    dateAllowed = requestMonth < entry.endDate.getMonthValue()
                            || (requestMonth == entry.endDate.getMonthValue()
                            && requestDay <= entry.endDate.getDayOfMonth());
                } else {
                    // A period with no dates behaves like ALL_YEAR.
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
        // Without any opening rule the POI is open unless a closing rule returned above. Otherwise
        // a matching opening rule is required.
        if (!hasCompulsory) {
            cache.put(dateTime, true);
            return true;
        } else {
            cache.put(dateTime, availableOnDate);
            return availableOnDate;
        }
    }
    /**
     * This drops the loaded rules and text fields to free memory but leaves the availability cache
     * in place. entries stays null until reassigned.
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
    @Override // app.list.Identifiable
    public int getId() {
        return rowId;
    }
    /**
     * entries must be non-null here. An empty list triggers the load, and a non-empty list is
     * returned as is, ignoring fromDate and toDate.
     */
    public final ArrayList loadRules(OffsetDateTime fromDate, OffsetDateTime toDate, DatabaseHelper2 dbHelper) {
        if (entries.isEmpty()) {
            entries = OperationHours.loadAll(poiId, fromDate, toDate, dbHelper);
        }
        return entries;
    }
    @Override
    public int hashCode() {
        // Every hashed field is mutable, so changing one after insertion into a hash-based
        // collection makes the object unfindable. The literal constants add the same value for
        // every instance.
        return Objects.hash(
                super.hashCode(),
                rowId,
                name,
                translatedName,
                phone,
                address2,
                rating,
                homepage,
                picture,
                pictureId,
                isFavorite,
                hasReview,
                cityId,
                cityAreaId,
                categoryId,
                categoryName2,
                subjectId,
                mainColor,
                active,
                zip,
                municipality,
                0,
                numberOfVotes,
                email,
                distance2,
                category,
                priceRange,
                null,
                usedInTrip,
                photoCount,
                commentCount,
                buildPoiQuery,
                colorHex,
                Boolean.FALSE,
                favorite,
                booked,
                checked,
                poiId,
                description,
                description2,
                address,
                street,
                houseNumber,
                guideId,
                distance,
                idLocal,
                createdAt,
                roomCount,
                hasOpening,
                isPrivate,
                shareId,
                categoryName,
                enabled,
                localId,
                activeFlag,
                manuallyDeleted,
                firstAvailableDate,
                cityAreaCode,
                hasDescription,
                userId,
                checkedIn,
                symbol,
                subjectType,
                closed,
                addressLine,
                subtitle,
                cityName,
                openHours,
                accessInfo,
                ownerName,
                contactEmail,
                alternateName,
                cityAreaName,
                bookingUrl,
                featured2,
                hasAudio,
                label,
                0,
                sortIndex,
                cityName2,
                category2,
                comment,
                reviewable,
                level,
                creatorId,
                creatorType,
                isLocal,
                analyticsCategoryName,
                utcOffset,
                featured
        ) * 31 + Arrays.hashCode(pictures);
    }
    public final void readFromCursor(Cursor cursor) {
        // For "activity" subjects (case-insensitive) the visit comment becomes the description and
        // the POI is marked featured. A null subjectType skips this.
        if ("activity".equalsIgnoreCase(subjectType)) {
            description = CursorReader.getString("visit_comment", cursor);
            featured = true;
        }
        // A blank description, including one from visit_comment, falls back to the HTML
        // description column.
        if (AppUtils.isBlank(description)) {
            description = CursorReader.getString("ZDESCRIPTION_ZTEXTHTML", cursor);
        }
    }
    public final Object[] toRow() {
        // Values are positional, so reordering breaks every reader that indexes this row. Booleans
        // are stored as 1/0.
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
    public final boolean matches(int id) {
        // This is true when either id is unset (below 1) or the POI is local. The two ids are
        // never compared.
        return creatorId < 1 || id < 1 || isLocal;
    }
    /**
     * Any failure yields null instead of an exception, so callers must handle null.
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
    public final JSONObject toJson(int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id_local", idLocal);
            // The server id is sent only once one has been assigned (positive).
            if (shareId > 0) {
                jsonObject.put("id", this.shareId);
            }
            jsonObject.put("subject_id", this.subjectId);
            jsonObject.put("category_id", this.categoryId);
            // An unset createdAt (0 or negative) is replaced by the current time in epoch seconds,
            // so each call can send a different value.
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
            // The JSON keys differ from the field names: activeFlag is sent as alreadySuggested
            // and manuallyDeleted as manuallyDeletedFromTrip.
            jsonObject.put("alreadySuggested", this.activeFlag);
            jsonObject.put("manuallyDeletedFromTrip", this.manuallyDeleted);
            jsonObject.put("description", this.description);
            jsonObject.put("user_id", userId);
            return jsonObject;
        } catch (JSONException ignored) {
        }
        return null;
    }
    public final MarkerOptions toMarkerOptions(BitmapDescriptor icon, boolean usePicture) {
        // The snippet is comma-separated in a fixed order, with a constant -1 in the sixth slot.
        // For example: "12,4.5,3,16711680,a,-1,Museum,77". The seventh value is the picture when
        // usePicture is set, otherwise the name.
        return createMarker(icon).snippet(rowId + "," + rating + "," + subjectId + "," + mainColor + "," + symbol + ",-1," + (usePicture ? picture : name) + "," + poiId).title(name);
    }
    public final double distanceTo(Poi other) {
        return BoundsFactory.distanceBetween(this.latitude, this.longitude, other.latitude, other.longitude);
    }
    /**
     * Builds the trimmed description text; null when there is none or it fails to load.
     */
    public final String getDescriptionText(DatabaseHelper2 dbHelper) {
        String descriptionText = "";

        try {
            StringBuilder descriptionBuilder = new StringBuilder();
            String text = describe(dbHelper.context, dbHelper);
            // Null or empty text gives null, while text that is blank after trimming gives "".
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
        // The anchor (0.5, 0.5) centers the icon on the coordinate rather than pinning its bottom
        // edge.
        return new MarkerOptions().position(new LatLng(latitude, longitude)).icon(icon).anchor(0.5F, 0.5F);
    }
    @Override

    public final String toString() {
        String str = this.name;
        return str;
    }
    public final double distanceFrom(GeoPoint point) {
        // A null point yields distance 0.0 instead of throwing.
        if (point == null) {
            return 0.0;
        }
        return BoundsFactory.distanceBetween(latitude, longitude, point.latitude, point.longitude);
    }
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order and types must match the read side exactly. Only these fields are written,
        // and booleans go as 1/0 ints.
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
