/*
 * Static helpers for the app's account requests, guide-database queries, weather lookup and small
 * UI tasks. The account calls (password reset, confirmation resend, login) share one pattern:
 * build a JSON dictionary of device fields and a fixed guide_id, encrypt its UTF-8 bytes with an
 * AES key recovered from three string resources, send it and log the resulting HTTP code to
 * analytics. Login runs in a fixed order: loginUser calls buildLoginParams, then verifyUserLogin,
 * then saveLoginResult, and only afterwards reads the stored user. The query helpers return
 * Cursors built from raw SQL or filled in memory, and fetchWeather keeps a per-city JSON cache
 * file that it reuses, discards or rewrites. The static field logLevel is shared state read by
 * isLoggable.
 */
package app.util5;

import app.http.HttpClient;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.camera2.CameraCharacteristics;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;

import androidx.core.provider.FontRequest;
import androidx.core.util.Preconditions;
import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.account.UserPreferences;
import app.api.TravelApi;
import app.callback.ModeCallback;
import app.sql.SqlFormat;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.PoiQueryColumns;
import app.bounds.BoundsFilter;
import app.geo.GeoPoint;
import app.guide.util.AppPaths;
import app.loader.ForecastData;
import app.map.MapMode;
import app.mode.PlaceAction;
import app.map3.BaseMapFragment2;
import app.api.ApiResponse;
import app.http.AuthHeader;
import app.poi2.Ancillary;
import app.poi2.DataSource;
import app.poi2.GroupInfo;
import app.poi2.PictureRecord;
import app.poi2.Poi;
import app.remote.ApiEndpoints;
import app.sort.ModeComparator;
import app.support2.AppUtils2;
import app.download.DownloadOutcome;
import app.ui3.CallbackDispatcher;
import app.util.AppSettings;
import app.util.Analytics;
import app.util.Analytics2;
import app.util.Base642;
import app.util.BoundsFactory;
import app.util.DeviceInfo;
import app.util.EventParams;
import app.util.UserSession;
import app.util2.AppHelper;
import app.util6.AppHelpers;
import app.weather.DialogHolder;
import app.weather.api.LocationType;
import app.weather.api.WeatherRequestType;
import app.weather.model.WeatherLocation;

import com.ceag.app.R;
import com.zentatec.ngx.SKCoordinate;

