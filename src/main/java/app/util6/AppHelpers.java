package app.util6;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import app.api.ApiResponse;
import app.account.UserPreferences;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.database.PoiQueryColumns;
import app.http.HttpClient;
import app.poi2.VisitQueries;
import app.remote.ApiEndpoints;
import app.support2.RangeCallback;
import app.util.AppUtils;
import app.util.UserSession;
import binding.RunningState;
import model.UpsellInfo;
import data.notification.NotificationRecord;

/**
 * Helpers of the screens: sharing (chooser and picture intents), the
 * accommodation dates of the genius, the itinerary's visit removal, the list's city-area sort,
 * the feed's read state, the guide's upsell count, the user reviews' sync, and the start icon of
 * a text field (its click state, tint and scale type).
 */
public final class AppHelpers {

    /** The sort key that groups a place list by city area. */
    public static final String CITY_AREA_SORT_KEY = "cityArea.name";

    private AppHelpers() {
    }

    // --- Sharing ---

    /** Lets the user pick the app to share with. */
    public static void shareIntent(Intent intent, Activity activity) {
        if (intent == null || activity == null || activity.isFinishing()) {
            return;
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.Share)));
    }

    public static void shareIntentFromFragment(Intent intent, Fragment fragment) {
        if (intent == null || fragment == null || fragment.getContext() == null) {
            return;
        }
        fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.Share)));
    }

    /** A SEND intent of the picture at the path (through the app's file provider), with the text. */
    public static Intent createShareImageIntent(Context context, String path, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        if (path != null && new File(path).exists()) {
            intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(context, new File(path)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent;
    }

    // --- Places and the itinerary ---

    /**
     * Asks the dates of the stay at the accommodation the genius plans from, within the main
     * trip's dates, and hands them to the callback.
     */
    public static void dispatchCallback(int poiId, FragmentManager fragmentManager, Object host, RangeCallback callback) {
        Context context = host instanceof Fragment ? ((Fragment) host).getContext() : (Context) host;
        if (context == null || fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        LocalDateTime[] trip = com.bumptech.glide.TripHelper.getMainTripDates(DatabaseHelper2.getInstance(context));
        OffsetDateTime start = trip != null && trip[0] != null ? trip[0].atOffset(ZoneOffset.UTC) : OffsetDateTime.now(ZoneOffset.UTC);
        OffsetDateTime end = trip != null && trip[1] != null ? trip[1].atOffset(ZoneOffset.UTC) : start.plusDays(1);
        pk.AppUtils.showDateRangePicker(context.getString(R.string.Check_In),
                start, end, trip != null ? start : null, trip != null ? end : null, false, false, callback, fragmentManager);
    }

    /**
     * Takes the place out of the trip's day and period (the user's own visits), as the user's
     * choice. Returns whether a visit was removed.
     */
    public static Boolean shouldUseFallbackQuery(int poiPk, int tripPk, int periodType, int dayNumber, DatabaseHelper2 db) {
        return VisitQueries.deleteVisit(poiPk, dayNumber, periodType, true, true, tripPk, true, true, db);
    }

    /** The sort key's name in the user's language, else its stored name; null for an unknown key. */
    public static String findSortKeyName(String sortKey, DatabaseHelper2 db) {
        try (Cursor c = db.rawQuery("SELECT " + PoiQueryColumns.coalesceName("SORTKEYTRANSLATION.zname", "zsortkey.zname")
                + " FROM zsortkey" + DatabaseAccessor.joinSortKeyTranslation(UserPreferences.getLanguageCode(db.context))
                + " WHERE zsortkey.zsortkey = ? LIMIT 1", new String[]{sortKey})) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Stores the notification record (ZNOTIFICATION), whose row the alarms and geofences read. */
    public static void schedule(NotificationRecord record, Context context) {
        GuideDataStore.getInstance(context).saveOptionally(record, false);
    }

    public static boolean isCityAreaField(String sortKey) {
        return CITY_AREA_SORT_KEY.equalsIgnoreCase(sortKey);
    }

    /** The feed message is read: it no longer counts as new. */
    public static void markAsRead(String messageId) {
        if (messageId == null || messageId.isEmpty()) {
            return;
        }
        FirebaseFirestore.getInstance().collection("apps/ceag_app/messages").document(messageId).update(Collections.singletonMap("read", (Object) Boolean.TRUE));
    }

    /** How many places the full guide holds: its POIs in the database. */
    public static UpsellInfo getUpsellInfo(Context context, int guideId) {
        UpsellInfo info = new UpsellInfo();
        try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery("SELECT count(*) FROM ZPOI WHERE ZPOI.ZCITY IN"
                + " (SELECT ZCITY.ZIDMTRIP FROM ZCITY WHERE ZCITY.ZGUIDE = ?)", new String[]{String.valueOf(guideId)})) {
            info.placeCount = cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
        return info;
    }

    /**
     * Sends the user's reviews that the server does not have yet (no ZIDSHARE) and stores the id
     * it gives each.
     */
    public static void syncUserReviews(RunningState state, Context context) throws Exception {
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        int userId = UserSession.getUserId(context);
        try (Cursor cursor = db.rawQuery("SELECT Z_PK, ZPOI, ZPOIIDSHARE, ZPOIIDLOCAL, ZRATING, ZTEXT, ZVOYAGEID FROM ZUSERREVIEW"
                + " WHERE ZUSERID = CAST(? AS INTEGER) AND ifnull(ZIDSHARE, 0) <= 0", new String[]{String.valueOf(userId)})) {
            while (cursor != null && cursor.moveToNext() && state.isRunning()) {
                JSONObject review = new JSONObject()
                        .put("poi_id", cursor.getInt(1))
                        .put("poi_share_id", cursor.getInt(2))
                        .put("poi_local_id", cursor.getString(3))
                        .put("rating", cursor.getInt(4))
                        .put("text", cursor.getString(5))
                        .put("voyage_id", cursor.getInt(6));
                String url = ApiEndpoints.url(String.format(Locale.US, "https://api1.travelhub.example/v1/travelers/%d/user_reviews", userId));
                ApiResponse response = HttpClient.postJsonWithOptionalBody("POST", url, pk.AppUtils.createJsonAuthHeaders(context),
                        new JSONObject().put("reviews", new JSONArray().put(review)), true, context);
                if (response != null && response.isOk() && response.body instanceof String) {
                    int shareId = new JSONObject((String) response.body).optInt("id");
                    if (shareId > 0) {
                        ContentValues values = new ContentValues();
                        values.put("ZIDSHARE", shareId);
                        db.update("ZUSERREVIEW", "Z_PK = ?", values, new String[]{cursor.getString(0)});
                    }
                }
            }
        }
    }

    // --- The start icon of a text field ---

    /** The icon is focusable and clickable only while it has a click or long-click listener. */
    public static void updateInteractiveState(CheckableImageButton icon, View.OnLongClickListener longClickListener) {
        boolean clickable = icon.hasOnClickListeners();
        boolean longClickable = longClickListener != null;
        boolean focusable = clickable || longClickable;
        icon.setFocusable(focusable);
        icon.setClickable(clickable);
        icon.setPressable(clickable);
        icon.setLongClickable(longClickable);
        icon.setImportantForAccessibility(focusable ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /** Tints the icon's drawable with the list and mode given (none leaves it as drawn). */
    public static void applyIconTint(TextInputLayout layout, CheckableImageButton icon, ColorStateList tint, PorterDuff.Mode mode) {
        Drawable drawable = icon.getDrawable();
        if (drawable == null) {
            return;
        }
        drawable = DrawableCompat.wrap(drawable).mutate();
        if (tint != null && tint.isStateful()) {
            tint = ColorStateList.valueOf(tint.getColorForState(mergedState(layout, icon), tint.getDefaultColor()));
        }
        DrawableCompat.setTintList(drawable, tint);
        if (mode != null) {
            DrawableCompat.setTintMode(drawable, mode);
        }
        if (icon.getDrawable() != drawable) {
            icon.setImageDrawable(drawable);
        }
    }

    /** Gives the icon the colour its tint list has for the field's current state. */
    public static void tintIconOnState(TextInputLayout layout, CheckableImageButton icon, ColorStateList tint) {
        Drawable drawable = icon.getDrawable();
        if (drawable == null || tint == null || !tint.isStateful()) {
            return;
        }
        int color = tint.getColorForState(mergedState(layout, icon), tint.getDefaultColor());
        drawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color));
        icon.setImageDrawable(drawable);
    }

    private static int[] mergedState(TextInputLayout layout, CheckableImageButton icon) {
        int[] fieldState = layout.getDrawableState();
        int[] iconState = icon.getDrawableState();
        int[] merged = Arrays.copyOf(fieldState, fieldState.length + iconState.length);
        System.arraycopy(iconState, 0, merged, fieldState.length, iconState.length);
        return merged;
    }

    /** The scale type of the layout attribute's index; CENTER for any other value. */
    public static ImageView.ScaleType convertScaleType(int index) {
        switch (index) {
            case 0:
                return ImageView.ScaleType.FIT_XY;
            case 1:
                return ImageView.ScaleType.FIT_START;
            case 2:
                return ImageView.ScaleType.FIT_CENTER;
            case 3:
                return ImageView.ScaleType.FIT_END;
            case 5:
                return ImageView.ScaleType.CENTER_CROP;
            case 6:
                return ImageView.ScaleType.CENTER_INSIDE;
            default:
                return ImageView.ScaleType.CENTER;
        }
    }
}
