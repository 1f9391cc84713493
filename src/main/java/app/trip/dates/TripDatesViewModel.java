/*
 * Holds trip date state and turns the start and end timestamps stored in preferences for the
 * selected entry into a date range, with the current Trip as its settings.
 */
package app.trip.dates;

import android.app.Application;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.media.BasePlayer;
import app.poi2.Trip;
import app.shape.AppInfo;
import app.task.BaseTaskFactory;
import app.util.AppUtils;

import java.time.OffsetDateTime;

public final class TripDatesViewModel extends BaseTaskFactory {

	public double latitude;
	public double longitude;
	public int startDay;
	public int startMonth;
	public int startYear;
	public int endDay;
	public int endMonth;
	public int endYear;
	public boolean showStartDate;
	public boolean showEndDate;
	public boolean hasDateRange;
	public String dateType;
	public String dateSource;
	public boolean loaded;
	public int selectedIndex = -1;
	public int tripIndex;
	public int dayIndex;
	public String tripTitle;
	public boolean isAcDate;
	public Trip settings;
	public final Application application;

	public TripDatesViewModel(Application application) {
		this.application = application;
	}

	public final Trip getSettings() {
		// The current trip is fetched once and cached, so later calls return the same object even
		// if the database changes.
		if (settings == null) settings =  Trip.fetchCurrent(false, DatabaseHelper2.getInstance(application));
		return settings;
	}

	public final OffsetDateTime[] getTripDates() {
		// Any other dateType, including null, yields null rather than a range.
		if (!"ac_date".equalsIgnoreCase(dateType) && !"trip_dates".equalsIgnoreCase(dateType) ) return null;
		BasePlayer preferences = UserPreferences.getInstance(application);
		// Read the stored dates from the preferences
		String preferenceKey = selectedIndex != -1 ? "optComp_new_j8_startdate_" + tripIndex + "_" + selectedIndex + "_" + AppInfo.getInstance(application).keySuffix : "";
		long start =  preferences.getLongPref(-1L, preferenceKey);
		preferenceKey = selectedIndex != -1 ? "optComp_new_j8_enddate_" + tripIndex + "_" + selectedIndex + "_" + AppInfo.getInstance(application).keySuffix : "";
		long end =  preferences.getLongPref(-1L, preferenceKey);
		return AppUtils.getDateRange(start, end, getSettings());
	}
}
