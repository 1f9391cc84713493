/*
 * Builds a visit entry from one cursor row: base fields come from the ZTIMAI columns, and the raw
 * data must contain a visit JSON object, without which place and description stay null and
 * serverPosition is -1. When the row links a place, a second query loads its details into a Poi.
 * The visit's start time and duration yield start, end and duration texts, and the start and end
 * date-times, placed at a whole-hour UTC offset, are formatted into the Spanned description.
 * equals and hashCode use only subId, serverPosition, description, data and place.
 */
package app.itinerary3;

import android.app.Application;
import android.database.Cursor;
import android.text.Spanned;

import app.cursor.CursorReader;
import app.database.DatabaseHelper2;
import app.poi2.Poi;
import app.support2.AppUtils2;
import app.time.TimeUtils;
import app.util.AppUtils;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class VisitItem extends DescribedEntry {
    public final Spanned description;
    public final Poi place;
    public boolean hasDocument;
    public String durationText;
    public String endText;
    public LocalTime visitStart;
    public final int serverPosition;
    public String startText;

    public VisitItem(Cursor cursor, Application context) {
        super(CursorReader.getInt("_id", cursor), CursorReader.getInt("ZTIMAI_ZID", cursor),
                CursorReader.getInt("ZTI_R_ZIDM", cursor), CursorReader.getData("ZTIMAI_ZDATA", cursor, context), CursorReader.getInt("ZTIMAI_ZDAYDESTINATION", cursor), CursorReader.getInt("ZTIMAI_ZDAYNUMBER", cursor), TimeUtils.epochToUtcDateTime(CursorReader.getLong("ZTIMAI_ZSTARTDATE", cursor)), TimeUtils.epochToUtcDateTime(CursorReader.getLong("ZTIMAI_ZENDDATE", cursor)));
        this.visitStart = null;
        JSONObject jsonOpt = AppUtils.parseJsonSafe(data).optJSONObject("visit");
        // The early return also leaves hasDocument false and all time texts null.
        if (jsonOpt == null) {
            this.description = null;
            this.place = null;
            this.serverPosition = -1;
            return;
        }
        this.serverPosition = CursorReader.getInt("ZTIMAI_ZSERVER_POSITION", cursor);
        // Either link id being at least 1 is enough to query the place; both ids go to the query.
        int poiTripId = CursorReader.getInt("ZTIMAI_ZPOIIDMTRIP", cursor);
        int idShare = CursorReader.getInt("ZTIMAI_ZPOIIDSHARE", cursor);
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        Poi poi = null;
        // Loads the linked place; any failure leaves it unset
        if ((poiTripId >= 1 || idShare >= 1)) {
            // try-with-resources closes the place cursor, and any Throwable from the query or
            // column reads discards the partly filled Poi.
            try (Cursor cursorPoi = Poi.queryPoiDetails(poiTripId, idShare, db)) {
                if (cursorPoi != null && cursorPoi.moveToFirst()) {
                    int poiRowId = CursorReader.getInt("_id", cursorPoi);
                    // A row id below 1 counts as no place, so poi stays null.
                    if (poiRowId >= 1) {
                        poi = new Poi(poiRowId);
                        poi.poiId = CursorReader.getInt("ZA_ZIDMTRIP", cursorPoi);
                        poi.shareId = CursorReader.getInt("ZA_ZIDSHARE", cursorPoi);
                        poi.street = CursorReader.getString("ZA_ZSTREET", cursorPoi);
                        poi.houseNumber = CursorReader.getString("ZA_ZHOUSE_NUMBER", cursorPoi);
                        poi.phone = CursorReader.getString("ZA_ZPHONE", cursorPoi);
                        poi.name = CursorReader.getString("ZA_ZNAME", cursorPoi);
                        // The translated name falls back to the plain name when the translation
                        // column is empty.
                        poi.translatedName = AppUtils.nullToDefault(CursorReader.getString("ZA_ZNAME_TRADUCTION", cursorPoi), poi.name);
                        poi.categoryId = CursorReader.getInt("ZA_ZCATEGORY_ZIDMTRIP", cursorPoi);
                        poi.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursorPoi);
                        poi.subjectType = CursorReader.getString("ZSUBJECT_ZTYPE", cursorPoi);
                        // The main color uses 0 as its default value.
                        poi.mainColor = AppUtils.parseColorOrDefault(0, CursorReader.getString("ZA_MAINCOLOR", cursorPoi));
                        poi.symbol = CursorReader.getString("ZSYMBOL", cursorPoi);
                        poi.zip = CursorReader.getString("ZA_ZZIP", cursorPoi);
                        poi.municipality = CursorReader.getString("ZA_ZMUNICIPALITY", cursorPoi);
                        poi.picture = CursorReader.getString("ZA_ZPICTURE", cursorPoi);
                        String categoryName = CursorReader.getString("ZCATEGORYTRANSLATION_zname", cursorPoi);
                        // The translated category name is preferred; the base name is used only
                        // when the translation is blank.
                        if (AppUtils.isBlank(categoryName)) {
                            poi.categoryName2 = CursorReader.getString("ZCATEGORY_ZNAME", cursorPoi);
                        } else {
                            poi.categoryName2 = categoryName;
                        }
                        // A category of "Not classified", in any letter case, stores an empty
                        // openHours; otherwise openHours takes the category symbol.
                        if ("Not classified".equalsIgnoreCase(poi.categoryName2)) {
                            categoryName = "";
                        } else {
                            categoryName = CursorReader.readString("ZCATEGORY_ZSYMBOL", cursorPoi);
                        }
                        poi.openHours = categoryName;
                        poi.cityId = CursorReader.getInt("ZA_ZCITY", cursorPoi);
                        poi.cityAreaId = CursorReader.getInt("ZA_ZCITYAREA", cursorPoi);
                        poi.address2 = Poi.getFirstSplitValue("ZA_ZADDRESS_PATERN", cursorPoi);
                        poi.localId = CursorReader.getString("ZA_ZIDLOCAL", cursorPoi);
                        poi.cityAreaName = CursorReader.getString("ZCITYAREA_ZNAME", cursorPoi);
                        // This flag feeds hasDocument below and is read from the ZHAS_DOCUMENT
                        // column.
                        poi.hasAddress = CursorReader.getInt("ZHAS_DOCUMENT", cursorPoi) > 0;
                    }
                }
            } catch (Throwable suppressed) {
                poi = null;
            }
        }

        place = poi;
        hasDocument = poi != null && poi.hasAddress;

        // optInt yields 0 for a missing duration, which skips this block, so visitStart, despite
        // its name, ends up holding the end time.
        int visitDuration = jsonOpt.optInt("visit_duration");
        String startT = jsonOpt.optString("start_t");
        if (visitDuration > 0 && !AppUtils.isBlank(startT)) {
            LocalTime parsedStart = AppUtils2.parseLocalTime(startT);
            // If start_t parses as 09:30 with a duration of 90, visitStart is 11:00 and
            // durationText is formatted from 5400 seconds.
            visitStart = parsedStart == null ? null : parsedStart.plusMinutes(visitDuration);
            durationText = AppUtils.formatSecondsDuration(TimeUnit.MINUTES.toSeconds(visitDuration), context).trim();
        }
        boolean isBlank = AppUtils.isBlank(startT);
        // startText is set only for a non-blank start_t; a value that does not parse gives an
        // empty text.
        if (!isBlank) {
            String startLabel = "";
            LocalTime startTime = AppUtils2.parseLocalTime(startT);
            if (startTime != null) {
                startLabel = startTime.format(AppUtils.getTimeFormatter(context));
            }
            this.startText = startLabel;
        }
        // A computed end takes precedence; end_time is parsed only when there is no start plus
        // duration.
        if (visitStart == null) {
            if (!AppUtils.isBlank(jsonOpt.optString("end_time"))) {
                endText = AppUtils2.parseOffsetDateTime(jsonOpt.optString("end_time")).format(AppUtils.getTimeFormatter(context));
            }
        } else {
            endText = visitStart.format(AppUtils.getTimeFormatter(context));
        }
        // hasStart follows the formatted startText, so an unparsable start_t counts as having no
        // start.
        isBlank = AppUtils.isBlank(startText);
        boolean hasStart = !isBlank;
        boolean hasEnd = !AppUtils.isBlank(endText);
        double startDate = 0.0;
        // The offset is read as a double and cast to whole hours below, so 5.5 gives +05:00; with
        // no utc_offset both date-times sit at +00:00.
        if ((jsonOpt.has("utc_offset") && !AppUtils.isNullOrEmpty(jsonOpt.opt("utc_offset")))) {
            startDate = jsonOpt.optDouble("utc_offset", 0.0);
        }
        LocalDateTime localStart = AppUtils2.parseLocalDateTime(jsonOpt.optString("start"));
        OffsetDateTime tmpStartDate = localStart == null ? null : localStart.atOffset(ZoneOffset.ofHours((int) startDate));
        LocalDateTime localEnd = AppUtils2.parseLocalDateTime(jsonOpt.optString("end_time"));
        OffsetDateTime tmpOffsetDateTime = localEnd == null ? null : localEnd.atOffset(ZoneOffset.ofHours((int) startDate));

        // The time of day from start_t replaces the time parsed from start, keeping its date and
        // offset.
        if (!isBlank && tmpStartDate != null) {
            LocalTime startTime = AppUtils2.parseLocalTime(startT);
            tmpStartDate = OffsetDateTime.of(tmpStartDate.toLocalDate(), startTime, tmpStartDate.getOffset());
        }
        // The end is start plus duration when both exist; otherwise the parsed end_time is used,
        // which may be null.
        String dateText = app.util5.AppUtils.formatDateRangeWithColors(tmpStartDate, (visitDuration <= 0 || tmpStartDate == null) ? tmpOffsetDateTime : tmpStartDate.plusMinutes(visitDuration), hasStart, hasEnd, true, false, context);
        // A blank formatted text leaves description null.
        this.description = (!AppUtils.isBlank(dateText)) ? AppUtils.toSpannedText(dateText, false, null, null) : null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (VisitItem.class != obj.getClass()) {
            return false;
        }
        VisitItem other = (VisitItem) obj;
        // Base fields other than subId and data are not compared, and place equality depends on
        // Poi's own equals.
        return this.subId == other.subId && this.serverPosition == other.serverPosition && Objects.equals(this.description, other.description) && Objects.equals(this.data, other.data) && Objects.equals(this.place, other.place);
    }

    @Override
    public final int hashCode() {
        // Hashes the same five fields that equals compares.
        return Objects.hash(this.description, this.subId, this.serverPosition, this.data, this.place);
    }
}
