package app.util2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.ParcelFileDescriptor;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.bounds.BoundsFilter;
import app.database.DatabaseAccessor;
import app.geo.GeoPoint;
import app.poi2.ListItem;
import app.poi2.PlaceItem;
import app.util.AppUtils;
import app.util.FontUtils;

import chatthread.ChatThreadParams;

import com.ceag.app.R;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.remote.CacheCleaner;

/**
 * Helpers of the maps and the places shown on them: marker icons and balloons, the bounding boxes
 * of the guides, the places' tags, and the binary posts of the back office.
 */
public final class AppHelper {

    private static final String TAG_SEPARATOR = "---###---";

    private AppHelper() {
    }

    // ---- marker icons ----

    /** The small marker of a place: its symbol, in white, on a disc of its colour. */
    public static BitmapDrawable createMarker(int color, String symbol, Typeface typeface, Context context) {
        return render(inflateMarker(color, symbol, 0f, typeface, R.layout.marker_layout, context), context);
    }

    /** The large marker of a selected place, or of a label (a score) in the given typeface. */
    public static BitmapDrawable createBigMarkerWithFont(int color, String symbol, Typeface typeface, Context context) {
        return render(inflateMarker(color, symbol, 0f, typeface, R.layout.marker_big_layout, context), context);
    }

    /** Inflates a marker layout and styles it as applyMarkerStyle does. */
    public static View inflateMarker(int color, String symbol, float textSizeSp, Typeface typeface, int layoutRes, Context context) {
        View view = LayoutInflater.from(context).inflate(layoutRes, null, false);
        return applyMarkerStyle(color, symbol, typeface, view, textSizeSp);
    }

