/*
 * Models one itinerary visit as a Poi filled from a database cursor row. The main constructor
 * reads the row's columns and splits packed text columns into pictures, related items, documents
 * and travel type. In compact mode it skips most text columns and leaves them empty.
 * updateFromCursor refreshes a smaller set of columns on an existing object. equals and hashCode
 * key on Poi's data plus position, while areContentsTheSame compares many more fields, and
 * writeToParcel appends Visit's own values after Poi's.
 */
package visit;

import android.app.Application;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.guide.util.AppPaths;
import app.poi2.Poi;
import app.poi2.TravelDocument;
import app.support2.AppUtils2;
import app.util.AppUtils;

import app.parcel.DocumentCreator;

import app.cursor.CursorReader;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.sql.SqlFormat;

import app.trip.TripItemType;

public final class Visit extends Poi {
    public static final Parcelable.Creator<Visit> CREATOR = new DocumentCreator(9);
    
    /**
     * The cursor constructor always sets this to empty, yet it is still compared and parceled.
     */
    public String subtitle4;
    /**
     * First field of the four-part ZGUIDE_TRAVEL_TYPE value. It is empty when that value does not
     * split into exactly four parts.
     */
    public String travelTypeCode;
    /**
     * Fourth field of the same value.
     */
    public String travelTypeLabel;
    /**
     * extraText, extraCount and both costs are not set in this class. They only take part in
     * areContentsTheSame and writeToParcel.
     */
    public String extraText;
    public int extraCount;
    public double estimatedCost;
    public double actualCost;
    /**
     * When true, related POIs and documents are left empty.
     */
    public boolean offline;
    /**
     * Set to offset plus the cursor row index, and also used as the id and the equality key.
     */
    public int position;
    /**
     * Split from ZPICTURE_CURSOR on "||" when shareId is positive. A list from Arrays.asList is
     * fixed-size, so add throws UnsupportedOperationException.
     */
    public List pictureUrls;
    public ArrayList documents;
    /**
     * Split the same way from ZPOI_RELATED_CURSOR.
     */
    public List relatedPois;
    /**
     * Passed to the cursor constructor as given, and compared in areContentsTheSame.
     */
    public int dayIndex;
    /** The visit's period type (ZVISIT_ZPERIODTYPE), a header's own period type. */
    public int periodTypeId;
    /** The visit's order in its period (ZVISIT_ZORDERINPERIOD). */
    public int order;
    /** A period's header row, and whether that header is shown. */
    public boolean isSeparator;
    public boolean isPeriodTypeHeader;
    /** A header's day of the trip, and whether its period holds visits on that day. */
    public int itineraryId;
    public boolean hasVisits;
    /** Start and end time text and the visit's tags (ZVISIT_ZTAGS). */
    public String startTime;
    public String endTime;
    public String transportTags;
    /** The previous kept visit of the day: its coordinates, order and label (-500 and -1 for none). */
    public double previousLongitude;
    public double previousLatitude;
    public int previousOrder;
    public String previousLabel;

    /**
     * True when count is below 1, the poi has no positive creatorId, or it is local. With count 0
     * the poi is not read, so null is accepted; otherwise a null poi throws NullPointerException.
     * Example: count 3 with creatorId 0 gives true.
     */
    public static boolean isPlaceholder(int count, Poi poi) {
        return count < 1 || poi.creatorId < 1 ||poi.isLocal ;
    }
    
    @Override
    public final int getId() {
        return this.position;
    }
    
    public Visit() {
    }

    public Visit(Parcel in) {
        super(in);
    }

    /**
     * Stores position both in Poi and here, and the list fields stay null.
     */
    public Visit(int position) {
        super(position);
        this.position = position;
    }
    
