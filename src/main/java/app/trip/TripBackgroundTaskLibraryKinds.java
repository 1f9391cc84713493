package app.trip;

// TripBackgroundTask.java held these pieces too: the jobs of kinds 1, 2 and 3, which nothing in the
// program makes (the one TripBackgroundTask, TripViewModelFactory's, is kind 0): a cruise route
// between two points, a check-in date range for a picker, and a route to a found location. They
// stand here unchanged, as fragments, with their constructors and the imports of classes that
// exist nowhere, and this file stays on the exclude list.

// import of kind 3:
import poi.Places;

// import of kind 1:
import store.PoiStore;

// imports of kinds 1-3:
import ui.DateRangeListener;
import ui.MapRoutes;
import util.Gear;

// imports of kind 1:
import com.velbevik.view.TaskLifecycleWrapperCallback;
import com.velbevik.view.travel.destination.map.navigation.CruiseNavigationMapActivity;

// kind 3's constructor:
	public TripBackgroundTask(final int tabIn, final Context contextIn, final FragmentActivity toActivityIn, final GeoPoint toPosIn) {
		this.kind = 3;
		this.tab = tabIn;
		this.host = contextIn;
		this.extra = toActivityIn;
		this.listener = toPosIn;
	}


// kind 2's constructor:
	public TripBackgroundTask(final int tabIn, final FragmentManager fragmentManagerIn, final LifecycleOwner ownerIn, final DateRangeListener rangeListenerIn) {
		this.kind = 2;
		this.host = ownerIn;
		this.tab = tabIn;
		this.extra = rangeListenerIn;
		this.listener = fragmentManagerIn;
	}


// kind 1's constructor:
	/**
	 * The int passed as kindIn is stored in tab, not kind. It is later sent as the "KRC" extra.
	 */
	public TripBackgroundTask(final BaseNotificationActivity activityIn, final GeoPoint fromPosIn, final GeoPoint toPosIn, final int kindIn) {
		this.kind = 1;
		this.host = activityIn;
		this.extra = fromPosIn;
		this.listener = toPosIn;
		this.tab = kindIn;
	}


// loadInBackground, kinds 1, 2 and 3 (the default):
		case 1: {
			final BaseNotificationActivity context = (BaseNotificationActivity) host;
			final Context appContext = context.getApplicationContext();
			final DatabaseHelper2 db = DatabaseHelper2.getInstance(appContext);
			final ChatThreadParams out = AppHelper.findVoyageAt(((GeoPoint) extra).b, ((GeoPoint) extra).a, db);
			final ChatThreadParams voyageTo = AppHelper.findVoyageAt(((GeoPoint) listener).b, ((GeoPoint) listener).a, db);
			// The route stays in the app only when both points resolve to the same non-blank
			// voyage key, ignoring case. If the download fails, the external route is used.
			out.external = (app.util.AppUtils.isBlank(out.key) && app.util.AppUtils.isBlank(voyageTo.key))
					|| !app.util.AppUtils.nullToDefault(out.key, "").equalsIgnoreCase(voyageTo.key);
			if (!out.external) {
				final TaskLifecycleWrapperCallback callback = new TaskLifecycleWrapperCallback(context);
				if (GuideDataUtils.buildPoiDownloadTask(out.key, false, -1, voyageTo.id, false, false, false,
						true, false, false, callback, context.getApplicationContext()).success) {
					PoiStore.saveLabel(appContext, out.key);
					// the flag is stored with both its key and its value encoded
					final UserPreferences prefs = UserPreferences.getInstance(appContext);
					final Boolean translated = Boolean.FALSE;
					final PrefsStore store = (PrefsStore) prefs.backend;
					// The editor is created once and reused by later writes.
					if (store.editor == null) {
						store.editor = ((SharedPreferences) store.prefs).edit();
					}
					final String translatedStr = translated.toString();
					final CipherHelper cipher = (CipherHelper) store.cipher;
					final String encodedValue = cipher.encrypt(translatedStr);
					((SharedPreferences.Editor) store.editor).putString(cipher.encrypt("KY_IS_CATEGORY_POI_TRANSLATED"),
							encodedValue);
					((SharedPreferences.Editor) store.editor).apply();
					Poi.savePoi(out.key, out.id, -1, 1, false, db);
					Gear.getInstance(appContext).recompute(appContext);
				} else {
					out.external = true;
				}
			}
			return out;
		}
		case 2: {
			final DatabaseHelper2 db = DatabaseHelper2.getInstance(GuideDataUtils.getActivityOf((LifecycleOwner) host));
			final Trip travel = Trip.findCurrent(true, db);
			final OffsetDateTime start = travel.startDate;
			final long freeDays;
			final long nightsCount;
			final long traveDays;
			if (start != null) {
				final OffsetDateTime end = travel.endDate;
				if ((start != null) && (end != null)) {
					traveDays = TimeUtils.daysBetweenDates(start, end);
				} else {
					traveDays = 2;
				}
				nightsCount = traveDays;
				// The range covers the trip days plus one. A 4-day trip gives 5 days, and a trip
				// with no end date gives 3.
				freeDays = 1 + nightsCount;
			} else {
				freeDays = 3;
			}
			// With no start date, the range starts one month after today (UTC) and spans 3 days.
			final OffsetDateTime avStart = (start != null) ? start : TimeUtils.startOfTodayUtc().plusMonths(1);
			return new OffsetDateTime[] { avStart, avStart.plusDays(freeDays) };
		}
		default: {
			final DatabaseHelper2 db = DatabaseHelper2.getInstance((Context) host);
			return Places.findLocation(tab, db);
		}

