package app.support2;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.text.format.DateFormat;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.velbevik.view.browse.list.favorite.GuideFavoriteBrowserListActivity;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.more.search.MoreSearchPoiListActivity;

import org.json.JSONObject;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import app.action.ActionHelper;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.guide.model.EpubResult;
import app.itinerary2.RowClickListener;
import app.nav.NavigationHelper;
import app.poi2.DocumentQueries;
import app.search.GuideInfoPanelFragment;
import app.util.AppUtils;
import app.webdialog.WebViewOnlyDialog;

/**
 * The dates of the server's JSON (ISO-8601 texts, with or without offset, or epoch seconds) read
 * into java.time values and back, date ranges, error texts and device state checks; the time
 * picker, the guide screen's buttons, booking links with the trip's dates and video thumbnails.
 */
public final class AppUtils2 {
    private static final DateTimeFormatter SPACED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm[:ss]");

    private AppUtils2() {
    }

    // ---- texts to dates ----

    /**
     * "2024-05-01T10:00:00+02:00" keeps its offset; a text without offset is taken as UTC, and a
     * bare date as its start. Blank or unreadable text gives null.
     */
    public static OffsetDateTime parseOffsetDateTime(String text) {
        if (AppUtils.isBlank(text)) return null;
        String value = text.trim();
        try {
            return OffsetDateTime.parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        } catch (DateTimeParseException e) {
            LocalDateTime local = parseLocalDateTime(value);
            return local == null ? null : local.atOffset(ZoneOffset.UTC);
        }
    }

    public static OffsetDateTime parseDateTime(String text) {
        return parseOffsetDateTime(text);
    }

