/*
 * Runs one of several background loads and hands each result to a screen or view model, with the
 * work chosen by the integer kind set in the constructor. Kind 0 fetches weather for a weather
 * view, kind 1 builds a start/end time slot from trip dates, kind 2 turns bundle arguments into a
 * POI database query and collects the rows, and kinds 3, 4 and any other value join a JSON
 * object's tags into one label string. loadInBackground produces the result and onRelease applies
 * it, and both switch on the same kind, so a result is always cast back to the type its own branch
 * returned. The target, extra, data and flag fields hold different objects for each kind.
 */
package app.loader;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.account.UserPreferences;
import app.airport.CarTripDialog;
import app.airport.TransportDetailFragment;
import app.airport.TransportFragment;
import app.airport.TripTransferFragment;
import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.MultiWrapper;
import app.database.PoiQueryColumns;
import app.dispatch3.CallbackHandler;
import app.geo.GeoPoint;
import app.guide.list.WeatherHolder;
import app.guide.util.GuideDataUtils;
import app.listeners.PoiDialog;
import app.location.LastKnownLocation;
import app.location.worker.TravelHelper;
import app.media.BasePlayer;
import app.poi.PoiRow;
import app.poi2.GuideDao;
import app.poi2.Poi;
import app.poi2.Trip;
import app.shape.AppInfo;
import app.sql.SqlFormat;
import app.sync2.TripUtils;
import app.timing.Timestamps;
import app.timing.AppViewModelFactory;
import app.trip.dates.TripDatesViewModel;
import app.util.AppUtils;
import forecast.ForecastEntry;

import com.bumptech.glide.TravelHelpers;
import com.bumptech.glide.TripHelper;
import com.ceag.app.R;
import com.google.android.flexbox.FlexboxLayout;
import com.velbevik.view.browse.list.coupon.DravoLiaCouponListActivity;
import com.velbevik.view.browse.list.geofence.DravoLiaGeofenceListActivity;
import com.velbevik.view.browse.list.guide.DravoLiaListActivity;
import com.velbevik.view.browse.list.near_accommodation.DravoLiaNearAccommodationListActivity;
import com.velbevik.view.browse.list.on_my_way.DravoLiaOnMyWayListActivity;
import com.velbevik.view.browse.list.pass_tour.DravoLiaListPassTourActivity;
import com.velbevik.view.browse.list.tag.DravoLiaTagListActivity;
import com.velbevik.view.fragment.weather.GuideWeatherView;
import com.velbevik.view.fragment.weather.WeatherView;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.map.ItineraryMapActivity;
import com.velbevik.view.map.explorer.ExplorerMapActivity;
import com.velbevik.view.more.search.MoreSearchPoiListActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;

import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;

/**
 * Shares one class across unrelated loaders by storing loosely typed fields and casting them per
 * kind; any new kind must be added to both loadInBackground and onRelease with matching casts.
 */
public final class ContentLoader extends BasePlayer {
	/**
	 * Selects the branch in both loadInBackground and onRelease: 0 weather, 1 time slot, 2 POI
	 * list, 3, 4 and any other value tag labels.
	 */
	public final int kind;
	/**
	 * Holds the Location for kinds 0 and 2, the Application for kind 1, and the transport JSON for
	 * the tag kinds.
	 */
	public final Object extra;
	/**
	 * The object that receives the result in onRelease and is cast by kind: weather view,
	 * view-model factory, trip-dates view model, or a transport screen.
	 */
	public final Object target;
	/**
	 * Meaning depends on kind: take the selected sku instead of the given city id (0), parse the
	 * JSON time slot first (1), use the flag-driven query set (2), or keep the info block visible
	 * even without tags (tag kinds).
	 */
	public final boolean flag;
	/**
	 * Holds the city id for kind 0, the JSON string for kind 1, the argument Bundle for kind 2,
	 * and the root View whose tag area is filled for the tag kinds.
	 */
	public final Object data;

	/**
	 * Builds a tag-label loader; the caller supplies kind (3, 4 or another value), and the same
	 * object later reads "tags" and "transport_craft" from the JSON and fills views under the
	 * given View.
	 */
	public ContentLoader(TransportFragment target, JSONObject json, View view, boolean localOnly, int kind) {
		this.kind = kind;
		this.target = target;
		this.extra = json;
		this.data = view;
		this.flag = localOnly;
	}

	/**
	 * Builds the weather loader (kind 0); cityId is ignored when flag is true because the selected
	 * sku is read from the database instead.
	 */
	public ContentLoader(WeatherView target, Location location, boolean flag, String cityId) {
		this.kind = 0;
		this.target = target;
		this.extra = location;
		this.flag = flag;
		this.data = cityId;
	}

	/**
	 * Builds the time-slot loader (kind 1); autoSelectedPks is parsed as JSON only when useTrip is
	 * true.
	 */
	public ContentLoader(AppViewModelFactory viewModel, boolean useTrip, String autoSelectedPks, Application application) {
		this.kind = 1;
		this.target = viewModel;
		this.flag = useTrip;
		this.data = autoSelectedPks;
		this.extra = application;
	}

	/**
	 * Builds the POI-list loader (kind 2); subjectLocation may be null, in which case the last
	 * recent location is used wherever a query needs a position.
	 */
	public ContentLoader(TripDatesViewModel target, boolean forceMode, Location subjectLocation, Bundle subjectBundle) {
		this.kind = 2;
		this.target = target;
		this.flag = forceMode;
		this.extra = subjectLocation;
		this.data = subjectBundle;
	}