// onRelease, kinds 1, 2 and 3 (the default):
		case 1: {
			final ChatThreadParams ydata = (ChatThreadParams) data;
			final BaseNotificationActivity activityLocal = (BaseNotificationActivity) host;
			if (!GuideDataUtils.isActivityInvalid(activityLocal) && (ydata != null)) {
				if (ydata.external) {
					MapRoutes.openMapsRoute(((GeoPoint) extra).toLocation(), ((GeoPoint) listener).toLocation(), null,
							activityLocal);
				} else {
					final Context appContext = activityLocal.getApplicationContext();
					final Intent intent = new Intent(appContext, CruiseNavigationMapActivity.class);
					intent.putExtra("KGS", ((GeoPoint) extra).toExtra());
					intent.putExtra("KGE", ((GeoPoint) listener).toExtra());
					intent.putExtra("KRC", tab);
					NavigationHelper.launchActivity(activityLocal, intent, false);
				}
			}
			break;
		}
		case 2: {
			final LifecycleOwner ownerLocal = (LifecycleOwner) host;
			if (!GuideDataUtils.isOwnerFinished(ownerLocal)) {
				final OffsetDateTime[] dates = (OffsetDateTime[]) data;
				if (dates != null) {
					final FragmentActivity activity = GuideDataUtils.getHostActivity(ownerLocal);
					// The title joins the two labels with an em dash.
					final String rangeTitle = activity.getString(R.string.Check_In) + " \u2014 " + activity.getString(R.string.Check_Out);
					final OffsetDateTime avStart = dates[0];
					final OffsetDateTime avEnd = dates[1];
					final DateRangeListener rangeListener = (DateRangeListener) extra;
					final int tabLocal = tab;
					AppUtils.showDateRangePicker(rangeTitle, avStart, avEnd, avStart, avEnd, true, false,
							new DateRangeCallback(dates, tabLocal, activity, rangeListener),
							(FragmentManager) listener);
				}
			}
			break;
		}
		default: {
			final FragmentActivity activity = (FragmentActivity) extra;
			if (!GuideDataUtils.isActivityInvalid(activity)) {
				// Builds a route from the given point to the location found in the background.
				NavigationHelper.openUrl(activity, MapRoutes.buildRouteUrl((GeoPoint) listener, (GeoPoint) data,
						(Context) host));
			}
			break;
		}