    /** The local date and time the text names, its offset dropped; null when it names none. */
    public static LocalDateTime parseLocalDateTime(String text) {
        if (AppUtils.isBlank(text)) return null;
        String value = text.trim();
        try {
            return OffsetDateTime.parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toLocalDateTime();
        } catch (DateTimeParseException ignored) {
            // no offset
        }
        try {
            return LocalDateTime.parse(value, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        } catch (DateTimeParseException ignored) {
            // not ISO
        }
        try {
            return LocalDateTime.parse(value, SPACED);
        } catch (DateTimeParseException ignored) {
            // not spaced
        }
        try {
            return LocalDate.parse(value.length() > 10 ? value.substring(0, 10) : value).atStartOfDay();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The start of the text's date; null when it names none. */
    public static LocalDateTime parseLocalDate(String text) {
        LocalDateTime dateTime = parseLocalDateTime(text);
        return dateTime == null ? null : dateTime.toLocalDate().atStartOfDay();
    }

    /** "09:30" or "09:30:15"; blank or unreadable text gives null. */
    public static LocalTime parseLocalTime(String text) {
        if (AppUtils.isBlank(text)) return null;
        try {
            return LocalTime.parse(text.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The epoch seconds of the text's moment, or -1 when it names none. */
    public static long parseEpochSecond(String text) {
        OffsetDateTime dateTime = parseOffsetDateTime(text);
        return dateTime == null ? -1L : dateTime.toEpochSecond();
    }

    /** The epoch seconds of the start (UTC) of the text's date, or -1. */
    public static long parseDateToEpochSecond(String text) {
        LocalDateTime date = parseLocalDate(text);
        return date == null ? -1L : date.toEpochSecond(ZoneOffset.UTC);
    }

    /** The first and last moment of a JSON item: its start_time and end_time (or start and end). */
    public static OffsetDateTime[] parseDateRange(JSONObject json) {
        OffsetDateTime start = parseOffsetDateTime(json.optString("start_time", json.optString("start")));
        OffsetDateTime end = parseOffsetDateTime(json.optString("end_time", json.optString("end")));
        return new OffsetDateTime[]{start, end};
    }

    // ---- epoch values ----

    /** The UTC time of epoch seconds; null for 0 or less, as the store writes no time (-1). */
    public static OffsetDateTime epochToUtcDateTime(long epochSeconds) {
        return app.time.TimeUtils.epochToUtcDateTime(epochSeconds);
    }

    /** The moment in this device's time zone. */
    public static OffsetDateTime epochToOffsetDateTime(long epochSeconds) {
        return OffsetDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), ZoneId.systemDefault());
    }

    public static OffsetDateTime[] epochRangeToDates(long startSeconds, long endSeconds) {
        return new OffsetDateTime[]{epochToUtcDateTime(startSeconds), epochToUtcDateTime(endSeconds)};
    }

    /** The epoch seconds of the moment; 0 for none. */
    public static long toEpochSecond2(OffsetDateTime dateTime) {
        return dateTime == null ? 0L : dateTime.toEpochSecond();
    }

    public static long toEpochSecondOrMinusOne(OffsetDateTime dateTime) {
        return dateTime == null ? -1L : dateTime.toEpochSecond();
    }

    public static Duration durationBetween(OffsetDateTime start, OffsetDateTime end) {
        return Duration.between(start, end);
    }

    /** Moves a start date of the range that lies in the past to today; the end stays. */
    public static void clampToNow(LocalDateTime[] dates) {
        if (dates == null || dates.length == 0 || dates[0] == null) return;
        LocalDateTime today = LocalDate.now().atStartOfDay();
        if (dates[0].isBefore(today)) dates[0] = today;
    }

    // ---- places ----

    /** The point at the distance (metres) from the centre in the bearing (degrees from north). */
    public static LatLng offsetLatLng(LatLng center, double distanceMeters, double bearingDegrees) {
        double angular = distanceMeters / 6371000.0;
        double bearing = Math.toRadians(bearingDegrees);
        double lat = Math.toRadians(center.latitude);
        double lon = Math.toRadians(center.longitude);
        double lat2 = Math.asin(Math.sin(lat) * Math.cos(angular) + Math.cos(lat) * Math.sin(angular) * Math.cos(bearing));
        double lon2 = lon + Math.atan2(Math.sin(bearing) * Math.sin(angular) * Math.cos(lat),
                Math.cos(angular) - Math.sin(lat) * Math.sin(lat2));
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }

    // ---- texts ----

    /** Guava's lenient format: each %s takes the next argument, the rest go in brackets. */
    public static String lenientFormat(String template, Object... args) {
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int i = 0;
        String text = String.valueOf(template);
        while (args != null && i < args.length) {
            int at = text.indexOf("%s", start);
            if (at < 0) break;
            sb.append(text, start, at).append(args[i++]);
            start = at + 2;
        }
        sb.append(text.substring(start));
        if (args != null && i < args.length) {
            sb.append(" [");
            for (int j = i; j < args.length; j++) sb.append(j > i ? ", " : "").append(args[j]);
            sb.append(']');
        }
        return sb.toString();
    }

    /** The stored name of the category with this id (a filter card's label); "" when there is none. */
    public static String getCategoryName(int categoryId, Context context) {
        return DocumentQueries.getCategoryName(categoryId, DatabaseHelper2.getInstance(context));
    }

    public static String getErrorMessage(Context context) {
        return context.getString(R.string.An_error_has_occurred);
    }

    /** "Not connected" when the device is offline, else the general error text. */
    public static String getConnectionErrorMessage(Context context) {
        return isNetworkAvailable(context) ? getErrorMessage(context)
                : context.getString(R.string.You_are_not_connected_to_the_Internet);
    }

    // ---- device ----

    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }

    /** A location provider (GPS or network) is on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isLocationEnabled();
    }

    // ---- pickers ----

    /**
     * Opens the time picker on the hour and minute, in the device's 12 or 24-hour form; the
     * chosen time reaches the listener's onDateSet(requestCode, hour, minute).
     */
    public static void showTimePicker(int requestCode, int hour, int minute, DateSetCallback listener,
                                      FragmentManager manager, Context context) {
        MaterialTimePicker picker = new MaterialTimePicker.Builder()
                .setTimeFormat(DateFormat.is24HourFormat(context) ? TimeFormat.CLOCK_24H : TimeFormat.CLOCK_12H)
                .setHour(hour)
                .setMinute(minute)
                .build();
        picker.addOnPositiveButtonClickListener(new RowClickListener(listener, requestCode, picker, 4));
        picker.show(manager, MaterialTimePicker.class.toString());
    }

    // ---- the guide's buttons ----

    /** Shows a prepared epub: its html page, from the file, in the web view dialog. Nothing without one. */
    public static void showEpubDialog(EpubResult epub, FragmentActivity activity) {
        if (epub != null) {
            WebViewOnlyDialog.showWebView(activity.getSupportFragmentManager(), "file://" + epub.htmlPath);
        }
    }

    /**
     * The guide screen's buttons: augmented reality (with the camera, else the dialog that asks
     * for it), places near the user, the favourites and the search.
     */
    public static void onGuideButtonClicked(int id, GuideActivityFragment fragment) {
        Context context = fragment.getContext();
        if (context == null) return;
        if (id == R.id.augmentedRealityBtn) {
            if (AppUtils.hasPermission(context, Manifest.permission.CAMERA)) {
                openAugmentedReality(fragment);
            } else {
                helpers.AppUtils.showCameraPermissionDialog(fragment);
            }
        } else if (id == R.id.nearByBtn) {
            ActionHelper.start(fragment.secondDialogHelper, fragment);
        } else if (id == R.id.favoriteBtn) {
            // A signed-in traveller's tap online loads the favourites from the back office first;
            // GuideObserver kind 3 replays it once they are in, its spinner still on, and the list opens.
            if (fragment.favoriteWaitingButton.progressBar.getVisibility() != android.view.View.VISIBLE
                    && app.util.UserSession.isLoggedIn(context)
                    && pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, fragment)) {
                fragment.favoriteWaitingButton.startLoading();
                com.velbevik.view.browse.list.favorite.workers.FavoriteLoadWorker.enqueue(
                        fragment.getViewLifecycleOwner(), fragment.favoriteClickListener, context);
                return;
            }
            fragment.favoriteWaitingButton.stopLoading();
            NavigationHelper.startActivityOf(fragment.requireActivity(), GuideFavoriteBrowserListActivity.class, false);
        } else if (id == R.id.searchBtn) {
            NavigationHelper.startActivityOf(fragment.requireActivity(), MoreSearchPoiListActivity.class, false);
        }
    }

    /**
     * An article category row of the guide screen: the panel of the category (KY_DATA, its id),
     * titled with its name, lists its articles.
     */
    public static void showPoiDialog(int articleCategoryId, GuideActivityFragment fragment) {
        FragmentManager manager = fragment.getChildFragmentManager();
        app.dialogs.DialogFragmentBase.dismissByTag(manager, GuideInfoPanelFragment.class.toString());
        GuideInfoPanelFragment panel = new GuideInfoPanelFragment();
        panel.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
        android.os.Bundle args = new android.os.Bundle();
        args.putString("KY_DATA", "" + articleCategoryId);
        panel.setArguments(args);
        panel.show(manager, GuideInfoPanelFragment.class.toString());
    }

    /** Asks for the user's position; once it is there, the augmented reality screen opens. */
    public static void openAugmentedReality(GuideActivityFragment fragment) {
        ActionHelper.start(fragment.firstDialogHelper, fragment);
    }

    /**
     * The guide about to open starts at its top: the list position and header progress that the
     * guide screen keeps on pause are set back.
     */
    public static void saveScrollState(Context context) {
        app.media.BasePlayer preferences = app.account.UserPreferences.getInstance(context);
        preferences.putIntPref(0, "KY_KEY_SCROLL_STATE");
        preferences.putFloatPref("KY_KEY_SCROLL_STATE_TRAVEL_2_0_G", 0f);
    }

    // ---- links and media ----

    /**
     * The booking link with the main trip's days as check-in and check-out
     * ("checkin=2025-03-01&checkout=2025-03-05"); without a main trip the link stays as it is, and so
     * does an app link (mtrip://), which the guide rows route themselves.
     */
    public static String addBookingDates(String url, DatabaseAccessor db) {
        if (AppUtils.isBlank(url) || url.startsWith("mtrip://")) return url;
        LocalDateTime[] days = com.bumptech.glide.TripHelper.getMainTripDays(db);
        if (days == null || days[0] == null || days[1] == null) return url;
        DateTimeFormatter day = DateTimeFormatter.ISO_LOCAL_DATE;
        return url + (url.contains("?") ? "&" : "?") + "checkin=" + days[0].format(day)
                + "&checkout=" + days[1].format(day);
    }

    // ---- guide downloads ----

    /**
     * The update of a stored guide for which newer data was announced (ZGUIDE.ZSHOULDUPDATE):
     * the files of its download index that changed since the kept downloads. Once they are in,
     * the guide counts as current; false when the index could not be read. Without a connection
     * the guide stays as it is stored.
     */
    public static boolean runUpdateWork(app.city.CityRequestParams params, boolean connected, boolean preview,
            com.velbevik.workers.BaseWorker worker, Context context) {
        if (!connected) {
            return true;
        }
        app.download.DownloadOutcome outcome = app.database.GuideDataStore.getInstance(context).downloadIndex(
                params.sku, true, false, preview, params.airport, true,
                new String[]{app.account.UserPreferences.getLocale(context).getLanguage()}, params,
                new double[]{20.0d, 1.0d}, app.guide.util.AppPaths.getInstance(context).getImportDir(), worker);
        if (!worker.isRunning()) {
            // a stop is not a failure: the caller ends the run as stopped
            return true;
        }
        if (!outcome.isSuccess()) {
            return false;
        }
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("ZSHOULDUPDATE", 0);
        DatabaseHelper2.getInstance(context).update("ZGUIDE", "ZSKU=?", values, new String[]{params.sku});
        params.upToDate = true;
        return true;
    }

    /** A frame of the video as its thumbnail; null when the file can't be read. */
    public static Bitmap createVideoThumbnail(Context context, String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // released already
            }
        }
    }

    /**
     * A preview guide's places (sku): those of the preview list (ids, comma-separated ZIDMTRIPs)
     * show, the guide's other places are hidden; without forceRefresh places already hidden stay so.
     */
    public static void storePreviewPoi(String ids, String sku, DatabaseHelper2 db, boolean forceRefresh) {
        db.execSql("UPDATE ZPOI SET ZHIDDEN = CASE WHEN instr(',' || ? || ',', ',' || ZIDMTRIP || ',') > 0 AND (? = '1' OR ifnull(ZHIDDEN, 0) = 0)"
                        + " THEN 0 ELSE 1 END WHERE ZIDMTRIP > 0 AND ZCITY IN (SELECT ZCITY.ZIDMTRIP FROM ZCITY JOIN ZGUIDE"
                        + " ON ZCITY.ZGUIDE = ZGUIDE.ZIDMTRIP WHERE ZGUIDE.ZSKU = ?)",
                new String[]{ids, forceRefresh ? "1" : "0", sku});
    }
}