import java.io.File;
import java.nio.BufferUnderflowException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kotlin.Unit;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {
    // Debug logging is always on while this is at or below Log.DEBUG.
    public static int logLevel = 3;
    public static LinkedHashMap registeredEntries;


    /**
     * Returns the HTTP status of posting the encrypted reset request to the send_reset_password
     * endpoint, or -1 when the request could not be built or the post threw. An analytics event
     * carrying that code is logged in the finally block, so a failed attempt is also recorded, as
     * -1.
     */
    public static int sendResetPassword(final Context context, final String email) {
        int responseCode = -1; // Initialize to -1
        try {
            String url = ApiEndpoints.url(ApiEndpoints.baseUrl + "/send_reset_password");

            JSONObject dictionary = new JSONObject();
            dictionary.put("device_type", DeviceInfo.getInstance(context).userAgent);
            dictionary.put("udid", DeviceInfo.getFlightNotificationId(context));
            dictionary.put("email", email);
            // The same fixed guide_id is sent by every account request in this class: reset,
            // resend and login.
            dictionary.put("guide_id", 192117);

            // At this point the dictionary is only serialized to JSON text; the bytes are
            // encrypted two steps later.
            String encryptedData = dictionary.toString();
            byte[] b = encryptedData.getBytes(java.nio.charset.StandardCharsets.UTF_8);

            // The AES key is recovered by decryptDes from three string resources.
            // resendConfirmation and verifyUserLogin read the same three resources, so all three
            // requests must keep using the same key.
            String encryptionKey = app.util.AppUtils.decryptDes(
                    context.getString(R.string.GNVBOAKREWQGTEQO_sk),
                    context.getString(R.string.GNVBOAKREWQGTEQO_em),
                    context.getString(R.string.GNVBOAKREWQGTEQO_ss)
            );

            // The ciphertext is sent as the raw request body. verifyUserLogin sends its ciphertext
            // Base64-encoded in a header instead.
            byte[] c = app.util.AppUtils.encryptAes(encryptionKey, b);

            // try-with-resources closes the response. An exception from the post is passed to
            // recordCrash and leaves responseCode at -1.
            try (Response response = AppHelper.postBinary(url, c)) {
                responseCode = response.code();
            } catch (Throwable thr) {
                app.util.AppUtils.recordCrash(thr, true);
            }
        } catch (Throwable thr) {
            // The request could not be built; nothing was sent.
        } finally {
            // Runs whether or not the request succeeded, so the event always records the final
            // responseCode.
            EventParams eventParams = new EventParams();
            eventParams.putParam("action", "Reset password");
            eventParams.putValue(responseCode, "response_code");
            eventParams.putParam("method", "Reset password");
            Analytics.logParams(context, eventParams.bundle);
        }
        return responseCode;
    }


    /**
     * Throws IllegalArgumentException when condition is false, with a message built by
     * lenientFormat from message and obj. Otherwise it does nothing. The argument order (object
     * first, then template, then condition) differs from the usual precondition helpers.
     */
    public static void requireTrue(Object obj, String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(AppUtils2.lenientFormat(message, obj));
        }
    }


    /**
     * Delegates to loginUser with loginMethod "okta", the token in the oktaToken slot and every
     * other text field empty. buildLoginParams skips blank values, so the request carries only the
     * device fields, the push info and okta_token. The activity serves as the Context, and the
     * return value is loginUser's code.
     */
    public static int loginWithOkta(String oktaToken, DatabaseHelper2 databaseHelper2, FragmentActivity fragmentActivity) {

        return loginUser(
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "okta",
                "",
                "",
                oktaToken,
                databaseHelper2,
                fragmentActivity
        );
    }


    /**
     * Authenticates a user by generating and encrypting a login request for the API.
     * This method sends the login data to the server and processes the response,
     * including handling notification preferences and user session data.
     *
     * @param email The user's email address or username.
     * @param password The user's account password.
     * @param firstName The user's first name.
     * @param lastName The user's last name.
     * @param bookingReference The user's booking reference.
     * @param userId The user's identifier.
     * @param authToken The token for API authentication.
     * @param loginMethod The method used for authentication (e.g., "okta", "booking_id").
     * @param auth0Token The authentication token from the Auth0 provider.
     * @param azureToken The authentication token from the Azure provider.
     * @param oktaToken The authentication token from the Okta provider.
     * @param databaseHelper2 The helper for database access.
     * @param context The current context.
     * @return The HTTP status code from the authentication API, or -1 on error.
     */
    public static int loginUser(String email, String password, String firstName, String lastName, String bookingReference, String userId, String authToken, String loginMethod, String auth0Token, String azureToken, String oktaToken,
                                final DatabaseHelper2 databaseHelper2, final Context context) {
        // Callers get -1 on any exception. -501 only reaches analytics, and only when the failure
        // happens before a response object exists.
        int responseCode = -501;
        ApiResponse response = null;
        try {

            final JSONObject dictionary = buildLoginParams(email, password, firstName, lastName, bookingReference, userId, authToken, auth0Token, azureToken, oktaToken, context);
            // These three methods need no password. verifyUserLogin routes the same three to the
            // separate verify_user_login_without_password endpoint.
            boolean isSpecialLogin = "booking_id".equalsIgnoreCase(loginMethod) || "name_booking_id".equalsIgnoreCase(loginMethod)
                    ||
                    "birthday".equalsIgnoreCase(loginMethod);

            response = verifyUserLogin(loginMethod, dictionary, context);
            // For password-less logins, a 202 or a rejected response is rewritten to 230, so
            // callers can tell this case apart. Example: a booking_id login answered with 202
            // returns 230.
            if (isSpecialLogin && (response.code == 202 || response.isRejected())) {
                response.code = 230;
            }

            // Marks the push info as sent only after a successful response. buildLoginParams
            // cleared the flag before it built the dictionary.
            if (response.isSuccessful()) {
                if (dictionary.has("push_notification_info")) {
                    UserPreferences.setNotifSent(context, true);
                }

                // Must run before the needResetPassword check below, because it fills the current
                // user from the response body.
                saveLoginResult(response, databaseHelper2, context);
                if (UserSession.getInstance(context).getCurrentUser(context).needResetPassword) {
                    // A successful code becomes 240 when the stored user has need_reset_password
                    // set.
                    response.code = 240;
                }
            }
            responseCode = response.code;

        } catch (Throwable th) {
            // Exception path: the crash is recorded, analytics gets the response's code (or -501
            // when no response exists) and -1 is returned. The analytics call after the try is
            // skipped, so each login is logged once.
            try {
                app.util.AppUtils.recordCrash(th, true);
            } finally {
                if (response != null) {
                    response.isSuccessful();
                }
                Analytics2.logLoginResult(context, (response != null ? response.code : -501), loginMethod);
            }
            return -1;
        }
        // Normal path: logs the final code, including any rewrite to 230 or 240.
        Analytics2.logLoginResult(context, responseCode, loginMethod);
        return responseCode;
    }


    /**
     * Returns true when the guide with the given SKU has at least one non-empty station name in
     * its city. The query stops at one row (LIMIT 1) and tests that row's z_pk > 0. No row, a null
     * cursor or any exception gives false.
     */
    public static boolean hasStationNames(String cityAreaSku, final DatabaseHelper2 dbHelper) {
        boolean found = false;
        try {
            String stationQuery = " select zstationname.z_pk  from zguide"
                    + DatabaseAccessor.joinCityForGuide()
                    + " left join zstationname"
                    + " on zstationname.zcity=city.zidmtrip "
                    + " where "
                    + " zguide.zsku =?"
                    + "  AND"
                    + " ifnull( zstationname.zname , '') != ''"
                    + " " + " LIMIT 1 ";

            // The SKU is bound as a query argument rather than concatenated. The cursor is closed
            // by try-with-resources.
            try (Cursor cursor = dbHelper.rawQuery(stationQuery, new String[]{cityAreaSku})) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = 0;
                    found = cursor.getInt(columnIndex) > 0;
                }
            }
        } catch (Throwable err) {
        }
        return found;
    }


    /**
     * Builds an emoji font config from the first content provider that answers the LOAD_EMOJI_FONT
     * action and belongs to a system app. The provider package's signing certificates are
     * collected into the FontRequest. Returns null when there is no such provider or its package
     * cannot be found; the second case is also logged with Log.wtf.
     */
    public static FontRequestEmojiCompatConfig createEmojiFontConfig(final Context context) {
        DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper dataStructure = null;
        // API 28 and later get the API 28 helper for reading package signatures.
        if (Build.VERSION.SDK_INT >= 28) {
            dataStructure = new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28();
        } else {
            dataStructure = new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper();
        }
        PackageManager packageManager = context.getPackageManager();
        // Throws NullPointerException with this message when the package manager is null.
        Preconditions.checkNotNull(packageManager, "Package manager required to locate emoji font provider");
        Intent emojiQueryIntent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");

        FontRequest emoji2Config = null;
        // Query for providers handling LOAD_EMOJI_FONT intent
        List providerList = packageManager.queryIntentContentProviders(emojiQueryIntent, 0);
        ProviderInfo selectedProvider = null;
        // Takes the first qualifying provider in the order the package manager returns them.
        // Providers without providerInfo or applicationInfo are skipped.
        for (Iterator iterator = providerList.iterator(); iterator.hasNext(); ) {
            ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
            ProviderInfo tempProvider = resolveInfo.providerInfo;
            if (tempProvider != null) {
                if (resolveInfo.providerInfo.applicationInfo != null) {
                    // Only a provider installed as a system app is used
                    if ((1 & resolveInfo.providerInfo.applicationInfo.flags) == 1) {
                        selectedProvider = resolveInfo.providerInfo;
                        break;
                    }
                }
            }
        }
        String authority;
        String emojiFontMimeType;
        if (selectedProvider != null) {
            try {
                authority = selectedProvider.authority;
                String providerPackageName = selectedProvider.packageName;
                List hashRecords = new ArrayList();
                // The helper picked above by SDK level reads the signatures. NameNotFoundException
                // is caught below, which leaves emoji2Config null.
                Signature[] signatures =
                        dataStructure.getSigningSignatures(packageManager, providerPackageName);
                for (int signatureIndex = 0; signatureIndex < signatures.length; ++signatureIndex) {
                    Signature signature = signatures[signatureIndex];
                    hashRecords.add(signature.toByteArray());
                }

                // FontRequest expects a list of certificate sets. Wrapping the collected bytes in
                // singletonList makes one set that holds every signature of the package.
                List signaturesArray = Collections.singletonList(hashRecords);

                emojiFontMimeType = "emojicompat-emoji-font";
                emoji2Config = new FontRequest(authority, providerPackageName, emojiFontMimeType, signaturesArray);
            } catch (PackageManager.NameNotFoundException notFound) {
                Log.wtf("emoji2.text.DefaultEmojiConfig", notFound);
            }
        }
        // Returns null rather than a config when no request could be built, so callers must handle
        // a missing emoji config.
        return emoji2Config != null ? new FontRequestEmojiCompatConfig(context, emoji2Config) : null;
    }

    // ---- Logging -----------------------------------------------------------

    public static void logDebug(String str, String format, Object formatArg) {
        // The tag is the argument with a fixed prefix: "Map" becomes "TRuntime.Map".
        // Log.isLoggable is checked against that full tag.
        final String tag = buildLogTag(str);

        if (Log.isLoggable(tag, Log.DEBUG)) {
            String.format(format, formatArg);
        }
    }


    /**
     * Returns "" when both dates are null. Otherwise it converts the light and dark grey color
     * resources to hex strings and passes them, with the time and long date formatters and every
     * flag, to util.AppUtils.formatDateRange. If only one date is null, it still delegates.
     */
    public static String formatDateRangeWithColors(OffsetDateTime startDate, OffsetDateTime endDate, boolean isArrival,
                                                   boolean showFutureTimes, boolean isDeparture, boolean dateOnly, Context context) {

        if (startDate == null && endDate == null) {
            return "";
        }

        String originColor = app.util.AppUtils.toHexColor(ContextCompat.getColor(context, R.color.lightGreyColor));
        String destinationColor = app.util.AppUtils.toHexColor(ContextCompat.getColor(context, R.color.darkGreyColor));

        DateTimeFormatter dateFormatter = app.util.AppUtils.getLongDateTimeFormatter(context);

        return util.AppUtils.formatDateRange(startDate, endDate,
                isArrival,
                showFutureTimes,
                originColor,
                destinationColor,
                app.util.AppUtils.getTimeFormatter(context),
                dateFormatter,
                isDeparture,
                dateOnly);
    }


    /**
     * Returns an empty in-memory cursor with 28 named columns. queryPoiCursor fills it with
     * Poi.toRow() values, so that row must supply values in this exact order and count;
     * MatrixCursor.addRow rejects arrays of a different length.
     */
    public static MatrixCursor createPoiCursorColumns() {
        return new MatrixCursor(new String[]{
                "_id",
                "ZA_ZNAME",
                "ZA_ZRATING",
                "ZA_ZPICTURE",
                "ZA_ZPRICERANGE",
                "ZCATEGORY_ZNAME",
                "ZA_ZDISTANCE",
                "ZA_ZUSEDINTRIP",
                "ZSUBJECT_ZIDMTRIP",
                "ZA_ZIDMTRIP",
                "ZA_ZFAVORITE",
                "ZCITYAREA_ZNAME",
                "ZA_ZMUNICIPALITY",
                "ZA_ZFEATURED",
                "ZSYMBOL",

                "ZSHOW_PICTURE",
                "ZSUBJECT_ZTYPE",
                "ZA_ZPICTURE_IDMTRIP",
                "ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD",
                "ZA_MAINCOLOR",
                "ZCITY_ZSKU",

                "IS_SECTION_TYPE",
                "KEY_SEPARATOR_ID",
                "KEY_SEPARATOR_NAME",
                "KEY_TRUE_POSITION_ON_HEADER_MODE",
                "ZA_ZLATITUDE",
                "ZA_ZLONGITUDE",
                "ZSHOW_RATING"
        });

    }


    /**
     * Packs the map center, zoom level and mode name under the keys the map screen reads. The mode
     * is stored as its toString() text, so a null mode throws NullPointerException.
     */
    public static Bundle buildMapArguments(double lat, double lng, int zoomLevel, PlaceAction mode) {
        Bundle mapArguments = new Bundle();
        mapArguments.putDouble("center_latitude_key", lat);
        mapArguments.putDouble("center_longitude_key", lng);
        mapArguments.putInt("com.velbevik.osm.views.zoom", zoomLevel);
        mapArguments.putString("MODE_KEY", mode.toString());
        return mapArguments;
    }

    /**
     * Picks the POI query by sortMode, compared case-insensitively. "distance" uses the user
     * location when known. "ac_date" and "trip_dates" build an in-memory cursor of POIs open in
     * the date range. Any other value goes to queryPoiList. leaveOrReturnOnly is honoured only on
     * the paths that go through queryPoiList.
     */
    public static Cursor queryPoiCursor(int cityAreaId, boolean leaveOrReturnOnly,
                                        boolean activeFilter, String sortMode, OffsetDateTime startDateTime,
                                        OffsetDateTime endDateTime, String searchText, boolean showPicture, Location userLocation,
                                        final DatabaseHelper2 dbHelper) {
        Cursor cursor = null;


        if ("distance".equalsIgnoreCase(sortMode)) {
            // Three cases. With a location, the POIs are sorted by distance from it. Without a
            // location and without permission, the popularity fallback applies. Without a location
            // but with permission granted, the else branch sends "distance" straight to
            // Poi.buildPoiQuery.
            if (userLocation != null || !app.util4.AppUtils.hasLocationPermission(dbHelper.context)) {

                if (userLocation == null) {
                    // fallback
                    cursor = queryPoiList(
                            "popularityRank",
                            cityAreaId, searchText, showPicture, leaveOrReturnOnly, activeFilter, dbHelper
                    );
                } else {
                    // The location is wrapped as a GeoPoint so Poi.querySubjects can compute
                    // distances from it.
                    GeoPoint geoPoint = new GeoPoint(userLocation);
                    cursor = Poi.querySubjects(
                            cityAreaId, searchText, geoPoint, activeFilter, showPicture,
                            dbHelper
                    );
                }
            } else {

                cursor = Poi.buildPoiQuery(cityAreaId, searchText, "distance", activeFilter,
                        showPicture, dbHelper);

            }
        } else if ("ac_date".equalsIgnoreCase(sortMode) ||
                "trip_dates".equalsIgnoreCase(sortMode)) {
            // If either date is null, this empty cursor with the column layout is returned as it
            // is.
            MatrixCursor cursor2 = createPoiCursorColumns();

            List<Poi> poiList = new ArrayList<>();
            if (startDateTime != null && endDateTime != null) {
                try (Cursor poiCursor = Poi.querySubjectsInPeriod(cityAreaId, searchText,
                        sortMode, startDateTime, endDateTime,
                        userLocation, showPicture, dbHelper)
                ) {
                    // The settings flag decides whether findFirstOpenDay takes opening times into
                    // account.
                    boolean useOpeningTimes = AppSettings.getInstance(dbHelper.context).hasLoadedFlag;
                    // The number of days between the two dates is computed once and reused for
                    // every row.
                    double d = util.AppUtils.getDaysBetween(startDateTime,
                            endDateTime);
                    while (poiCursor != null && poiCursor.moveToNext()) {

                        Poi currentPoi = Poi.findFirstOpenDay(d, startDateTime, endDateTime,
                                useOpeningTimes, poiCursor, showPicture, dbHelper);
                        // POIs with no available day inside the period are left out of the result.
                        if (currentPoi.firstAvailableDate != null) {
                            poiList.add(currentPoi);
                        }
                    }
                    // Sorting happens in memory, after all rows are read and before any row is
                    // added, so the cursor comes out in comparator order.
                    poiList.sort(new ModeComparator(9));

                    for (Poi p : poiList) {
                        cursor2.addRow(p.toRow());
                    }
                } catch (Exception e) {

                }

            }
            // For date modes the caller always gets a MatrixCursor, never null, even when no POI
            // qualifies.
            cursor = cursor2;
        } else {
            cursor = queryPoiList(
                    sortMode, cityAreaId, searchText, showPicture, leaveOrReturnOnly, activeFilter, dbHelper
            );
        }
        return cursor;
    }


    /**
     * Uncolored variant of the shared formatter. useExtendedFormat fills both the isArrival and
     * showFutureTimes slots, the colors are null, and isDeparture and dateOnly are false.
     */
    public static String formatDateRange(OffsetDateTime start,
                                         OffsetDateTime end,
                                         boolean useExtendedFormat, Context context) {
        return util.AppUtils.formatDateRange(start, end,
                useExtendedFormat,
                useExtendedFormat,
                null,
                null,
                app.util.AppUtils.getTimeFormatter(context),
                app.util.AppUtils.getLongDateTimeFormatter(context),
                false, false);
    }


    /**
     * Formats with colors and the isArrival, showFutureTimes and isDeparture flags all true, then
     * converts the HTML-like text to a Spanned. Returns null instead of an empty Spanned when the
     * text is blank, which includes both dates being null.
     */
    public static Spanned formatDateSpanned(OffsetDateTime start,
                                            OffsetDateTime end,
                                            Context context) {
        final String text = formatDateRangeWithColors(start, end,
                true, true,
                true, false, context);

        if (app.util.AppUtils.isBlank(text)) {
            return null;
        }
        return app.util.AppUtils.toSpannedText(text,
                false, null, null);
    }


    public static Cursor queryPoiList(String sortMode, int cityAreaId, String searchText, boolean showPicture, boolean leaveOrReturnOnly, boolean isActive, final DatabaseHelper2 dbHelper) {
        // The plain path: everything is delegated to Poi.buildPoiQuery. Only leaveOrReturnOnly ==
        // true builds the custom query below.
        if (leaveOrReturnOnly == false) {
            Cursor cursor = Poi.buildPoiQuery(cityAreaId, searchText, sortMode,
                    isActive, showPicture, dbHelper);
            return cursor;

        } else {
            // The language code selects the category, city-area and POI translation joins.
            final String language = UserPreferences.getLanguageCode(dbHelper.context);
            final String category = "ZPOI.ZCATEGORY";
            final String cityArea = "ZPOI.ZCITYAREA";
            final String tableName = "zsubject";

            String[] projection;
            // With pictures, the column set depends on whether sortMode is a city-area field.
            // Without pictures, the price columns plus an aggregated minimum price are used.
            if (showPicture) {
                projection = AppHelpers.isCityAreaField(sortMode) ? PoiQueryColumns.poiVisitSearchColumns
                        : PoiQueryColumns.concatColumns(PoiQueryColumns.poiPictureStateColumns, PoiQueryColumns.poiNameColumn());
            } else {
                // min() is an aggregate, which is one reason the query is grouped by _id below.
                projection = PoiQueryColumns.concatColumns(PoiQueryColumns.poiPriceColumns,
                        "min(zpoipricecategory.zprice) AS ZA_ZPRICECAT");
            }

            // Full join chain: subject to config items, to the guide and its city, to that city's
            // POIs, then to tags, categories, translations, prices, pictures, the main trip and
            // visit relations.
            String joinClause = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                    + DatabaseAccessor.joinCityForGuide()
                    + " left join zpoi on zpoi.zcity=city.zidmtrip "
                    + " LEFT JOIN zmodeltag MODELTAGTO ON MODELTAGTO.zmodelid = zpoi.zidmtrip  AND MODELTAGTO.ZMODELIDSHARE = zpoi.zidshare  AND MODELTAGTO.zmodeltype ='poi'  LEFT JOIN ZTAGCONFITEM ON ZTAGCONFITEM.ztagconf = zguide.ztagconf AND ZTAGCONFITEM.ztag = MODELTAGTO.ztag  LEFT JOIN ztag TAGTO ON MODELTAGTO.ztag = TAGTO.zidmtrip "
                    + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=" + category + " "
                    + DatabaseAccessor.joinCategoryTranslation(category, language) + DatabaseAccessor.joinCityArea(cityArea, language)
                    + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language)
                    + " LEFT JOIN zpoipricecategory ON zpoipricecategory.zpoi=zpoi.zidmtrip "
                    + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip "
                    + " LEFT JOIN ztrip ON ztrip.zismain=1"
                    + DatabaseAccessor.joinVisitRelations(false, false);

            // Picture mode uses a shorter chain without the category, price, picture, trip and
            // visit joins. Its projection must not refer to those tables.
            String pictureJoinClause = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                    + DatabaseAccessor.joinCityForGuide()
                    + " left join zpoi on zpoi.zcity=city.zidmtrip "
                    + " LEFT JOIN zmodeltag MODELTAGTO ON MODELTAGTO.zmodelid = zpoi.zidmtrip  AND MODELTAGTO.ZMODELIDSHARE = zpoi.zidshare  AND MODELTAGTO.zmodeltype ='poi'  LEFT JOIN ZTAGCONFITEM ON ZTAGCONFITEM.ztagconf = zguide.ztagconf AND ZTAGCONFITEM.ztag = MODELTAGTO.ztag  LEFT JOIN ztag TAGTO ON MODELTAGTO.ztag = TAGTO.zidmtrip "
                    + DatabaseAccessor.joinCityArea(cityArea, language)
                    + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language);

            String sortOrder;
            sortOrder = PoiQueryColumns.orderBy(sortMode,
                    dbHelper.context.getString(R.string.Others), showPicture);
            // Ensures grouping. Tag and price joins can repeat a POI, so " group by _id " is put
            // in front of the order clause unless orderBy already starts with "group by". Example:
            // " order by name" becomes " group by _id  order by name".
            if (!sortOrder.trim().startsWith("group by")) {
                sortOrder = " group by _id " + sortOrder;
            }

            // Keeps POIs of the selected guide that pass the subject filter for cityAreaId, belong
            // to the joined subject and are active and not hidden. A name condition is added only
            // for non-blank search text. The selection ends with an open "case when (".
            StringBuilder selection = new StringBuilder(" zguide.zisselected=1 ")
                    .append(DatabaseAccessor.subjectFilterCondition(cityAreaId, tableName + ".zidmtrip"))
                    .append(" AND ZPOI" + ".zsubject=" + tableName + ".zidmtrip "
                            + " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  ")
                    .append(app.util.AppUtils.isBlank(searchText) ? "" : " AND " + DatabaseAccessor.searchPoiNameCondition(searchText))
                    .append(" AND case when (");

            // The open case expression is closed by the tag subquery and the "> 0 then ... end"
            // fragment. When the subquery is positive, only POIs with a selected tag pass;
            // otherwise the condition is 1=1. No selection arguments are bound.
            return dbHelper.queryJoined(tableName, showPicture ? pictureJoinClause : joinClause, projection,
                    SqlFormat.appendAll(AppHelper.buildTagQuery(cityAreaId, -1, false, true),
                            " )" + ">          0 then    TAGTO .ZISSELECTED = 1  else  1=1  end ",
                            sortOrder,
                            selection),
                    new String[0], null);
        }
    }


    /**
     * Builds the plaintext login dictionary: fixed device, language, udid, guide_id and
     * with_ancillaries fields, plus each optional credential only when it is not blank. This lets
     * loginWithOkta pass empty strings for unused fields. Throws JSONException from put.
     */
    public static JSONObject buildLoginParams(String email, String password, String firstName, String lastName, String bookingReference, String userId, String authToken, String auth0Token, String azureToken, String oktaToken, Context context) throws JSONException {
        JSONObject dictionary = new JSONObject();
        String deviceType = DeviceInfo.getInstance(context).userAgent;
        // The locale's language code is normalized before it is sent, so the server gets the app's
        // form of the code.
        String language = UserPreferences.normalizeLanguage(UserPreferences.getLocale(context).getLanguage());
        final String udid = DeviceInfo.getFlightNotificationId(context);

        dictionary.put("device_type", deviceType);
        dictionary.put("language", language);
        dictionary.put("udid", udid);
        dictionary.put("guide_id", 192117);
        dictionary.put("with_ancillaries", true);

        // Side effect: the push-sent flag is reset to false before the push info is attached.
        // loginUser sets it back to true only after a successful login.
        UserPreferences.setNotifSent(context, false);
        JSONObject pushNotificationInfo = TravelApi.buildPushNotificationInfo(context);
        // The key is left out when TravelApi has no push info to send.
        if (pushNotificationInfo != null) {
            dictionary.put("push_notification_info", pushNotificationInfo);
        }

        if (!app.util.AppUtils.isBlank(firstName)) {
            dictionary.put("first_name", firstName);
        }
        if (!app.util.AppUtils.isBlank(lastName)) {
            dictionary.put("last_name", lastName);
        }
        if (!app.util.AppUtils.isBlank(bookingReference)) {
            dictionary.put("booking_reference", bookingReference);
        }
        final String birthday = "";
        if (!app.util.AppUtils.isBlank(birthday)) {
            dictionary.put("birthday", birthday);
        }
        if (!app.util.AppUtils.isBlank(userId)) {
            dictionary.put("id", userId);
        }
        if (!app.util.AppUtils.isBlank(authToken)) {
            dictionary.put("authentication_token", authToken);
        }
        if (!app.util.AppUtils.isBlank(auth0Token)) {
            dictionary.put("auth0_token", auth0Token);
        }
        if (!app.util.AppUtils.isBlank(azureToken)) {
            dictionary.put("azure_token_2", azureToken);
        }
        if (!app.util.AppUtils.isBlank(oktaToken)) {
            dictionary.put("okta_token", oktaToken);
        }
        final String cognitoToken = "";
        if (!app.util.AppUtils.isBlank(cognitoToken)) {

            dictionary.put("wti_cognito_token", cognitoToken);
        }
        if (!app.util.AppUtils.isBlank(email)) {
            // The email's key depends on azureToken. With an azure token it goes as "email";
            // without one it goes as "user_name_or_email", so the field can hold a user name.
            dictionary.put(app.util.AppUtils.isBlank(azureToken) ? "user_name_or_email" : "email", email);
        }
        final String passwordValue = password;
        if (!app.util.AppUtils.isBlank(passwordValue)) {
            dictionary.put("user_password", passwordValue);
        }
        return dictionary;
    }


    /**
     * Rebuilds the POI a map fragment was opened for. Returns null when the fragment has no
     * arguments. Missing ids default to -10, and a missing mode defaults to LOCATE_POI.
     */
    public static Poi poiFromFragmentArguments(final BaseMapFragment2 mapFragment) {

        final Bundle arguments = mapFragment.getArguments();
        if (arguments == null) {
            return null;
        }
        final DatabaseHelper2 dbHelper = DatabaseHelper2.getInstance(mapFragment.getContext());
        boolean isPicture = arguments.getBoolean("is_picture", false);
        int poiId = arguments.getInt("ID_POI_KEY", -10);
        Poi poi = null;
        MapMode mode =
                MapMode.valueOf(arguments.getInt("com.velbevik.map.mode",
                        MapMode.LOCATE_POI.id));
        // LOCATE_POI with the picture flag loads by POI id, the same as the non-picture case.
        // LOCATE_POI_PICTURE reads the separate ID_PICTURE argument. Any other picture mode treats
        // ID_POI_KEY as a picture id.
        if (mode == MapMode.LOCATE_POI && isPicture) {
            poi = Poi.loadPoi(poiId, dbHelper);
        } else if (mode == MapMode.LOCATE_POI_PICTURE && isPicture) {

            final PictureRecord pictureRecord =
                    PictureRecord.findPicture(arguments.getInt("ID_PICTURE", -10), null, dbHelper, true);
            poi = new Poi(pictureRecord, dbHelper);
        } else if (isPicture) {
            poi = new Poi(PictureRecord.findPicture(poiId, null, dbHelper, true), dbHelper);
        } else {
            poi = Poi.loadPoi(poiId, dbHelper);
        }
        return poi;
    }


    /**
     * Returns the name of the station whose ZKEY matches, within the city of the selected guide.
     * Returns "" when no row matches, the cursor is null or any exception occurs.
     */
    public static String getStationName(int zkey, final DatabaseHelper2 dbHelper) {
        String name = "";

        try {
            final String query =
                    " SELECT ZSTATIONNAME.zname FROM ZSTATIONNAME"
                            + " LEFT JOIN zguide ON zguide.zisselected=1"
                            + DatabaseAccessor.joinCityForGuide()
                            + " WHERE  city.zidmtrip=ZSTATIONNAME.zcity "
                            + " AND ZSTATIONNAME.ZKEY = ?";

            // The integer key is turned into the string query argument by SharedHelpers.prefixed.
            // The cursor is closed by try-with-resources.
            try (Cursor cursor = dbHelper.rawQuery(query,
                    new String[]{com.google.android.gms.maps.model.SharedHelpers.prefixed(zkey, "")})) {

                if (cursor != null) {
                    final boolean moveToFirst = cursor.moveToFirst();
                    if (moveToFirst) {

                        name = cursor.getString(0);
                    }
                }

            }
        } catch (Throwable err) {
        }
        return name;
    }

    // ---- Logging -----------------------------------------------------------

    public static String buildLogTag(String str) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Builds the tag from the fixed prefix and the argument, for example "Map" to
        // "TRuntime.Map".
        return "TRuntime.".concat(str);
    }


    /**
     * Sends the login dictionary to one of two endpoints. The three password-less methods use
     * verify_user_login_without_password; every other method uses verify_user_login. The
     * encrypted, Base64-encoded dictionary travels in a custom header. The crypto exceptions are
     * declared here and caught by loginUser's Throwable handler, which then returns -1.
     */
    public static ApiResponse verifyUserLogin(final String loginMethod,
                                              final JSONObject dictionary, final Context context)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        final String url;

        if ("birthday".equalsIgnoreCase(loginMethod) ||
                "booking_id".equalsIgnoreCase(loginMethod) ||
                "name_booking_id".equalsIgnoreCase(loginMethod)) {
            url = ApiEndpoints.url(android.support.v4.media.StringHelpers.concat(ApiEndpoints.baseUrl,
                    "/verify_user_login_without_password"));
        } else {
            url = ApiEndpoints.url(android.support.v4.media.StringHelpers.concat(ApiEndpoints.baseUrl,
                    "/verify_user_login"));
        }


        // The UTF-8 bytes of the JSON text are what gets encrypted.
        String dictionaryString = dictionary.toString();
        byte[] encryptedPayload = dictionaryString.getBytes(
                java.nio.charset.StandardCharsets.UTF_8);

        // The key comes from the same three string resources that the reset and resend requests
        // use.
        final String encryptionIV = app.util.AppUtils.decryptDes(
                context.getString(R.string.GNVBOAKREWQGTEQO_sk),
                context.getString(R.string.GNVBOAKREWQGTEQO_em),
                context.getString(R.string.GNVBOAKREWQGTEQO_ss)
        );

        byte[] iv = app.util.AppUtils.encryptAes(encryptionIV,
                encryptedPayload);
        // Base64 turns the binary ciphertext into text so it can be carried in a header.
        String encryptedUserData = Base642.encode(iv);
        final AuthHeader header =
                new AuthHeader("X-mTrip-Dict", encryptedUserData);
        // The dictionary travels only in the header. No request body object is passed.
        return HttpClient.sendRequestWithContext(url,
                header,
                null,
                true,
                context
        );
    }


    /**
     * Returns current conditions and a forecast for a city. Sources are the per-city cache file
     * when it is fresh and close enough, and otherwise the network, which then rewrites the cache.
     * Failures are not thrown: they set result.title and return early, possibly with partial data.
     */
    public static ForecastData fetchWeather(Location userLocation, String citySku, final DatabaseHelper2 dbHelper, final Context context) {
        ForecastData result = new ForecastData();
        JSONObject cache = null;
        Location locationToUse = userLocation;
        // The city's bounds come from its SKU. They provide both the containment test and the
        // center used as a fallback location.
        final BoundsFilter bounds = AppHelper.findBoundsBySku(citySku, dbHelper);
        // Without a location, or with one outside the city, the city center is used instead.
        if (userLocation == null || bounds != null && !bounds.contains(userLocation.getLatitude(), userLocation.getLongitude())) {
            final SKCoordinate centerPoint = bounds != null ? bounds.getCenter() : null;
            // Without a center, locationToUse keeps the user location, possibly null, and the
            // validity check below decides.
            if (centerPoint != null) {
                locationToUse = new Location("gps");
                locationToUse.setLatitude(centerPoint.b);
                locationToUse.setLongitude(centerPoint.a);
            }
        }
        // An invalid location returns a result holding only the title "wrong location".
        if (!BoundsFactory.isValidLocation(locationToUse)) {
            String errorMessage = "wrong location";
            result.title = errorMessage;
            return result;
        }
        DialogHolder param = null;
        // This request holder is reused for both network calls below; only its requestType changes
        // between them.
        param = new DialogHolder(new WeatherLocation(locationToUse,
                LocationType.LOCATION_COORDINATE),
                WeatherRequestType.CURRENT_CONDITIONS,
                UserPreferences.getInstance(context).locale.getLanguage()
        );
        // The cache path is built from the weather cache directory, the city SKU, a "_weather_"
        // marker and the request language, so a language change uses a different file.
        final String targetPath = android.support.v4.media.StringHelpers.appendText(new StringBuilder(),
                AppPaths.getInstance(context).weatherCacheDir,
                com.google.android.gms.maps.model.SharedHelpers.join(citySku, "_weather_",
                        (String) param.language));
        final File cacheFile = new File(targetPath);
        if (cacheFile.exists()) {
            try {


                final String cachedFileContent = app.util.AppUtils.readFileText(targetPath);
                cache = app.util.AppUtils.parseJsonSafe(cachedFileContent);


                // The fetch time is stored in epoch seconds under a key that includes the SKU.
                // optLong returns 0 for a missing key, and that counts as stale.
                long lastFetchw = cache.optLong("last_fetch_w" + citySku);
                boolean clearFile = false;
                if (lastFetchw <= 0) {
                    clearFile = true;
                } else {
                    long difference = util.AppUtils.getDuration(
                            Instant.ofEpochSecond(lastFetchw), Instant.now()).toHours();

                    // Age rules: over 120 hours the cache is always dropped; over 30 hours it is
                    // dropped only when the server is reachable. Example: a 50-hour-old cache is
                    // kept while offline and dropped once online.
                    if (difference > 120) {
                        clearFile = true;
                    } else if (difference > 30 && HttpClient.isServerReachable(context)) {
                        clearFile = true;
                    }
                }
                if (clearFile) {
                    cache = new JSONObject();
                    new File(targetPath).delete();
                } else {
                    // optDouble gives NaN for missing keys. In that case the cache is kept but
                    // nothing is read from it, so current conditions stay null and are fetched
                    // below.
                    final double w_user_location_lat = cache.optDouble("USER_LOCATION_LAT_KEY_" + citySku);
                    final double w_user_location_lon = cache.optDouble("USER_LOCATION_LON_KEY_" + citySku);
                    if (Double.isNaN(w_user_location_lat) ||
                            Double.isNaN(w_user_location_lon)) {

                    } else {
                        final double d = BoundsFactory.distanceBetween(w_user_location_lat,
                                w_user_location_lon,
                                locationToUse.getLatitude(), locationToUse.getLongitude());
                        // If the location has moved more than 20000, as measured by
                        // BoundsFactory.distanceBetween, from where the cache was saved, the cache
                        // and its file are discarded.
                        if (d > 20000) {
                            cache = new JSONObject();
                            new File(targetPath).delete();
                        } else {
                            // Current conditions and the forecast are read independently.
                            // Whichever one is missing is fetched below.
                            if (cache.has("current_condition_" + citySku)) {
                                result.forecast =
                                        util.AppUtils.parseWeather(cache.optJSONObject("current_condition_" + citySku));
                            }
                            if (cache.has("weather_forcast_" + citySku)) {
                                result.entries =
                                        util.AppUtils.parseForecast(cache.optJSONObject("weather_forcast_" + citySku),
                                                WeatherRequestType.FORECAST_FULL_DETAIL);
                            }
                        }


                    }
                }
            } catch (Exception ex) {

                // An unreadable or unparsable cache starts over as an empty object. The file is
                // overwritten only if new data is saved.
                cache = new JSONObject();
            }

        } else {
            // No cache file means both parts come from the network.
            cache = new JSONObject();
        }
        try {
        boolean shouldSave = false;
        // Current conditions are fetched only when none came from the cache and the device is
        // online. Offline, the result may have no forecast and no title.
        if (result.forecast == null &&
                app.util4.AppUtils.hasInternetConnection(context)) {
            param.requestType = WeatherRequestType.CURRENT_CONDITIONS;
            shouldSave = true;
            final DownloadOutcome outcome =
                    app.util3.AppUtils.fetchWeather(param);
            if (outcome.isFailure()) {
                result.title = ((Exception) (outcome.error)).getMessage();
                return result;
            } else if (app.util.AppUtils.isBlank((String) outcome.data)) {
                String errorMessage = "Missing currentCondition data";
                result.title = errorMessage;
                return result;
            } else {
                JSONObject jo = new JSONObject((String) outcome.data);
                // The fetch time is written only when current conditions are refreshed. A
                // forecast-only fetch keeps the older timestamp, so the age rules still apply.
                cache.put(com.google.android.gms.maps.model.SharedHelpers.concat("last_fetch_w", citySku),
                        util.AppUtils.nowSeconds());
                cache.put("current_condition_" + citySku, jo);
                result.forecast = util.AppUtils.parseWeather(jo);
            }
        }
        // The forecast is fetched only after current conditions exist. A failure in the first
        // fetch returns before this point.
        if (result.forecast != null && result.entries == null &&
                app.util4.AppUtils.hasInternetConnection(context)) {
            param.requestType = WeatherRequestType.FORECAST_FULL_DETAIL;
            shouldSave = true;
            final DownloadOutcome outcome =
                    app.util3.AppUtils.fetchWeather(param);
            if (outcome.isFailure()) {
                result.title = ((Exception) (outcome.error)).getMessage();
                return result;
            } else if (app.util.AppUtils.isBlank((String) outcome.data)) {
                String errorMessage = "Missing weatherForest data";
                result.title = errorMessage;
                return result;
            } else {
                JSONObject jo = new JSONObject((String) outcome.data);
                cache.put("weather_forcast_" + citySku, jo);
                result.entries =
                        util.AppUtils.parseForecast(jo, (WeatherRequestType) param.requestType);
            }
        }
        // The cache is written only when something was fetched and current conditions exist. It
        // also stores the language and the location used, which the next call checks by distance.
        if (shouldSave && result.forecast != null) {
            cache.put(com.google.android.gms.maps.model.SharedHelpers.concat("LANGUAGES_KEY_", citySku),
                    (String) param.language);
            cache.put("USER_LOCATION_LAT_KEY_" + citySku,
                    locationToUse.getLatitude());
            cache.put("USER_LOCATION_LON_KEY_" + citySku,
                    locationToUse.getLongitude());
            app.util.AppUtils.writeTextToFile(targetPath,
                    cache.toString());

        }
        } catch (JSONException e) {
            // A malformed answer is reported like a failed download.
            result.title = e.getMessage();
        }
        return result;
    }


    /**
     * Tests one bit of b using a long mask. Example: b = 5 with bit 2 gives mask 4 and 5 & 4 = 4,
     * so true. The byte is sign-extended, so for bits 8 to 63 the result is true exactly when b is
     * negative.
     */
    public static boolean isBitSet(final int bit, final byte b) {
        boolean r = false;

        if ((1L << bit) == (long) (b & (1L << bit))) {
            r = true;
        }
        return r;
    }


    public static boolean isLoggable(String tag) {
        int sdkInt = Build.VERSION.SDK_INT;
        // With the default logLevel of 3, equal to Log.DEBUG, this is always true. Raising
        // logLevel, for example to 4, leaves the decision to the system's per-tag setting.
        return logLevel <= Log.DEBUG || Log.isLoggable(tag, Log.DEBUG);
    }


    public static boolean isMediaUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(
                uri.getAuthority());
    }