    /**
     * Puts the symbol on a marker view and fills its disc with the colour. Without a typeface the
     * symbol is drawn in the icon font; a text size of 0 keeps the layout's.
     */
    public static View applyMarkerStyle(int color, String symbol, Typeface typeface, View view, float textSizeSp) {
        Context context = view.getContext();
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(color);
        disc.setStroke((int) AppUtils.dpToPx(1, context.getResources().getDisplayMetrics()), Color.WHITE);
        view.findViewById(R.id.markerDiscV).setBackground(disc);
        TextView symbolView = view.findViewById(R.id.markerSymbolTV);
        symbolView.setText(AppUtils.nullToDefault(symbol, ""));
        symbolView.setTypeface(typeface != null ? typeface : FontUtils.getIconTypeface(context));
        if (textSizeSp > 0f) {
            symbolView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
        return view;
    }

    /** A disc of the main colour with the text in white, for numbered steps and cruise days. */
    public static BitmapDrawable textMarker(String text, Typeface typeface, int textSizePx, Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(Math.max(1, textSizePx));
        paint.setTypeface(typeface != null ? typeface : Typeface.DEFAULT_BOLD);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        String label = AppUtils.nullToDefault(text, "");
        int size = (int) Math.ceil(Math.max(paint.measureText(label), paint.getFontSpacing()) * 1.6f);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, size), Math.max(1, size), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = markerBackground(context);
        background.setBounds(0, 0, size, size);
        background.draw(canvas);
        canvas.drawText(label, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** The disc that numbered markers are drawn on. */
    public static Drawable markerBackground(Context context) {
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(ContextCompat.getColor(context, R.color.mainColor));
        disc.setStroke((int) AppUtils.dpToPx(1, context.getResources().getDisplayMetrics()), Color.WHITE);
        return disc;
    }

    /**
     * The colour of a safety score, from 0 (lowest risk) to 100: green, yellow, orange, then red
     * from 60 on. A negative score (none) is grey.
     */
    public static int scoreToColor(int score) {
        if (score < 0) {
            return 0xFF9E9E9E;
        }
        if (score < 30) {
            return 0xFF2E7D32;
        }
        if (score < 45) {
            return 0xFFC0A000;
        }
        if (score < 60) {
            return 0xFFEF6C00;
        }
        return 0xFFC62828;
    }

    private static BitmapDrawable render(View view, Context context) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    // ---- balloons ----

    /** Fills a place's balloon: its name, its address, or clears them when there is no place. */
    public static void bindPoiItem(ListItem item, Typeface typeface, View balloon) {
        setText(balloon, R.id.balloonTitleTV, item == null ? "" : item.caption, typeface);
        setText(balloon, R.id.balloonSubtitleTV, item == null ? "" : item.address, null);
    }

    /** Fills a safety score's balloon: the area, its composite title, the score in its colour. */
    public static void bindBalloon(PlaceItem item, Typeface typeface, View balloon) {
        setText(balloon, R.id.balloonTitleTV, item.details, typeface);
        setText(balloon, R.id.balloonSubtitleTV, item.subtitle, null);
        setText(balloon, R.id.balloonDetailsTV, item.title, null);
        TextView score = balloon.findViewById(R.id.balloonScoreTV);
        if (score != null) {
            score.setText(AppUtils.isBlank(item.scoreText) ? String.valueOf(item.kind) : item.scoreText);
            GradientDrawable disc = new GradientDrawable();
            disc.setShape(GradientDrawable.OVAL);
            disc.setColor(scoreToColor(item.kind));
            score.setBackground(disc);
        }
    }

    public static void bindScoreBalloon(PlaceItem item, View balloon) {
        bindBalloon(item, null, balloon);
    }

    private static void setText(View root, int id, String text, Typeface typeface) {
        TextView view = root.findViewById(id);
        if (view == null) {
            return;
        }
        view.setText(AppUtils.nullToDefault(text, ""));
        view.setVisibility(AppUtils.isBlank(text) ? View.GONE : View.VISIBLE);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    /**
     * The bubble of a chat message: each flag rounds one corner (top left, top right, bottom
     * right, bottom left); the others' messages are light grey, one's own a light shade of the main colour.
     */
    public static Drawable createRoundedBackground(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft,
            boolean others, Context context) {
        float radius = AppUtils.dpToPx(16, context.getResources().getDisplayMetrics());
        float flat = AppUtils.dpToPx(4, context.getResources().getDisplayMetrics());
        float[] radii = new float[8];
        boolean[] rounded = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = radii[2 * i + 1] = rounded[i] ? radius : flat;
        }
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadii(radii);
        // One's own text is in the accent colour, so its bubble is a light shade of the main colour.
        bubble.setColor(others ? ContextCompat.getColor(context, R.color.ultraLightGreyBkgColor)
                : ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.mainColor), 0x26));
        return bubble;
    }

    // ---- guides and their bounding boxes ----

    private static final String BOUNDS_QUERY = "SELECT ZBOUNDINGBOX.ZMINLATITUDE, ZBOUNDINGBOX.ZMAXLATITUDE,"
            + " ZBOUNDINGBOX.ZMINLONGITUDE, ZBOUNDINGBOX.ZMAXLONGITUDE, ZBOUNDINGBOX.ZCENTERLATITUDE,"
            + " ZBOUNDINGBOX.ZCENTERLONGITUDE, ZBOUNDINGBOX.ZMINZOOM, ZBOUNDINGBOX.ZMAXZOOM, ZBOUNDINGBOX.ZMAPPACKAGE,"
            + " city.zidmtrip, zguide.zsku, zguide.zidmtrip"
            + " FROM zguide JOIN ZBOUNDINGBOX ON ZBOUNDINGBOX.zmodeltype='guide' AND ZBOUNDINGBOX.zmodelid=zguide.zidmtrip"
            + DatabaseAccessor.joinCityForGuide();

    /** The bounding box of the selected guide, its id the guide's city; null without one. */
    public static BoundsFilter getCurrentBounds(DatabaseAccessor db) {
        return queryBounds(" WHERE zguide.zisselected=1", new String[0], db);
    }

    /** The bounding box of the first guide, selected or not (a free guide without its own map). */
    public static BoundsFilter findDefaultBoundsFirst(DatabaseAccessor db) {
        return queryBounds(" ORDER BY zguide.Z_PK", new String[0], db);
    }