    /**
     * Any one filled field counts as content. Because && binds tighter than ||, the free_text test
     * only guards name, so a FREE_TEXT visit with just a name has no content.
     */
    public final boolean needsReview() {
       boolean hasContent = this.pictureId > 0 || this.rating > 0.0F || !AppUtils.isBlank(this.picture) || !AppUtils.isBlank(this.categoryName) || !AppUtils.isBlank(this.municipality) || !"free_text".equalsIgnoreCase(this.subjectType) && !AppUtils.isBlank(this.name) || !AppUtils.isBlank(this.description) || !AppUtils.isBlank(this.accessInfo) || !AppUtils.isBlank(this.startTime) || !AppUtils.isBlank(this.endTime) || !AppUtils.isBlank(this.cityName) || !AppUtils.isBlank(this.ownerName) || !AppUtils.isBlank(this.contactEmail) || !AppUtils.isBlank(this.transportTags) || !AppUtils.isEmptyList(this.pictureUrls) || !AppUtils.isEmptyList(this.relatedPois) || !AppUtils.isEmptyList(this.documents) || !AppUtils.isBlank(this.bookingUrl) || !AppUtils.isBlank(this.subtitle4);
       // With no other content but both travel type code and label present, the answer falls to
       // isDayActivity. For example, an activity in the DAY period at order 0 returns true.
       if (!hasContent && !AppUtils.isBlank(this.travelTypeLabel) && !AppUtils.isBlank(this.travelTypeCode)) {
          hasContent = this.isDayActivity();
       }

       return hasContent;
    }

    /**
     * subjectType matches ignoring case, and a null subjectType gives false.
     */
    public final boolean isDayActivity() {
        // A day activity must be first in its period, with order 0.
        return "activity".equalsIgnoreCase(this.subjectType) && this.periodTypeId == TripItemType.DAY.id && this.order == 0;
    }
    
    
    public final void updateFromCursor(int offset, int commentCount, Cursor cursor) {
       // The cursor must sit on a row. Example: offset 20 at row 3 gives position 23.
       this.position = offset + cursor.getPosition();
       this.rowId = CursorReader.getInt("_id", cursor);
       this.rating = CursorReader.readRating(cursor);
       this.active = CursorReader.readActive(cursor);
       this.categoryName2 = CursorReader.getString("ZCATEGORY_ZNAME", cursor);
       this.name = CursorReader.getString("ZA_ZNAME", cursor);
       // The picture is taken as stored, without the name###id split of the full constructor, and
       // pictureId is left as it was.
       this.picture = CursorReader.getNullableString("ZA_ZPICTURE", cursor);
       // photoCount receives the offset, as in the full constructor.
       this.photoCount = offset;
       this.periodTypeId = CursorReader.getInt("ZVISIT_ZPERIODTYPE", cursor);
       this.commentCount = commentCount;
       this.latitude = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
       this.longitude = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
       this.order = CursorReader.getInt("ZVISIT_ZORDERINPERIOD", cursor);
       this.poiId = CursorReader.getInt("ZA_ZIDMTRIP", cursor);
       this.categoryName = CursorReader.getString("ZCITYAREA_ZNAME", cursor);
       this.municipality = CursorReader.getString("ZA_ZMUNICIPALITY", cursor);
       this.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
       this.symbol = CursorReader.getString("ZSYMBOL", cursor);
       this.creatorId = CursorReader.getInt("ZVISIT_ZCREATORID", cursor);
       this.creatorType = CursorReader.getString("ZVISIT_ZCREATORTYPE", cursor);
       this.isLocal = CursorReader.getInt("ZVISIT_ZISLOCAL", cursor) == 1;
       this.level = CursorReader.getInt("ZVISIT_Z_PK", cursor);
    }
    