// ---- Animation ---------------------------------------------------------


    public static void playAnimatorsTogether(AnimatorSet animatorSet, ArrayList animatorSetList) {
        // The set's length is the latest end among the animators, start delay plus duration.
        // Example: delay 100 with duration 300, and delay 0 with duration 250, give 400.
        long duration = 0;
        int len = animatorSetList.size();
        for (int i = 0; i < len; i++) {
            final Animator animator = (Animator) animatorSetList.get(i);
            final long startDealy = animator.getStartDelay();
            final long endPoint = startDealy + animator.getDuration();
            duration = Math.max(duration, endPoint);
        }

        // A 0-to-0 animator of that length is added at index 0, so the caller's list grows by one
        // before all animators are played together.
        final ValueAnimator anim = ValueAnimator.ofInt(0, 0);
        anim.setDuration(duration);
        animatorSetList.add(0, anim);
        animatorSet.playTogether(animatorSetList);
    }


    /**
     * Same request pattern as sendResetPassword, sent to the resend_user_confirmation endpoint.
     * Any exception, whether from building or posting, leaves -1 without crash reporting; that -1
     * is what the finally block logs and the method returns.
     */
    public static int resendConfirmation(final Context context, final String email) {
        int responseCode = -1;
        try {
            final String url = ApiEndpoints.url(ApiEndpoints.baseUrl + "/resend_user_confirmation");

            final JSONObject dictionary = new JSONObject();
            dictionary.put("device_type", DeviceInfo
                    .getInstance(context).userAgent);
            dictionary.put("udid", DeviceInfo.getFlightNotificationId(
                    context));
            dictionary.put("guide_id", 192117);
            dictionary.put("email", email);

            String dictionaryString = dictionary.toString();
            final byte[] b =
                    dictionaryString.getBytes(java.nio.charset.StandardCharsets.UTF_8);

            final String encryptionIV = app.util.AppUtils.decryptDes(
                    context.getString(R.string.GNVBOAKREWQGTEQO_sk),
                    context.getString(R.string.GNVBOAKREWQGTEQO_em),
                    context.getString(R.string.GNVBOAKREWQGTEQO_ss)
            );

            final byte[] c = app.util.AppUtils.encryptAes(encryptionIV,
                    b);
            try (final Response response =
                         AppHelper.postBinary(url, c)) {
                // try-with-resources closes the response after its code is read.
                responseCode = response.code();
            }
        } catch (final Throwable thr) {
        } finally {
            // Runs on success and failure alike, logging the final responseCode under the "Resend
            // password" action.
            final EventParams eventParams = new EventParams();
            eventParams.putParam("action", "Resend password");
            eventParams.putValue(responseCode, "response_code");
            eventParams.putParam("method", "Resend password");
            Analytics.logParams(context, eventParams.bundle);
        }
        return responseCode;

    }


    /**
     * Copies the login response into the current user and persists it. Runs only after a
     * successful response. Any earlier user's data is cleared first, then the group infos, a token
     * request, ancillaries, journal ownership and the analytics user id are updated in that order.
     */
    public static void saveLoginResult(final ApiResponse apiResponse, final DatabaseHelper2 databaseHelper2, final Context context) throws JSONException {
        if (UserSession.isLoggedIn(context)) {
            UserPreferences.clearUserData(context);
        }

        DataSource currentUser = UserSession.getInstance(context).getCurrentUser(context);
        // The body must be a JSON object string. A parse failure throws JSONException, which
        // loginUser catches before returning -1.
        JSONObject resultString = new JSONObject((String) apiResponse.body);

        // optString gives "" for missing keys, optInt gives 0 and optBoolean gives false. A
        // response without need_reset_password therefore never triggers the 240 code.
        currentUser.authenticationToken = resultString.optString("authentication_token");
        currentUser.phone = resultString.optString("phone");
        currentUser.firstName = resultString.optString("first_name");
        currentUser.lastName = resultString.optString("last_name");
        currentUser.setUsername(context, resultString.optString("username"));
        currentUser.email = resultString.optString("email");
        currentUser.urlName = resultString.optString("urlname");
        currentUser.avatar = resultString.optString("avatar");
        currentUser.metadata = resultString.optString("metadata");
        currentUser.needResetPassword = resultString.optBoolean("need_reset_password");
        currentUser.id = resultString.optInt("id");
        currentUser.identifier = resultString.optString("identifier");
        currentUser.status = 2;

        // Group infos are stored under the user id read just above, so the id must be set first.
        GroupInfo.applyJson(resultString.optJSONArray("group_infos_array"),
                currentUser.id, databaseHelper2);

        // The user is saved after all fields and group infos are set, so the stored copy is
        // complete.
        UserSession.getInstance(context).saveUser(currentUser, context);

        // The token request receives the same user object, with callback mode 13.
        TravelApi.getFirebaseAuthToken(
                new CallbackDispatcher(currentUser, 13), context);

        if (resultString.has("ancillaries")) {
            // Ancillaries are replaced only when the response has that key. They are tied to the
            // response's group_id, which defaults to 0 when the key is absent.
            Ancillary.replaceGroupAncillaries(resultString.optJSONArray("ancillaries"), resultString.optInt("group_id"),
                    new ModeCallback(10), databaseHelper2);
        }

        // Assigns every journal with no owner to this user. ifnull(ZUSERID,-1)=-1 matches both
        // NULL and -1. The id is an int, so concatenating it into the SQL yields a plain number.
        databaseHelper2.execSql(" update ZJOURNAL "
                        + " set " + " ZUSERID" + "=" + currentUser.id + " where "
                        + " ifnull(ZUSERID,-1)=-1 "
                , null);
        // Analytics identifies the user by the numeric id as text.
        Analytics.setUserId(context, String.valueOf(currentUser.id));
    }

}
