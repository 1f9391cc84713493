/*
 * Builds an itinerary cruise from a cursor row, turning its JSON data into a TripDetails with ship
 * name, image, supplier image and first shore trip id. From other columns it forms a route text, a
 * colored date range and a static map source. An optional ancillary model supplies a type name,
 * symbol and id, which are dropped when its URL needs a shore trip id the cruise lacks. equals and
 * hashCode cover these derived fields, subId and the raw data, but not the inherited times or day
 * fields.
 */
package app.itinerary3;

import app.remote.ApiEndpoints;
import android.app.Application;
import android.database.Cursor;
import android.text.Spanned;

import app.ancillary.AncillaryModel;
import app.cursor.CursorReader;
import app.deeplink.TripDetails;
import app.image.ImageRef;
import app.support2.AppUtils2;
import app.sql.SqlFormat;
import app.ui3.CallbackDispatcher;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.OffsetDateTime;
import java.util.Objects;

public final class Cruise extends DescribedEntry {

    public final String typeName;
    public final String symbol;
    public final ImageRef geoPoint;
    public final Spanned dateRange;
    public final String route;

    public final int typeId;
    public final TripDetails cruise;
    public final int cruiseId, serverPosition;

    public Cruise(Cursor cursor, AncillaryModel ancillaryModel, Application application) {
        super(CursorReader.getIntColumn("_id", cursor),
                CursorReader.getIntColumn("ZTICRU_ZID", cursor),
                CursorReader.getIntColumn("ZTI_R_ZIDM", cursor),
                CursorReader.getData("ZTICRU_ZDATA", cursor, application),
                CursorReader.getIntColumn("ZTICRU_ZDAYDESTINATION", cursor),
                CursorReader.getIntColumn("ZTICRU_ZDAYNUMBER", cursor),
                AppUtils2.epochToUtcDateTime(CursorReader.getLongColumn("ZTICRU_ZSTARTDATE", cursor)),
                AppUtils2.epochToUtcDateTime(CursorReader.getLongColumn("ZTICRU_ZENDDATE", cursor))
        );

        final OffsetDateTime endTime = this.endTime;
        final OffsetDateTime startTime = this.startTime;
        final String data = this.data;

        final int subId = this.subId;

        Cruise.class.toString();

        this.cruiseId = CursorReader.getIntColumn("ZTICRU_ZCRUISEID", cursor);
        this.serverPosition = CursorReader.getIntColumn("ZTICRU_ZSERVER_POSITION", cursor);

        final JSONObject json = AppUtils.parseJsonSafe(data);
        TripDetails cruiseInfo = new TripDetails(subId, json, false, application);

        // Both fields are reset to empty strings so they stay empty when the JSON has no ship or
        // no shore trips.
        cruiseInfo.shipName = "";
        cruiseInfo.shoreTripId = "";

        JSONObject shipArray = json.optJSONObject("ship");
        if (null != shipArray) {
            cruiseInfo.shipName = shipArray.optString("name");
        }
        String cruiseImgUrl = json.optString("cruise_image_url");
        // An image URL that fails the web URL check becomes an empty string, which in turn leaves
        // the image file name empty.
        if (!AppUtils.isValidWebUrl(cruiseImgUrl)) {
            cruiseImgUrl = "";
        }
        cruiseInfo.imageUrl = cruiseImgUrl;
        cruiseInfo.imageFileName = AppUtils.isBlank(cruiseImgUrl) ? "" : AppUtils.getFileNameFromUrl(cruiseImgUrl);

        if (null != (shipArray = json.optJSONObject("supplier"))) {
            int supplierName_id = shipArray.optInt("external_id");
            // Only a positive external id builds a supplier image URL. Otherwise the TripDetails
            // value is kept.
            if (supplierName_id > 0) {
                cruiseInfo.supplierImageUrl = SqlFormat.concat(supplierName_id,
                        ApiEndpoints.url("https://cdn.travelapp.example/assets/images/manage/cruises-tours/"), ".jpg");
            }
        }
        JSONArray shoreTripIdsArray = json.optJSONArray("shore_trips_ids");
        if (null != shoreTripIdsArray && shoreTripIdsArray.length() > 0) {
           // Only the first entry of shore_trips_ids is kept.
           cruiseInfo.shoreTripId = AppUtils.nullToDefault(shoreTripIdsArray.optString(0), "");
        }
        this.cruise = cruiseInfo;

        // build and display the cruise
        {
            final String departureCity = CursorReader.getStringColumn("ZTICRU_ZDEPARTURE_CITY", cursor),
                    arrivalCity = CursorReader.getStringColumn("ZTICRU_ZARRIVAL_CITY", cursor);

            final boolean hasDepartureCity = !AppUtils.isBlank(departureCity),
                    hasArrivalCity = !AppUtils.isBlank(arrivalCity);

            String departureText = "";
            // Example: departure "Lisbon" and arrival "Porto" give "Lisbon - Porto " with a
            // trailing space; a single city gives that city alone, and neither gives an empty
            // route.
            if (hasDepartureCity && hasArrivalCity) {
                departureText = SqlFormat.concat(departureCity, " - ", arrivalCity, " ");
            } else if (hasDepartureCity) {
                departureText = departureCity;
            } else if (hasArrivalCity) departureText = arrivalCity;
            this.route = departureText;

            // The formatter flags are the arrival-time flag of TripDetails, whether the
            // departure-has-time column equals 1, and whether the image URL, image file name and
            // supplier image URL are all blank.
            final boolean taxSelectForExport = cruiseInfo.hasArrivalTime,
                    hasTimeAtDeparture = 1 == CursorReader.getIntColumn("ZTICRU_ZDEPARTURE_HAS_TIME", cursor),
                    clearCruiseImage = AppUtils.isBlank(cruiseImgUrl) && AppUtils.isBlank(cruiseInfo.imageFileName)
                            && AppUtils.isBlank(cruiseInfo.supplierImageUrl);
            String dateRange = app.util5.AppUtils.formatDateRangeWithColors(startTime, endTime,
                    hasTimeAtDeparture, taxSelectForExport, clearCruiseImage, true, application);

            // A blank formatted range becomes null rather than an empty Spanned.
            this.dateRange = AppUtils.isBlank(dateRange) ? null : AppUtils.toSpannedText(dateRange, false, null, null);
        }

        this.geoPoint = CallbackDispatcher.createStaticMapSource(subId, CursorReader.getStringColumn("ZTICRU_ZTRIPGEOPOINT", cursor), application);

        // the ancillary type is dropped when its url needs a shore trip id that the cruise lacks
        if (null == ancillaryModel) {
            this.symbol = this.typeName = null;
            this.typeId = -1;
        } else {
            // Example: a model URL containing the shore trip placeholder while shoreTripId is
            // empty clears symbol and typeName to null and typeId to -1, the same as a null model.
            // A URL without the placeholder keeps the model's values, with a null name or symbol
            // turned into an empty string.
            if (!AppUtils.nullToDefault(ancillaryModel.url, "").contains("---shoretrips_id---") || !AppUtils.isBlank(cruiseInfo.shoreTripId)) {
                this.symbol = AppUtils.nullToDefault(ancillaryModel.symbol, "");
                this.typeName = AppUtils.nullToDefault(ancillaryModel.name, "");
                this.typeId = ancillaryModel.id;
            } else {
                this.symbol = this.typeName = null;
                this.typeId = -1;
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        // Only an exact Cruise can match, and the parent equals is not called.
        if (other != null && Cruise.class == other.getClass()) {
            Cruise cruise2 = (Cruise) other;
            return subId == cruise2.subId
                    && cruiseId == cruise2.cruiseId
                    && typeId == cruise2.typeId
                    && serverPosition == cruise2.serverPosition
                    && Objects.equals(cruise, cruise2.cruise)
                    && Objects.equals(route, cruise2.route)
                    && Objects.equals(dateRange, cruise2.dateRange)
                    && Objects.equals(geoPoint, cruise2.geoPoint)
                    && Objects.equals(symbol, cruise2.symbol)
                    && Objects.equals(typeName, cruise2.typeName)
                    && Objects.equals(data, cruise2.data);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(cruise, route, dateRange, geoPoint, symbol, typeName, subId, cruiseId, typeId, data, serverPosition);
    }
}