	/**
	 * Does the blocking work for the current kind and returns a result whose type differs per
	 * kind: weather data, a Timestamps, an ArrayList of PoiRow, or a tag String.
	 */
	@Override
	public final Object loadInBackground() {
		switch (this.kind) {
			case 0: {
				WeatherView weatherView = (WeatherView) this.target;
				DatabaseHelper2 database = DatabaseHelper2.getInstance(weatherView.getContext());
				// With flag true the city comes from the stored selection; otherwise the cityId
				// string passed to the constructor is used.
				String cityId = this.flag ? GuideDao.getSelectedSku(database) : (String) this.data;
				Context context = weatherView.getContext();
				return app.util5.AppUtils.fetchWeather((Location) this.extra, cityId, database, context);
			}
			case 1: {
				DatabaseHelper2 database = DatabaseHelper2.getInstance((Application) this.extra);
				boolean updateOnlyIfEmpty = this.flag;
				String selectedPrimaryPoi = (String) this.data;
				// Only with the flag set is the JSON tried; on any failure, or if it has no
				// "activities" object, control drops to the default slot below.
				if (updateOnlyIfEmpty) {
					JSONObject root = AppUtils.parseJsonSafe(selectedPrimaryPoi);
					JSONObject activities = root.optJSONObject("activities");
					if (activities != null) {
						try {
							Timestamps timestamps = new Timestamps();
							// Takes the range parsed from "activities" as the slot; if its start
							// is null the noon-to-13:00 fallback below replaces both ends.
							OffsetDateTime[] dates = app.support2.AppUtils2.parseDateRange(activities);
							timestamps.startTime = dates[0];
							timestamps.endTime = dates[1];

							LocalDateTime[] localDateTimes = TripHelper.getMainTripDates(database);
							LocalDateTime startDateTime = app.util4.AppUtils.nowUtcDateTime();
							if (localDateTimes != null) {
								// Picks the day for a fallback slot: when now lies inside the trip
								// range (inclusive) the later of now and trip start is used,
								// otherwise trip start. For a trip running on days 10 to 15 and
								// today being day 12, the slot falls on day 12; if today is day
								// 20, it falls on day 10.
								startDateTime = app.util4.AppUtils.isBetweenInclusive(app.util4.AppUtils.nowUtcDateTime(), localDateTimes[0], localDateTimes[1])
										? app.common.AppUtils.maxDateTime(app.util4.AppUtils.nowUtcDateTime(), localDateTimes[0])
										: localDateTimes[0];
							}
							if (timestamps.startTime == null) {
								// Fixes the slot to 12:00–13:00 UTC on the chosen day, dropping
								// minutes, seconds and nanos.
								timestamps.startTime = startDateTime.withHour(12).withMinute(0).withSecond(0).withSecond(0).withNano(0).atOffset(ZoneOffset.UTC);
								timestamps.endTime = startDateTime.withHour(13).withMinute(0).withSecond(0).withSecond(0).withNano(0).atOffset(ZoneOffset.UTC);
							}
							// a missing trip range throws here and falls back to the defaults below
							timestamps.createdTime = app.util4.AppUtils.startOfDay(startDateTime).atOffset(ZoneOffset.UTC);
							timestamps.updatedTime = app.util4.AppUtils.startOfDay(localDateTimes[1]).atOffset(ZoneOffset.UTC);
							return timestamps;
						} catch (Exception ignore) {
						}
					}
				}
				// Default path: read the main trip range again, since the earlier read happened
				// only inside the JSON branch.
				LocalDateTime[] localDateTimes = TripHelper.getMainTripDates(database);
				LocalDateTime initialDateTime = app.util4.AppUtils.nowUtcDateTime();
				if (localDateTimes != null) {
					// Starts the slot no earlier than today's UTC midnight and no earlier than
					// trip start; for a trip starting in three days, the slot is on that day,
					// while for a trip that started last week it is today.
					initialDateTime = app.common.AppUtils.maxDateTime(Instant.now().atOffset(ZoneOffset.UTC).with(LocalTime.MIN).toLocalDateTime(), localDateTimes[0]);
				}
				Timestamps timestamps = new Timestamps();
				// The slot is 12:00 to 13:00 UTC on initialDateTime's day, so a time of day from
				// the trip start does not carry over.
				LocalDateTime startTime = initialDateTime.withHour(12).withMinute(0).withSecond(0).withSecond(0).withNano(0);
				timestamps.startTime = startTime.atOffset(ZoneOffset.UTC);
				LocalDateTime endTime = startTime.withHour(13).withMinute(0).withSecond(0).withSecond(0).withNano(0);
				timestamps.endTime = endTime.atOffset(ZoneOffset.UTC);
				// createdTime and updatedTime are set only when localDateTimes exists; otherwise they
				// keep what new Timestamps() left. createdTime is midnight of the slot's day, and
				// updatedTime is midnight of the range's last entry.
				if (localDateTimes != null) {
					timestamps.createdTime = app.util4.AppUtils.startOfDay(endTime).atOffset(ZoneOffset.UTC);
					timestamps.updatedTime = app.util4.AppUtils.startOfDay(localDateTimes[1]).atOffset(ZoneOffset.UTC);
				}
				return timestamps;
			}
			case 2: {
				// Uses the view model's application for the database and fills its fields from the
				// bundle before any query reads them, so the order of these steps matters.
				TripDatesViewModel viewModel = (TripDatesViewModel) this.target;
				ArrayList<PoiRow> rows = new ArrayList<>();
				Application application = viewModel.application;
				DatabaseHelper2 database = DatabaseHelper2.getInstance(application);
				Bundle args = (Bundle) this.data;

				if (args != null) {
					// Missing keys give tripIndex 0 and selectedIndex -1; the other ints and
					// booleans default to 0 and false, and the strings to null.
					viewModel.tripIndex = args.getInt("mode_poi_dialog", 0);
					viewModel.selectedIndex = args.getInt("SUBJECT_ID_1", -1);
					viewModel.isAcDate = args.getBoolean("KY_MAP_MODE");
					viewModel.dayIndex = args.getInt("ID_POI_KEY");
					viewModel.startDay = args.getInt("ID_SHARE_POI");
					viewModel.startYear = args.getInt("ID_M_POI_KEY");
					viewModel.endYear = args.getInt("ID_POI_KEY_NEAR_BY");
					viewModel.endMonth = args.getInt("ID_CITY_POI_KEY_NEAR_BY");
					viewModel.startMonth = args.getInt("ID_R_POI_KEY");
					viewModel.endDay = args.getInt("CITY_ID_R_POI_KEY");
					viewModel.dateSource = args.getString("mess");
					viewModel.latitude = args.getDouble("com.velbevik.osm.views.latitude");
					viewModel.longitude = args.getDouble("com.velbevik.osm.views.longitude");
					viewModel.dateType = args.getString("KEY_FILTER");
					viewModel.showEndDate = args.getBoolean("KEY_IS_SUBJECT_EVENT");
					viewModel.showStartDate = args.getBoolean("KEY_IS_SUBJECT_TOUR");
					viewModel.loaded = args.getBoolean("KEY_IS_SUBJECT_BY_TAG");
					viewModel.hasDateRange = args.getBoolean("KEY_HAS_PICTURE");
					viewModel.tripTitle = args.getString("KEY_IS_SUBJECT_TYPE");
				}

				// The stored sort preference falls back to this value, and the default query also
				// uses it as dateType when showEndDate is false.
				String sortByDefault = "popularityRank";
				String sortBy = sortByDefault;
				String resultTag = "";
				Cursor cursor = null;
				LastKnownLocation locationManager = LastKnownLocation.INSTANCE;
				Location location = (Location) this.extra;
				// without arguments, or for an unknown list mode, the generic query is used
				boolean useDefaultQuery = args == null;
				if (args != null) {
					// With the flag set, only the three branches below apply (modes 15200405,
					// 15200430, and all others through the stored sort); without it, tripIndex
					// selects among many list modes.
					boolean origList = this.flag;
					if (origList) {
						int subjectType = viewModel.tripIndex;
						// Mode 15200405 loads "coupon" places from dayIndex and startYear through
						// placeCursor.
						if (subjectType == 15200405) {
							String subjectType1 = "coupon";
							cursor = TripHelper.placeCursor(viewModel.dayIndex, viewModel.startYear, subjectType1, true, database);
						} else if (subjectType == 15200430) {
							int mSubject = viewModel.startYear;
							// A startYear below 1 leaves the cursor null, so this mode then yields
							// an empty list.
							if (mSubject >= 1) {
								String languageCode = UserPreferences.getLanguageCode(database.context);
								// Joins subjects to their config items, guides, city, POIs, POI
								// relations, category, area, opening hours, description, picture
								// and tags, with the language code choosing the translated texts.
								String tables = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject"
										+ " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
										+ DatabaseAccessor.joinCityForGuide()
										+ " left join zpoi on zpoi.zcity=city.zidmtrip "
										+ " LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip "
										+ "left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
										+ DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode)
										+ DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode)
										+ " LEFT JOIN ZOPERATIONHOURS ON ZOPERATIONHOURS.ZPOI=ZPOI.zidmtrip "
										+ DatabaseAccessor.joinPoiDescription(languageCode)
										+ " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip "
										+ DatabaseAccessor.joinSubjectTranslation("zpoi.zsubject", languageCode)
										+ " LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip "
										+ " AND zmodeltag.zmodeltype='poi'";
								// Selects one row per POI with id, position, rating, popularity,
								// names, category, area, picture and subject columns, limited to
								// coupon subjects whose POIs relate to the POI id appended next.
								StringBuilder query = new StringBuilder(" SELECT ");
								android.support.v4.media.StringHelpers.append(query,
										PoiQueryColumns.joinColumns(new String[]{"distinct (ZPOI.Z_PK) as _id",
												"ZPOI.ZIDMTRIP as ZA_ZIDMTRIP", "ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
												"ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP", "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
												"ZPOI.ZLONGITUDE as ZA_ZLONGITUDE", "ZPOI.ZRATING as ZA_ZRATING",
												"ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK", PoiQueryColumns.poiNameColumn(),
												"ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
												android.support.v4.media.StringHelpers.concat(DatabaseAccessor.pictureFilenameColumns(), " as ZA_ZPICTURE"),
												"ZPOI.ZCITYAREA as ZA_ZCITYAREA",
												"ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP", PoiQueryColumns.categoryNameColumn(),
												PoiQueryColumns.cityAreaNameColumn(),
												"ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
												"ZPOI.ZPRICERANGE as ZA_ZPRICERANGE", "ZPOI.ZFAVORITE as ZA_ZFAVORITE",
												"ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP", "ZSUBJECT.ZSYMBOL as ZSYMBOL",
												"ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE",
												"ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
												"zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP", PoiQueryColumns.subjectTranslationColumn()}),
										" FROM zsubject ",
										tables,
										" WHERE  zsubject.ztype='coupon' AND zpoi.zsubject=zsubject.zidmtrip AND ZPOIRELATION.ztopoi =");
								// The id is appended directly after "ztopoi =", so it must be an
								// int; the clause then goes on with the opening-hours filter.
								query.append(mSubject);
								// Keeps POIs whose opening hours end today or later, as well as
								// those with no end date.
								query.append(" AND (ZOPERATIONHOURS.zendDate >=").append(app.device.DeviceUtils.currentDayTimestamp());
								// Drops POIs of the same city tagged 202 or with the tag chosen by
								// the first active zancillary row, groups by POI, and keeps the
								// four most popular.
								query.append(" OR ZOPERATIONHOURS.zendDate is null) AND ZPOI.zidmtrip not in ( select POIMTRIP.zidmtrip FROM zmodeltag left join zpoi POIMTRIP ON zmodeltag.zmodelid=POIMTRIP.zidmtrip AND zmodeltag.zmodeltype='poi'  WHERE  POIMTRIP.zcity=city.zidmtrip  AND ( zmodeltag.ztag= ( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 )  OR zmodeltag.ztag=202) ) GROUP BY ZPOI.Z_PK order by ZPOI.zpopularityrank desc LIMIT 4");
								cursor = database.rawQuery(query.toString(), null);
							}
						} else {
							BasePlayer manager = UserPreferences.getInstance(application);
							int selectedIndex = viewModel.selectedIndex;
							String key;
							// No selection means an empty preference key, so sortBy and resultTag
							// come from the stored defaults under that key.
							if (selectedIndex == -1) {
								key = "";
							} else {
								int poisPreviousSort = viewModel.tripIndex;
								int tripDayPks = viewModel.selectedIndex;
								AppInfo.getInstance(application);
								// For tripIndex 5 and selectedIndex 7 the key is
								// "optComp_new_j8_5_7_" plus the app's key suffix;
								// AppInfo.getInstance runs before every read of keySuffix in this
								// method.
								key = "optComp_new_j8_" + poisPreviousSort + "_" + tripDayPks + "_" + AppInfo.keySuffix;
							}
							viewModel.getSettings();
							// Uses the stored sort for this mode and selection, or
							// "popularityRank" if none is stored.
							sortBy = manager.getStringPrefPlain(key, sortByDefault);
							int tripIndex = viewModel.tripIndex;
							AppInfo.getInstance(application);
							// resultTag is read from "mess" + tripIndex + "_" + suffix and passed
							// along with the sort to buildPoiQuery.
							resultTag = manager.getStringPrefPlain("mess" + tripIndex + "_" + AppInfo.keySuffix, "");
							cursor = z6.GuideScreenHelpers.buildPoiQuery(selectedIndex, sortBy, resultTag, database);
						}
					} else {
						int listType = viewModel.tripIndex;
						// Tag list mode: the preference key for the chosen item is built from the
						// screen class name.
						if (listType == 152004301) {
							String filter = viewModel.dateType;
							String source = viewModel.dateSource;
							BasePlayer manager = UserPreferences.getInstance(application);
							String activityName = "KY_KEY_TAG_";
							// dialogMode is read again from the bundle with a default of 0; this
							// mirrors tripIndex.
							int dialogMode = args.getInt("mode_poi_dialog", 0);
							int listMode = viewModel.tripIndex;
							// PoiDialog stays the class for modes 161000, 161001, 131000 and
							// 41000, which the chain below never reassigns.
							Class<?> activityType = PoiDialog.class;
							// Maps the list mode to the screen class whose name forms the
							// preference key. Within this branch listMode is 152004301, so the key
							// uses DravoLiaTagListActivity.
							if ((listMode != 161000) && (listMode != 161001)) {
								if (listMode == 152004301) {
									activityType = DravoLiaTagListActivity.class;
								} else if (listMode == 151000) {
									activityType = DravoLiaCouponListActivity.class;
								} else if (listMode != 131000) {
									if (listMode == 121000) {
										activityType = DravoLiaListPassTourActivity.class;
									} else if (listMode == 111000) {
										activityType = DravoLiaNearAccommodationListActivity.class;
									} else if (listMode == 101000) {
										activityType = DravoLiaGeofenceListActivity.class;
									} else if (listMode == 9100) {
										activityType = MoreSearchPoiListActivity.class;
									} else if (listMode == 71000) {
										activityType = DravoLiaOnMyWayListActivity.class;
									} else if (listMode == 11000) {
										activityType = ExplorerMapActivity.class;
									} else if (listMode == 31000) {
										activityType = TripEntryActivity.class;
									} else if (listMode != 41000) {
										activityType = ItineraryMapActivity.class;
										if (dialogMode != 21001) {
											if ((dialogMode != 21000) && (listMode != 51000)) {
												activityType = DravoLiaListActivity.class;
											} else if (!viewModel.isAcDate) {
												activityType = ItineraryActivity.class;
											}
										}
									}
								}
							}

							// Key example: "KY_KEY_TAG_" + the class's full name + "_" + suffix.
							StringBuilder stringBuilder = new StringBuilder(activityName);
							stringBuilder.append(activityType.getName());
							stringBuilder.append("_");
							AppInfo.getInstance(application);
							stringBuilder.append(AppInfo.keySuffix);
							String key = stringBuilder.toString();
							// The stored int (or -1 when absent) is the chosen tag id passed to
							// the tag query.
							int tripDayPks = manager.getIntPref(-1, key);
							Location currentLocation = location == null ? locationManager.getRecentLocation() : location;
							// A selectedIndex of 900011 switches on the boolean option of
							// queryPoisByTag; the location falls back to the last recent one when
							// none was given.
							cursor = TripUtils.queryPoisByTag(filter, source, tripDayPks, currentLocation, viewModel.selectedIndex == 900011, database);
						} else if ((listType == 161000) || (listType == 161001)) {
							int mSubject = viewModel.startYear;
							viewModel.getSettings();
							// Tour lists use the subject id in startYear with a fixed
							// "popularityRank" sort and the dateSource filter.
							cursor = app.util4.AppUtils.queryTourSubjects(mSubject, "popularityRank", viewModel.dateSource, true, database);
						} else if (listType == 151000) {
							int startMonth = viewModel.startMonth;
							cursor = Poi.queryRelatedPois(startMonth, database);
						} else if (listType == 141000) {
							int endYear = viewModel.endYear;
							int endMonth = viewModel.endMonth;
							int selectedIndex1 = viewModel.selectedIndex;
							GeoPoint geoPoint = new GeoPoint(viewModel.latitude, viewModel.longitude);
							// Nearby POIs around the bundle's latitude and longitude, with endYear
							// and endMonth passed as the two extra ids.
							cursor = Poi.queryNearbyPois(selectedIndex1, geoPoint, endYear, endMonth, database);
						} else if (listType == 131000) {
							// The same nearby query as 141000, but both extra ids are fixed to -1.
							int startDay = -1;
							int startMonth = -1;
							int endMonth = viewModel.selectedIndex;
							GeoPoint geoPoint = new GeoPoint(viewModel.latitude, viewModel.longitude);
							cursor = Poi.queryNearbyPois(endMonth, geoPoint, startDay, startMonth, database);
						} else if (listType == 121000) {
							int tripDayPks = viewModel.selectedIndex;
							String filter = viewModel.dateType;
							String source = viewModel.dateSource;
							cursor = helpers.AppUtils.queryTourSubjects(tripDayPks, filter, source, database);
						} else if (listType == 111000) {
							String source = viewModel.dateType;
							// getTripDates may return null; then both ends are passed as null to
							// the stay query.
							OffsetDateTime[] tripDates = viewModel.getTripDates();
							OffsetDateTime tripStart = tripDates == null ? null : tripDates[0];
							OffsetDateTime tripEnd = tripDates == null ? null : tripDates[1];
							cursor = TravelHelpers.queryNearStayPlaces(source, tripStart, tripEnd, viewModel.dateSource, true, database);
						} else if (listType == 9100) {
							String source = viewModel.dateSource;
							cursor = app.util3.AppUtils.queryPoiCursor(source, true, database);
						} else if (listType == 101000) {
							int currentTrip = viewModel.selectedIndex;
							boolean loadSlugs = viewModel.showStartDate;
							boolean loadSpecial = viewModel.loaded;
							String source = viewModel.dateType;
							OffsetDateTime[] tripDates1 = viewModel.getTripDates();
							OffsetDateTime tripStart1 = tripDates1 == null ? null : tripDates1[0];
							OffsetDateTime tripEnd1 = tripDates1 == null ? null : tripDates1[1];
							String vertical = viewModel.dateSource;
							// Uses the same queryPoiCursor as the default path, so this mode
							// differs from it only by skipping the dateType default.
							cursor = app.util5.AppUtils.queryPoiCursor(currentTrip, loadSlugs, loadSpecial, source, tripStart1, tripEnd1, vertical, true, location == null ? locationManager.getRecentLocation() : location, database);
						} else if (listType == 71000) {
							String source = viewModel.dateType;
							OffsetDateTime[] tripDates = viewModel.getTripDates();
							OffsetDateTime tripStart = tripDates == null ? null : tripDates[0];
							OffsetDateTime tripEnd = tripDates == null ? null : tripDates[1];
							String vertical = viewModel.dateSource;
							cursor = CursorReader.queryEvents(source, tripStart, tripEnd, vertical, location == null ? locationManager.getRecentLocation() : location, true, database);
						} else if (listType == 51000) {
							int source = viewModel.startDay;
							// Relations of the POI held in startDay.
							cursor = TripUtils.queryPoiRelations(source, database, true);
						} else if (listType == 41000) {
							int mTour = viewModel.startMonth;
							int mCity = viewModel.endDay;
							// Both the tour id and city id must be at least 1; otherwise the
							// cursor stays null and the list is empty.
							if ((mTour >= 1) && (mCity >= 1)) {
								// Keeps active tour subjects whose POIs have a non-empty HTML
								// description and relate to the tour id.
								String prefix = " WHERE zsubject.zisactive=1 AND zsubject.ztype='tour'";
								prefix = prefix + " AND zpoi.zsubject=zsubject.zidmtrip  AND  zdescription.ZTEXTHTML   != '' ";
								prefix = prefix + " AND ZPOIRELATION.ztopoi =";
								// Excludes the same tagged POIs as the coupon query, but without a
								// city filter, then takes the four most popular POIs.
								String suffix = " AND ZPOI.zidmtrip not in ( select POIMTRIP.zidmtrip FROM zmodeltag left join zpoi POIMTRIP ON zmodeltag.zmodelid=POIMTRIP.zidmtrip AND zmodeltag.zmodeltype='poi' ";
								suffix = suffix + " WHERE  (zmodeltag.ztag= ( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 ) ";
								suffix = suffix + " OR zmodeltag.ztag=202)) GROUP BY ZPOI.Z_PK ";
								suffix = suffix + " order by ZPOI.zpopularityrank DESC ";
								suffix = suffix + " LIMIT 4";
								// The prefix ends in "ztopoi =", so the tour id must go right
								// after the prefix and before the suffix.
								String info = SqlFormat.concat(mTour, prefix, suffix);
								String languageCode = UserPreferences.getLanguageCode(database.context);
								// Only five columns are needed here; ZA_ZPICTURE is a marker
								// string when the POI has its own picture, otherwise the first
								// matching picture file name.
								String segmentColumnsStr = PoiQueryColumns.joinColumns(new String[]{"distinct (ZPOI.Z_PK) as _id",
										"ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
										"case when ZPOI.ZPICTURE>0 then 'dummy_for_has_picture' else ( select zpicture.zimagefilename  from zpicture  where  ZPOI.ZIDMTRIP = zpicture.ZPOI AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE  AND zpoi.zidlocal=zpicture.zpoiidlocal  limit 1)  end AS ZA_ZPICTURE",
										"ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE", " ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP"});
								StringBuilder query = new StringBuilder(" SELECT " + segmentColumnsStr);
								// The city id is joined into the POI join itself, so POIs from
								// other cities never match.
								query.append(" FROM zsubject  left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zpoi on zpoi.zcity=" + mCity + " AND zpoi.zsubject=zsubject.zidmtrip ");
								query.append(" LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip");
								query.append(DatabaseAccessor.joinPoiDescription(languageCode));
								query.append(DatabaseAccessor.joinPoiTranslationByLanguage(languageCode));
								query.append(" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ");
								query.append(" LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip ");
								query.append(" AND zmodeltag.zmodeltype='poi'");
								query.append(info);
								cursor = database.rawQuery(query.toString(), null);
							}
						} else if (listType == 31000) {
							// Builds a one-row cursor from bundle values instead of querying, for
							// the accommodation entry screen.
							MatrixCursor cursor1 = new MatrixCursor(new String[]{"_id", "ZA_ZIDSHARE", "ZSUBJECT_ZTYPE", "ZA_ZIDMTRIP", "ZA_ZPICTURE"}, 1);
							int subject = viewModel.dayIndex;
							int collection = viewModel.startYear;
							int cityIdshare = viewModel.startDay;
							// The "dummy_for_has_picture" marker (or "") takes the picture column,
							// the same marker the SQL above uses for POIs with a picture.
							String picture = viewModel.hasDateRange ? "dummy_for_has_picture" : "";
							cursor1.addRow(new Object[]{subject, cityIdshare, "accommodation", collection, picture});
							cursor = cursor1;
						} else if ((listType == 11000) || (listType == 61000)) {
							int dayIndex = viewModel.dayIndex;
							int startYear = viewModel.startYear;
							String tripTitle = viewModel.tripTitle;
							boolean hasDateRange = viewModel.hasDateRange;
							cursor = TripHelper.placeCursor(dayIndex, startYear, tripTitle, hasDateRange, database);
						} else if ((listType == 21002)) {
							// Copies each main-screen place into a fixed-column MatrixCursor so
							// the query cursor can close before the rows are read.
							String[] columnNames = new String[]{"_id", "ZSUBJECT_ZTYPE", "ZA_ZIDMTRIP", "ZA_ZPICTURE", "ZTI_R_ZIDM"};
							MatrixCursor visitsCursor = new MatrixCursor(columnNames, 1);
							try (Cursor cursorVisits = TripHelper.queryMainScreenPlaces(database)) {
								while ((cursorVisits != null) && cursorVisits.moveToNext()) {
									int localId = CursorReader.getIntColumn("_id", cursorVisits);
									String type = CursorReader.getStringColumn("ZSUBJECT_ZTYPE", cursorVisits);
									int visitId = CursorReader.getIntColumn("ZA_ZIDMTRIP", cursorVisits);
									String guideId = CursorReader.getStringColumn("ZA_ZPICTURE", cursorVisits);
									// The value read from column ZTIMAI_ZID fills the output
									// column ZTI_R_ZIDM.
									int time = CursorReader.getIntColumn("ZTIMAI_ZID", cursorVisits);
									visitsCursor.addRow(new Object[]{localId, type, visitId, guideId, time});
								}
							} catch (Exception ignore) {
							}
							// If the copy failed partway, the rows copied so far are kept.
							cursor = visitsCursor;
						} else if ((listType == 21000) || (listType == 21001)) {
							// Without the view-pager flag these modes load places like 11000; with
							// it they load the visits of the trip's current day.
							boolean fromVisits = args.getBoolean("KY_HAS_VIEW_PAGER");
							if (!fromVisits) {
								int dayIndex = viewModel.dayIndex;
								int startYear = viewModel.startYear;
								String tripTitle = viewModel.tripTitle;
								boolean hasDateRange = viewModel.hasDateRange;
								cursor = TripHelper.placeCursor(dayIndex, startYear, tripTitle, hasDateRange, database);
							} else {
								Trip synchronizer = viewModel.getSettings();
								int tripIdm = synchronizer.pk;
								int tripDay = synchronizer.currentDayNumber;
								int paramInt = viewModel.tripIndex;
								// mapMode holds only for 21001 and listMode only for 21000, so
								// exactly one of them is true here.
								boolean mapMode = paramInt == 21001 ? true : false;
								boolean listMode = paramInt == 21000 ? true : false;
								cursor = TravelHelper.queryVisits(tripIdm, tripDay, true, mapMode, listMode, database);
							}
						} else {
							// Any mode not listed here falls through to the generic query.
							useDefaultQuery = true;
						}
					}
				}

				if (useDefaultQuery) {
					if (AppUtils.isBlank(viewModel.dateType)) {
						boolean hasDates = viewModel.getSettings().hasDates();
						// Example: with showEndDate true and trip dates set the source becomes
						// "trip_dates", with no dates "ac_date"; with showEndDate false it becomes
						// "popularityRank".
						viewModel.dateType = viewModel.showEndDate ? hasDates ? "trip_dates" : "ac_date" : sortByDefault;
					}
					String source = viewModel.dateType;
					OffsetDateTime[] tripDates = viewModel.getTripDates();
					OffsetDateTime tripStart = tripDates == null ? null : tripDates[0];
					OffsetDateTime tripEnd = tripDates == null ? null : tripDates[1];
					String vertical = viewModel.dateSource;
					// The location argument falls back to the last recent one when the loader was
					// given none.
					cursor = app.util5.AppUtils.queryPoiCursor(viewModel.selectedIndex, viewModel.showStartDate, viewModel.loaded, source, tripStart, tripEnd, vertical, true, location == null ? locationManager.getRecentLocation() : location, database);
				}

				// Reads every row into a PoiRow; the cursor is closed on both the normal and the
				// failing path.
				try {
					while ((cursor != null) && cursor.moveToNext()) {
						rows.add(new PoiRow(cursor));
					}
				} catch (Throwable throwable) {
					// Closes the cursor before rethrowing, attaching any close failure as
					// suppressed so the first error is kept.
					try {
						cursor.close();
					} catch (Throwable suppressed) {
						throwable.addSuppressed(suppressed);
					}
					throw throwable;
				}
				if (cursor != null) {
					cursor.close();
				}
				// An empty list is returned when no branch produced a cursor.
				return rows;
			}
			case 3: {
				JSONObject json = ((JSONObject) this.extra);
				// Joins the "tags" array into one label string using the dialog's app state; the
				// handler gets this loader and the code 16.
				return TravelHelpers.joinTagLabels(json.optJSONArray("tags"), new CallbackHandler(this, 16), ((CarTripDialog) this.target).getAppState());
			}
			case 4: {
				// Same tag join for the transfer screen, with handler code 23.
				JSONObject json = ((JSONObject) this.extra);
				return TravelHelpers.joinTagLabels(json.optJSONArray("tags"), new CallbackHandler(this, 23), ((TripTransferFragment) this.target).getAppState());
			}
			default: {
				// Same tag join for the transport screen, used for every kind not matched above,
				// with handler code 25.
				JSONObject json = ((JSONObject) this.extra);
				return TravelHelpers.joinTagLabels(json.optJSONArray("tags"), new CallbackHandler(this, 25), ((TransportFragment) this.target).getAppState());
			}
		}
	}

	/**
	 * Applies the loaded result on the receiving object, casting it back to the type its kind's
	 * loadInBackground branch returned.
	 */
	@Override
	public final void onRelease(Object result) {
		switch (this.kind) {
			case 0: {
				ForecastData forecastData = (ForecastData) result;
				WeatherView weatherView = (WeatherView) this.target;
				// Does nothing if the main container, title or icon view is missing.
				if ((weatherView.main_ll != null) && (weatherView.titleView != null) && (weatherView.weatherIconView != null)) {
					// Shows weather only when the result exists, its title is blank, and there is
					// a current forecast or a non-empty list of entries; otherwise the view and
					// its holder container are hidden.
					if ((forecastData != null) && AppUtils.isBlank(forecastData.title) && ((forecastData.forecast != null) || ((forecastData.entries != null) && (!forecastData.entries.isEmpty())))) {
						// Clears old items first so repeated loads do not stack forecast rows.
						weatherView.forecastLayout.removeAllViews();
						Context context = weatherView.getContext();
						// Plain weather views show the current forecast in the header; guide views
						// clear the header and show it as the first item in the row instead.
						if (forecastData.forecast != null && !(weatherView instanceof GuideWeatherView)) {
							weatherView.titleView.setText(forecastData.forecast.description);
							// The temperature unit follows the stored Celsius preference.
							if (UserPreferences.isCelsiusUnit(context)) {
								weatherView.tempView.setText(forecastData.forecast.temperature.formatCelsius(context));
							} else {
								weatherView.tempView.setText(forecastData.forecast.temperature.formatFahrenheit(context));
							}
							weatherView.weatherIconView.setText(AppUtils.capitalizeFirst(forecastData.forecast.conditionCode));
						} else {
							weatherView.titleView.setText("");
							weatherView.tempView.setText("");
							weatherView.weatherIconView.setText("");
						}
						weatherView.main_ll.setVisibility(View.VISIBLE);
						if (forecastData.entries != null && !forecastData.entries.isEmpty()) {
							// Each item gets 7 dp padding and equal weight in the row.
							int padding = (int) AppUtils.dpToPx(7, weatherView.getResources().getDisplayMetrics());
							LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							llParams.weight = 1.0F;
							LayoutInflater inflater = LayoutInflater.from(weatherView.getContext());
							int total = forecastData.entries.size();
							boolean isCelsius = UserPreferences.isCelsiusUnit(weatherView.getContext());
							// In guide views the current forecast is added at position 0 and the
							// separate "now" block is hidden.
							if (forecastData.forecast != null && (weatherView instanceof GuideWeatherView)) {
								View nowLayout = weatherView.findViewById(R.id.now_ll);
								if (nowLayout != null) {
									nowLayout.setVisibility(View.GONE);
								}
								ForecastEntry forecastItem = forecastData.forecast;
								Context currentContext = context;
								int itemPosition = 0;
								View forecastView = weatherView.createForecastItem(forecastItem, padding, total, isCelsius, itemPosition, inflater, currentContext);
								weatherView.forecastLayout.addView(forecastView);
							}
							// Adds one item per entry, stopping early if forecastLayout becomes
							// null; total is passed so each item can size itself against the entry
							// count.
							for (int s = 0; (s < total) && (weatherView.forecastLayout != null); ++s) {
								ForecastEntry weatherItem = (ForecastEntry) forecastData.entries.get(s);
								Context itemContext = context;
								View forecastView = weatherView.createForecastItem(weatherItem, padding, total, isCelsius, s, inflater, itemContext);
								weatherView.forecastLayout.addView(forecastView);
							}
						}
						// The holder container's visibility follows the weather view: visible
						// here, gone in the else branch.
						if (weatherView.downloadErrorListener != null) {
							((WeatherHolder) ((MultiWrapper) weatherView.downloadErrorListener).target).setContainerVisibility(View.VISIBLE);
						}
						weatherView.setVisibility(View.VISIBLE);
					} else {
						weatherView.setVisibility(View.GONE);
						if (weatherView.downloadErrorListener != null) {
							((WeatherHolder) ((MultiWrapper) weatherView.downloadErrorListener).target).setContainerVisibility(View.GONE);
						}
					}
				}
				return;
			}
			case 1: {
				// Passes the computed slot to the factory's updateState.
				Timestamps timestamps = (Timestamps) result;
				((AppViewModelFactory) this.target).updateState(timestamps);
				return;
			}
			case 2: {
				// Hands the loaded rows to the view model.
				ArrayList<PoiRow> list = (ArrayList<PoiRow>) result;
				((TripDatesViewModel) this.target).setItems(list);
				return;
			}
			case 3: {
				String tags = (String) result;
				CarTripDialog target = (CarTripDialog) this.target;
				// Skips the update once the fragment is gone, since its views may no longer be
				// valid.
				if (!GuideDataUtils.isFragmentGone(target)) {
					View v = (View) this.data;
					FlexboxLayout tagFL = v.findViewById(R.id.tagFL);
					TripUtils.fillTransportTags(tagFL, tags, false);
					boolean isEmpty = AppUtils.isBlank(tags);
					// The info block hides only when flag is false and the tag string is blank;
					// flag true keeps it visible.
					if (!this.flag && isEmpty) {
						v.findViewById(R.id.additionalInfoBCV).setVisibility(View.GONE);
					} else {
						v.findViewById(R.id.additionalInfoBCV).setVisibility(View.VISIBLE);
					}
				}
				return;
			}
			case 4: {

				String tags = (String) result;
				TripTransferFragment target = (TripTransferFragment) this.target;
				if (!GuideDataUtils.isFragmentGone(target)) {
					View v = (View) this.data;
					FlexboxLayout tagFL = v.findViewById(R.id.tagFL);
					TripUtils.fillTransportTags(tagFL, tags, false);
					boolean isEmpty = AppUtils.isBlank(tags);
					// The transfer screen also keeps the block visible when the JSON has a
					// non-blank "transport_craft".
					if (!this.flag && isEmpty && AppUtils.isBlank(((JSONObject) this.extra).optString("transport_craft"))) {
						v.findViewById(R.id.additionalInfoLL).setVisibility(View.GONE);
					} else {
						v.findViewById(R.id.additionalInfoLL).setVisibility(View.VISIBLE);
					}
				}
				return;
			}
			default: {

				String tags = (String) result;
				TransportFragment target = (TransportFragment) this.target;
				if (!GuideDataUtils.isFragmentGone(target)) {
					View v = (View) this.data;
					FlexboxLayout tagFL = v.findViewById(R.id.tagFL);
					TripUtils.fillTransportTags(tagFL, tags, false);
					boolean isEmpty = AppUtils.isBlank(tags);
					// Same rule as the transfer screen: hide only if flag is false, tags are blank
					// and "transport_craft" is blank.
					if (!this.flag && isEmpty && AppUtils.isBlank(((JSONObject) this.extra).optString("transport_craft"))) {
						v.findViewById(R.id.additionalInfoLL).setVisibility(View.GONE);
					} else {
						v.findViewById(R.id.additionalInfoLL).setVisibility(View.VISIBLE);
					}
				}
				return;
			}
		}
	}
}