    /** The bounding box of the guide or city with that SKU. */
    public static BoundsFilter findBoundsBySku(String sku, DatabaseAccessor db) {
        return queryBounds(" WHERE zguide.zsku = ? OR city.zsku = ?", new String[]{String.valueOf(sku), String.valueOf(sku)}, db);
    }

    /** The bounding box of a guide that holds the point, the selected guide first. */
    public static BoundsFilter findBoundsAt(GeoPoint point, DatabaseAccessor db) {
        String lat = String.valueOf(point.latitude);
        String lon = String.valueOf(point.longitude);
        return queryBounds(" WHERE ? BETWEEN ZBOUNDINGBOX.ZMINLATITUDE AND ZBOUNDINGBOX.ZMAXLATITUDE"
                + " AND ? BETWEEN ZBOUNDINGBOX.ZMINLONGITUDE AND ZBOUNDINGBOX.ZMAXLONGITUDE ORDER BY zguide.zisselected DESC",
                new String[]{lat, lon}, db);
    }

    /** The guide whose bounding box holds the point: label is its SKU, type its id; blank when none. */
    public static ChatThreadParams findVoyageAt(double latitude, double longitude, DatabaseAccessor db) {
        ChatThreadParams params = new ChatThreadParams();
        params.type = -1;
        try (Cursor cursor = db.rawQuery(BOUNDS_QUERY + " WHERE ? BETWEEN ZBOUNDINGBOX.ZMINLATITUDE AND ZBOUNDINGBOX.ZMAXLATITUDE"
                        + " AND ? BETWEEN ZBOUNDINGBOX.ZMINLONGITUDE AND ZBOUNDINGBOX.ZMAXLONGITUDE ORDER BY zguide.zisselected DESC",
                new String[]{String.valueOf(latitude), String.valueOf(longitude)})) {
            if (cursor != null && cursor.moveToFirst()) {
                params.label = cursor.getString(10);
                params.type = cursor.getInt(11);
            }
        } catch (Exception ignored) {
        }
        return params;
    }

