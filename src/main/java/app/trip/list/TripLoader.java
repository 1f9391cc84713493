/*
 * Builds the trip list state by reading trip rows from a database cursor, filtering them by name
 * and turning each kept row into a TripItem with its dates, subtitle and text colour. The same
 * code serves current and archived lists by checking whether it is an ArchivedTripLoader. Reading
 * stops once the active flag turns false, and any exception ends the loop while keeping the items
 * already added.
 */
package app.trip.list;

import android.app.Application;
import android.database.Cursor;

import app.common.CommonUtils;
import app.database.DatabaseHelper2;
import app.cursor.CursorReader;
import androidx.core.content.ContextCompat;
import app.time.TimeUtils;
import app.tripbase.ShareTask;
import app.tripmodel.ListState;
import app.tripmodel.TripItem;
import app.util.AppUtils;

import com.bumptech.glide.TripHelper;
import com.ceag.app.R;
import com.velbevik.dao.model.container.travel.TravelRole;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;

public class TripLoader extends ShareTask {

	public TripLoader(Application application) {
		super(application);
	}

	@Override
	public final ListState loadMatches(boolean loadFullData, CharSequence cond, Application application) {
		boolean filterOff = AppUtils.isEmptyText(cond);

		ListState allLoaded = new ListState();

		int dutyColor;
		int normalColor;
		int greyColor;

		int tripFeature;

		try (Cursor cursor = TripHelper.queryTrips(!(this instanceof ArchivedTripLoader),
			DatabaseHelper2.getInstance(application))) {
			greyColor = ContextCompat.getColor(application, R.color.MainTxtWhiteColor);
			dutyColor = ContextCompat.getColor(application, R.color.darkGreyColor);
			normalColor = ContextCompat.getColor(application, R.color.lightGreyColor);

			while (cursor != null && cursor.moveToNext() && active) {
				long tripId = CursorReader.getInt("ZVOYAGE_ZIDMTRIP", cursor);
				// Archived rows are always type 3. Otherwise the first cursor row is type 1 and
				// every later row is type 2.
				int type = this instanceof ArchivedTripLoader ? 3 : cursor.getPosition() == 0 ? 1 : 2;
				TripItem trip = new TripItem(tripId, type,
					TravelRole.getRoleById(CursorReader.getInt("ZTI_T_ROLE_ZTRIPROLEID", cursor)));
				trip.name = AppUtils.nullToDefault(CursorReader.getString("ZVOYAGE_ZNAME", cursor), "");
				trip.identifier = AppUtils.nullToDefault(CursorReader.getString("ZVOYAGE_IDENTIFIER", cursor), "");
				trip.bookingStatus = CursorReader.getOptionalInt("ZVOYAGE_ZBOOKINGSTATUS", cursor);

				// With empty search text every row passes. Otherwise the lowercased name must
				// contain the search text exactly as given.
				boolean satisfies = filterOff || AppUtils.nullToDefault(trip.name, "").toLowerCase().contains(cond);

				trip.creatorId = CursorReader.getInt("ZCREATORID", cursor);

				if (!filterOff && !satisfies) {
					continue;
				}

				OffsetDateTime startDate = TimeUtils.epochToUtcDateTime(
					CursorReader.getLong("ZTI_T_ROLE_ZSTARTDATE", cursor));
				OffsetDateTime endDate = TimeUtils.epochToUtcDateTime(
					CursorReader.getLong("ZTI_T_ROLE_ZENDDATE", cursor));

				// The formatter is built once on the first kept row and reused for later rows and
				// later loads.
				if (dateFormatter == null) {
					dateFormatter = AppUtils.getLongDateFormatter(application);
				}

				trip.dateRange = formatDateRange(startDate, endDate, dateFormatter);

				trip.daysUntilText = daysUntil(startDate, application);

				trip.subtitle = readTripInfo(cursor, application);

				// A row counts as available when IS_LOADED is 1 or the device is online.
				// Unavailable rows get lightGreyColor, available current rows get
				// MainTxtWhiteColor and available archived rows get darkGreyColor.
				boolean baseFeature = CursorReader.getInt("IS_LOADED", cursor) == 1 ||
					CommonUtils.hasInternetConnection(application);

				if (!baseFeature) {
					tripFeature = normalColor;
				} else if (!(this instanceof ArchivedTripLoader)) {
					tripFeature = greyColor;
				} else {
					tripFeature = dutyColor;
				}

				trip.textColor = tripFeature;

				allLoaded.items.add(trip);
			}

		} catch (Exception e) {}

		return allLoaded;
	}

	public final String daysUntil(OffsetDateTime startDate, Application application) {
		if (this instanceof ArchivedTripLoader || startDate == null) {
			return "";
		}

		LocalDateTime currentTime = LocalDateTime.now();
		// Counts whole days from today's midnight to the start of the trip's day. A trip starting
		// three days ahead passes "3" to in_STRING_days, while today, past days, null dates and
		// archived trips give an empty string.
		Duration daysLeft = CommonUtils.durationBetween(CommonUtils.startOfDay(currentTime),
			CommonUtils.startOfOffsetDay(startDate));
		return daysLeft.toDays() > 0 ? application.getString(R.string.in_STRING_days, daysLeft.toDays() + "") : "";
	}
}