    /**
     * cityName holds the duration text. accessInfo holds comments, ownerName the reservation
     * code, contactEmail the room type, and isActive the accommodation flag.
     */
    public Visit(int offset, int commentCount, int dayIndex, boolean compact, boolean reviewEnabled, boolean offline, Cursor cursor, Application application) {
        // Stays null unless a positive duration and a parsable start time are both present.
        LocalTime endTime = null;
        this.offline = offline;
        boolean isAccommodation = false;
        // -1 means no duration. Compact rows never read one, so they get no end time or duration
        // text.
        int duration = -1;
        this.position = offset + cursor.getPosition();
        if (compact) {
            this.picture = CursorReader.getString("ZA_ZPICTURE", cursor);
            this.pictureId = CursorReader.getInt("ZA_ZPICTURE_IDMTRIP", cursor);
        } else {
           // Stored as "name###id"
           String pictureValue = CursorReader.getString("ZA_ZPICTURE", cursor);
           String pictureName = null;
           int pictureId;
           String[] pictureParts;
           // Exactly two parts are needed. "beach.jpg###42" gives name beach.jpg with its id
           // parsed from "42", while "a###b###c" gives three parts and leaves picture null and
           // pictureId -1.
           if (!AppUtils.isBlank(pictureValue) && (pictureParts = pictureValue.split("###")).length == 2) {
               pictureName = pictureParts[0];
               pictureId = AppUtils.parseIntOrMinusOne(pictureParts[1]);
           } else {
              pictureId = -1;
           }

           this.picture = pictureName;
           this.pictureId = pictureId;
        }

        this.rowId = CursorReader.getInt("_id", cursor);
        this.rating = CursorReader.getFloat("ZA_ZRATING", cursor);
        this.categoryName2 = CursorReader.getString("ZCATEGORY_ZNAME", cursor);
        this.mainColor = AppUtils.parseColorOrDefault(0, CursorReader.getNullableString("ZA_MAINCOLOR", cursor));
        this.photoCount = offset;
        this.periodTypeId = CursorReader.getInt("ZVISIT_ZPERIODTYPE", cursor);
        this.commentCount = commentCount;
        this.latitude = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
        this.longitude = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
        this.order = CursorReader.getInt("ZVISIT_ZORDERINPERIOD", cursor);
        this.poiId = CursorReader.getInt("ZA_ZIDMTRIP", cursor);
        this.categoryName = CursorReader.getString("ZCITYAREA_ZNAME", cursor);
        this.municipality = CursorReader.getString("ZA_ZMUNICIPALITY", cursor);
        this.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
        this.symbol = CursorReader.getString("ZSYMBOL", cursor);
        this.subjectType = CursorReader.getString("ZSUBJECT_ZTYPE", cursor);
        this.shareId = CursorReader.getInt("ZA_ZIDSHARE", cursor);
        // Only the value 1 marks the accommodation period; any other value, including 0, leaves
        // isActive false.
        if (CursorReader.getInt("ZPERIODTYPE_ZISACCOMMODATION", cursor) == 1) {
            isAccommodation = true;
        }

        this.isActive = isAccommodation;
        this.name = CursorReader.getString("ZA_ZNAME", cursor);
        String description;
        if (compact) {
           description = "";
        } else {
           description = CursorReader.getNullableString("ZDESCRIPTION_ZTEXTHTML", cursor);
        }

        this.description = description;
        if (!compact) {
           // ZVISIT_ZVISIT_DURATION is in minutes, as plusMinutes below uses it.
           duration = CursorReader.getInt("ZVISIT_ZVISIT_DURATION", cursor);
        }

        LocalTime startTime = AppUtils2.parseLocalTime(CursorReader.getString("ZVISIT_ZSTART_TIME", cursor));
        String durationText;
        // Example: start 09:30 with duration 90 gives end 11:00 and duration text from 5400
        // seconds. LocalTime wraps past midnight, so 23:00 plus 120 gives 01:00.
        if (duration > 0 && startTime != null) {
           long minutes = duration;
           endTime = startTime.plusMinutes(minutes);
           durationText = AppUtils.formatSecondsDuration(TimeUnit.MINUTES.toSeconds(minutes), application).trim();
        } else {
           durationText = "";
        }

        String comments;
        if (compact) {
           comments = "";
        } else {
           comments = CursorReader.getNullableString("ZVISIT_ZCOMMENTS", cursor);
        }

        this.accessInfo = comments;
        // Each newline becomes <br>, and a blank value is kept as read.
        if (!AppUtils.isBlank(comments)) {
           this.accessInfo = this.accessInfo.replaceAll("\n", "<br>");
        }

        String startText;
        // Both times use the application's time formatter, and a missing time gives empty text,
        // not null.
        if (startTime == null) {
           startText = "";
        } else {
           startText = startTime.format(AppUtils.getTimeFormatter(application));
        }

        this.startTime = startText;
        String endText;
        if (endTime == null) {
           endText = "";
        } else {
           endText = endTime.format(AppUtils.getTimeFormatter(application));
        }

        this.endTime = endText;
        this.cityName = durationText;
        String categorySymbol;
        // There is no symbol for the category named "Not classified", in any letter case, or for
        // compact rows. The value lands in openHours.
        if (!"Not classified".equalsIgnoreCase(this.categoryName2) && !compact) {
           categorySymbol = CursorReader.getNullableString("ZCATEGORY_ZSYMBOL", cursor);
        } else {
           categorySymbol = "";
        }

        this.openHours = categorySymbol;
        String reservationCode;
        if (compact) {
           reservationCode = "";
        } else {
           reservationCode = CursorReader.getNullableString("ZVISIT_ZRESERVATION_CODE", cursor);
        }

        this.ownerName = reservationCode;
        String roomType;
        if (compact) {
           roomType = "";
        } else {
           roomType = CursorReader.getNullableString("ZVISIT_ZTYPE_OF_ROOM", cursor);
        }

        this.contactEmail = roomType;
        String tags;
        if (compact) {
           tags = "";
        } else {
           tags = CursorReader.getNullableString("ZVISIT_ZTAGS", cursor);
        }

        this.transportTags = tags;
        String pictureList;
        if (compact) {
           pictureList = "";
        } else {
           pictureList = CursorReader.getNullableString("ZPICTURE_CURSOR", cursor);
        }

        String[] parts;
        // "a.jpg||b.jpg" gives two entries. A value made only of separators, such as "||", splits
        // into zero parts because split drops trailing empty strings, hence the length check.
        if (!AppUtils.isBlank(pictureList) && this.shareId > 0) {
           parts = pictureList.split("\\|\\|");
           if (parts.length > 0) {
              this.pictureUrls = Arrays.asList(parts);
           } else {
              this.pictureUrls = new ArrayList();
           }
        } else {
           this.pictureUrls = new ArrayList();
        }

        String relatedList;
        if (compact) {
           relatedList = "";
        } else {
           relatedList = CursorReader.getNullableString("ZPOI_RELATED_CURSOR", cursor);
        }

        // Related items are skipped when offline, even if the column holds data.
        if (!offline && this.shareId > 0 && !AppUtils.isBlank(relatedList)) {
           parts = relatedList.split("\\|\\|");
           if (parts.length > 0) {
              this.relatedPois = Arrays.asList(parts);
           } else {
              this.relatedPois = new ArrayList();
           }
        } else {
           this.relatedPois = new ArrayList();
        }

        String documentList;
        if (compact) {
           documentList = "";
        } else {
           documentList = CursorReader.getNullableString("ZPOI_DOCUMENT_CURSOR", cursor);
        }

        // Reset to an empty list for every row, so it is never null after this constructor.
        this.documents = new ArrayList();
        // Documents need a full row that is online with shareId of 1 or more. Each entry must
        // split into at least five fields, else it is skipped.
        if (!compact && !offline && this.shareId >= 1 && !AppUtils.isBlank(documentList)) {
           String[] documentEntries = documentList.split("\\|\\|");
           if (documentEntries.length > 0) {
              // The graphics dir is looked up once for all entries.
              String graphicsDir = AppPaths.getInstance(application).getGraphicsDir();

              // Each entry: id##fileName##url##presignedUrl##value
              for (String entry : documentEntries) {
                 ArrayList list = this.documents;
                 TravelDocument document = new TravelDocument(0);
                 // The -1 limit keeps trailing empty fields, so "7##a.pdf##u##p##" still has five
                 // fields with an empty size field.
                 String[] fields = entry.split("##", -1);
                 if (fields.length < 5) {
                    continue;
                 }
                 int documentId = AppUtils.parseIntOrMinusOne(fields[0]);
                 document.id = documentId;
                 document.fileName = AppUtils.nullToDefault(fields[1], "");
                 document.key = android.support.v4.media.StringHelpers.prefixed(documentId, "doc_");
                 // A negative id, such as -1 from an unparsable first field, adds "/tmp" to the
                 // graphics dir, while id 7 keeps the graphics dir alone.
                 document.localPath = SqlFormat.newBuilder(graphicsDir).append(documentId < 0 ? "/tmp" : "").toString();
                 document.url = AppUtils.nullToDefault(fields[2], "");
                 document.presignedUrl = AppUtils.nullToDefault(fields[3], "");
                 document.fileSize = AppUtils.parseIntOrMinusOne(fields[4]);
                 list.add(document);
              }
           }
        }

        this.dayIndex = dayIndex;
        String travelType;
        if (compact) {
           travelType = "";
        } else {
           // A null column becomes empty, so the split below has text to work on.
           travelType = AppUtils.nullToDefault(CursorReader.getNullableString("ZGUIDE_TRAVEL_TYPE", cursor), "");
        }

        // reviewable needs reviewEnabled, a full row and ZA_REVIEWABLE equal to 1.
        if (reviewEnabled && !compact) {
           boolean reviewable = false;
           if (CursorReader.getInt("ZA_REVIEWABLE", cursor) == 1) {
              reviewable = true;
           }

           this.reviewable = reviewable;
        } else {
           this.reviewable = false;
        }

        // Compact rows never read ZVISIT_ZISOPTIONEL and are never featured.
        this.featured2 = !compact && CursorReader.getInt("ZVISIT_ZISOPTIONEL", cursor) == 1;
        String bookingUrl;
        if (compact) {
           bookingUrl = "";
        } else {
           bookingUrl = AppUtils.validUrlOrEmpty(CursorReader.getNullableString("ZVISIT_ZBOOKING_URL", cursor));
        }

        this.bookingUrl = bookingUrl;
        // Only fields 0 and 3 are kept, so "c###x###5###Label" gives code c and label Label.
        // Compact rows split "" into one part, and "c###x###5###" loses its empty last part to
        // split. Both therefore fall back to the defaults and give an empty code and label.
        String[] travelTypeParts = travelType.split("###");
        if (travelTypeParts.length != 4) {
           travelTypeParts = new String[]{"", "", "-1", ""};
        }

        this.travelTypeCode = travelTypeParts[0];
        this.travelTypeLabel = travelTypeParts[3];
        // creatorId and isLocal are what isPlaceholder checks.
        this.creatorId = CursorReader.getInt("ZVISIT_ZCREATORID", cursor);
        this.creatorType = CursorReader.getString("ZVISIT_ZCREATORTYPE", cursor);
        this.isLocal = CursorReader.getInt("ZVISIT_ZISLOCAL", cursor) == 1;
        this.subtitle4 = "";
    }