    private static BoundsFilter queryBounds(String condition, String[] args, DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery(BOUNDS_QUERY + condition, args)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            BoundsFilter bounds = new BoundsFilter(cursor.getDouble(0), cursor.getDouble(1), cursor.getDouble(2), cursor.getDouble(3));
            if (!cursor.isNull(4) && !cursor.isNull(5)) {
                bounds.point = new GeoPoint(cursor.getDouble(4), cursor.getDouble(5));
            }
            bounds.minZoom = cursor.getFloat(6);
            bounds.maxZoom = cursor.getFloat(7);
            bounds.zoom = bounds.minZoom;
            bounds.packageName = cursor.getString(8);
            bounds.enabled = !AppUtils.isBlank(bounds.packageName);
            bounds.id = cursor.isNull(9) ? -1 : cursor.getInt(9);
            return bounds;
        } catch (Exception e) {
            return null;
        }
    }

    /** The names of the voyages whose trips visit the place, joined by the tag separator. */
    public static String findVoyageIdForPoi(int shareId, DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery("SELECT group_concat(name, '" + TAG_SEPARATOR + "') FROM (SELECT DISTINCT ZVOYAGE.ZNAME AS name"
                        + " FROM ZVISIT JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVISITPK = ZVISIT.Z_PK"
                        + " JOIN ZVOYAGE ON ZVOYAGE.ZIDMTRIP = ZTI_VISIT_RELATION.ZVOYAGEID"
                        + " WHERE ZVISIT.ZPOIIDSHARE = ? AND ifnull(ZVOYAGE.ZNAME, '') != '')",
                new String[]{String.valueOf(shareId)})) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Attaches every region of the type (e.g. "city", "city_area") to the guide. */
    public static void updateMainCity(int guideId, String regionType, DatabaseAccessor db) {
        db.execSqlWithArgs("UPDATE ZCITY SET ZGUIDE = ? WHERE ZREGIONTYPE = " + DatabaseAccessor.regionTypeSubquery(regionType),
                new String[]{String.valueOf(guideId)});
    }

    // ---- tags ----

    /**
     * A query counting the tags of a subject's places (or, with a place id, of the places it is
     * related to), only selected tags when selectedOnly, only favourite places when favoritesOnly.
     */
    public static String buildTagQuery(int subjectId, int fromPoiId, boolean favoritesOnly, boolean selectedOnly) {
        StringBuilder sb = new StringBuilder(" select count(distinct ztag.zidmtrip) from zpoi ");
        if (fromPoiId > 0) {
            sb.append(" join ZPOIRELATION ON ZPOIRELATION.ztopoi=zpoi.zidmtrip AND ZPOIRELATION.zfrompoi=").append(fromPoiId);
        }
        sb.append(" join zmodeltag ON zmodeltag.zmodelid=zpoi.zidmtrip AND zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodeltype='poi' ");
        sb.append(" join ztag ON ztag.zidmtrip=zmodeltag.ztag ");
        sb.append(" where zpoi.ZISACTIVE=1 AND zpoi.ZHIDDEN = 0 ");
        if (subjectId > 0) {
            sb.append(" AND zpoi.zsubject=").append(subjectId);
        }
        if (favoritesOnly) {
            sb.append(" AND zpoi.ZFAVORITE=1 ");
        }
        if (selectedOnly) {
            sb.append(" AND ztag.zisselected=1 ");
        }
        return sb.toString();
    }

    /** True when none of the tags of the subject's (or the related) places is selected. */
    public static boolean hasNoSelectedTags(int subjectId, int fromPoiId, DatabaseAccessor db, boolean favoritesOnly) {
        try (Cursor cursor = db.rawQuery(buildTagQuery(subjectId, fromPoiId, favoritesOnly, true), null)) {
            return cursor == null || !cursor.moveToFirst() || cursor.getInt(0) == 0;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Selects or clears one tag, or every tag of the subject's places when tagId is not positive;
     * with exclusive TRUE the subject's other tags are cleared.
     */
    public static void updateTagSelection(int subjectId, boolean selected, int tagId, Boolean exclusive, DatabaseAccessor db) {
        String subjectTags = "SELECT zmodeltag.ztag FROM zmodeltag JOIN zpoi ON zpoi.zidmtrip=zmodeltag.zmodelid"
                + " AND zmodeltag.zmodeltype='poi' WHERE zpoi.zsubject = ?";
        String subject = String.valueOf(subjectId);
        if (tagId > 0) {
            if (Boolean.TRUE.equals(exclusive)) {
                db.execSqlWithArgs("UPDATE ZTAG SET ZISSELECTED = 0 WHERE zidmtrip IN (" + subjectTags + ")", new String[]{subject});
            }
            db.execSqlWithArgs("UPDATE ZTAG SET ZISSELECTED = ? WHERE zidmtrip = ?",
                    new String[]{selected ? "1" : "0", String.valueOf(tagId)});
        } else {
            db.execSqlWithArgs("UPDATE ZTAG SET ZISSELECTED = ? WHERE zidmtrip IN (" + subjectTags + ")",
                    new String[]{selected ? "1" : "0", subject});
        }
    }

    // ---- files, posts and numbers ----

    /** The file opened for reading, or null when it can't be. */
    public static ParcelFileDescriptor openParcelFile(Context context, String path) {
        try {
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Posts the bytes as the body of the request; the caller closes the answer. */
    public static Response postBinary(String url, byte[] body) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(body, MediaType.parse("application/octet-stream")))
                .build();
        return CacheCleaner.getClient().newCall(request).execute();
    }

    /** The significand of a finite double, with its implicit leading bit for a normal one. */
    public static long getSignificandBits(double d) {
        int exponent = Math.getExponent(d);
        long bits = Double.doubleToRawLongBits(d) & 0x000fffffffffffffL;
        return exponent == Double.MIN_EXPONENT - 1 ? bits << 1 : bits | 0x0010000000000000L;
    }
}