    /**
     * other must be non-null, since getClass is called on it. Beyond equals, this compares day,
     * counts, costs, offline, lists, travel type and extra text. Double.compare treats NaN as
     * equal to NaN and 0.0 as different from -0.0.
     */
    @Override
    public final boolean areContentsTheSame(Object other) {
     if (Visit.class != other.getClass()) {
        return false;
     } else if (!super.equals(other)) {
        return false;
     } else {
        Visit visit = (Visit) other;
        return this.dayIndex == visit.dayIndex && this.commentCount == visit.commentCount && Double.compare(visit.estimatedCost, this.estimatedCost) == 0 && Double.compare(visit.actualCost, this.actualCost) == 0 && this.extraCount == visit.extraCount && this.position == visit.position && this.offline == visit.offline && Objects.equals(this.subtitle4, visit.subtitle4) && Objects.equals(this.pictureUrls, visit.pictureUrls) && Objects.equals(this.documents, visit.documents) && Objects.equals(this.relatedPois, visit.relatedPois) && Objects.equals(this.travelTypeCode, visit.travelTypeCode) && Objects.equals(this.travelTypeLabel, visit.travelTypeLabel) && Objects.equals(this.extraText, visit.extraText);
     }
  }

    @Override
    public final boolean equals(Object other) {
       // An exact class match is required, and past Poi's equals only position decides.
       if (other != null && Visit.class == other.getClass()) {
          if (!super.equals(other)) {
             return false;
          } else {
             Visit visit = (Visit) other;
             return this.position == visit.position;
          }
       } else {
          return false;
       }
    }

    @Override
    public final int hashCode() {
     // Built from the same parts equals checks: Poi's hash and position.
     return Objects.hash(super.hashCode(), this.position);
    }
    
    @Override
    public final void writeToParcel(Parcel out, int flags) {
     // Writes nine values after Poi's in this fixed order, with offline as 1 or 0. Any reader must
     // take them in the same order.
     super.writeToParcel(out, flags);
     out.writeString(this.subtitle4);
     out.writeString(this.travelTypeCode);
     out.writeString(this.travelTypeLabel);
     out.writeString(this.extraText);
     out.writeInt(this.extraCount);
     out.writeDouble(this.estimatedCost);
     out.writeDouble(this.actualCost);
     out.writeInt(this.offline ? 1 : 0);
     out.writeInt(this.commentCount);
  }
}
