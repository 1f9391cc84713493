package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.ListenableWorker;

import com.ceag.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.Normalizer;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Collection;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The shared helpers of the whole app: text and number checks, JSON and cursor helpers, files,
 * date formatters that follow the device settings, views, intents and system services.
 */
public final class AppUtils {
    private static final String TAG = "AppUtils";

    /** The locale that opening-hours and schedule texts are written in; set by their callers. */
    public static Locale language = Locale.getDefault();

    private AppUtils() {
    }

    /**
     * The address of the signed-in user's public page without its scheme (the back office's host and
     * the user's url name), or "" when the user has no url name.
     */
    public static String getUserPath(Context context) {
        String urlName = UserSession.getInstance(context).getCurrentUser(context).urlName;
        if (isBlank(urlName)) {
            return "";
        }
        return app.remote.ApiEndpoints.baseUrl.replaceFirst("^https?://", "") + "/" + urlName;
    }

    // ---- text ----

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyText(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null, JSON null, and an empty text, JSON object, JSON array, collection or map.
     */
    public static boolean isNullOrEmpty(Object value) {
        if (value == null || value == JSONObject.NULL) return true;
        if (value instanceof CharSequence) return ((CharSequence) value).length() == 0;
        if (value instanceof JSONObject) return ((JSONObject) value).length() == 0;
        if (value instanceof JSONArray) return ((JSONArray) value).length() == 0;
        if (value instanceof Collection) return ((Collection<?>) value).isEmpty();
        if (value instanceof Map) return ((Map<?, ?>) value).isEmpty();
        return false;
    }

    /** True when the array is null or each of its texts is blank. */
    public static boolean areAllBlank(String[] texts) {
        if (texts != null) {
            for (String text : texts) {
                if (!isBlank(text)) return false;
            }
        }
        return true;
    }

    /** The value, or the default when it is missing: null or blank (as optString gives an absent key). */
    public static String nullToDefault(String value, String defaultValue) {
        return isBlank(value) ? defaultValue : value;
    }

    public static String defaultIfNull(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static String orDefault(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static String valueOrDefault(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static String textOrDefault(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static String defaultIfBlank(String value, String defaultValue) {
        return isBlank(value) ? defaultValue : value;
    }

    /** The text of any value; null gives "". */
    public static String objectToString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static String capitalizeFirst(String text) {
        if (isEmpty(text)) return text;
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /** Capitalizes the first letter of each word, e.g. "NEW YORK" gives "New York". */
    public static String formatName(String name) {
        if (isBlank(name)) return "";
        StringBuilder sb = new StringBuilder();
        boolean start = true;
        for (char c : name.trim().toCharArray()) {
            sb.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
            start = Character.isWhitespace(c) || c == '-';
        }
        return sb.toString();
    }

    /** A label as shown on a button: trimmed and upper case. */
    public static String formatLabel(String label) {
        return nullToDefault(label, "").trim().toUpperCase(Locale.getDefault());
    }

    /** Strips the accents: "Café" gives "Cafe", so searches match with or without them. */
    public static String removeAccents(String text) {
        if (text == null) return null;
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /** Removes the separator from both ends of the text, as often as it stands there. */
    public static String trimSeparator(String separator, String text) {
        if (text == null || isEmpty(separator)) return text;
        String result = text;
        while (result.startsWith(separator)) result = result.substring(separator.length());
        while (result.endsWith(separator)) result = result.substring(0, result.length() - separator.length());
        return result;
    }

    /** Removes the suffix from the end of the text, as often as it stands there. */
    public static String trimEnd(String suffix, String text) {
        if (text == null || isEmpty(suffix)) return text;
        String result = text;
        while (result.endsWith(suffix)) result = result.substring(0, result.length() - suffix.length());
        return result;
    }

    /** The text without the separator that ends it, e.g. "1,2," gives "1,2". */
    public static String trimAfterSuffix(String separator, String text) {
        return trimEnd(separator, text);
    }

    /** Joins the values as quoted SQL literals for an IN list: [a, b] gives "'a','b'". */
    public static String joinQuoted(Collection<?> values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (Object value : values) {
                if (sb.length() > 0) sb.append(',');
                sb.append('\'').append(objectToString(value).replace("'", "''")).append('\'');
            }
        }
        return sb.toString();
    }

    /** Joins the non-blank parts with "_", e.g. as the unique name of one work. */
    public static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (isBlank(part)) continue;
            if (sb.length() > 0) sb.append('_');
            sb.append(part);
        }
        return sb.toString();
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /** The local id of a record made on this device. */
    public static String generateLocalName() {
        return "local_" + generateUuid();
    }

    /** The text of one symbol of the icon font, from its character code. */
    public static String intToChar(int code) {
        return String.valueOf((char) code);
    }

    public static void printArray(Object[] values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (Object value : values) sb.append(value).append(' ');
        }
        Log.d(TAG, sb.toString().trim());
    }

    public static boolean isValidEmail(CharSequence email) {
        return !isBlank(email) && Patterns.EMAIL_ADDRESS.matcher(email.toString().trim()).matches();
    }

    public static boolean isValidWebUrl(String url) {
        return !isBlank(url) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    public static String validUrlOrEmpty(String url) {
        return isValidWebUrl(url) ? url : "";
    }

    public static boolean isPdfLink(String url) {
        if (isBlank(url)) return false;
        String path = url.split("[?#]")[0];
        return path.toLowerCase(Locale.ROOT).endsWith(".pdf");
    }

    /** The last segment of the URL's path, without query or fragment. */
    public static String getFileNameFromUrl(String url) {
        if (url == null) return "";
        String path = url.split("[?#]")[0];
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    public static String getMimeType(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = isBlank(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * Fills the placeholders of a partner URL: ---currency---, ---lang--- and ---docid---.
     */
    public static String replacePlaceholders(String url, String currencyCode, String docId, Context context) {
        if (url == null) return null;
        String language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        return url.replace("---currency---", nullToDefault(currencyCode, ""))
                .replace("---lang---", language)
                .replace("---docid---", nullToDefault(docId, ""));
    }

    public static String formatLocalized(Context context, String format, Object... args) {
        return String.format(currentLocale(context), format, args);
    }

    /** The number written with the digits of the device's language (Arabic-Indic in Arabic). */
    public static String formatArabicNumber(int number, Context context) {
        return NumberFormat.getIntegerInstance(currentLocale(context)).format(number);
    }

    /** The label of a numbered marker, in the digits of the device's language. */
    public static String numberLabel(int number, Context context) {
        return formatArabicNumber(number, context);
    }

    /** A safety score with one decimal, e.g. 7.25 gives "7.3". */
    public static String formatScore(double score, Context context) {
        return String.format(currentLocale(context), "%.1f", score);
    }

    private static Locale currentLocale(Context context) {
        if (context == null) return Locale.getDefault();
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    // ---- HTML ----

    /**
     * Renders the HTML; trim drops the blank lines and spaces that paragraph tags leave at its
     * end.
     */
    public static Spanned toSpannedText(String html, boolean trim, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        Spanned spanned = Html.fromHtml(nullToDefault(html, ""), Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
        if (!trim) return spanned;
        int end = spanned.length();
        while (end > 0 && Character.isWhitespace(spanned.charAt(end - 1))) end--;
        return (Spanned) spanned.subSequence(0, end);
    }

    public static Spanned parseHtml(String html, boolean trim, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        return toSpannedText(html, trim, imageGetter, tagHandler);
    }

    public static String htmlToText(String html, boolean trim, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        return toSpannedText(html, trim, imageGetter, tagHandler).toString();
    }

    /** Renders the HTML with its links handed to the callback when tapped (their address). */
    public static Spanned toSpanned(String html, StringCallback callback, android.content.res.Resources resources) {
        android.text.SpannableStringBuilder text = new android.text.SpannableStringBuilder(toSpannedText(html, true, null, null));
        for (android.text.style.URLSpan link : text.getSpans(0, text.length(), android.text.style.URLSpan.class)) {
            int start = text.getSpanStart(link), end = text.getSpanEnd(link);
            text.removeSpan(link);
            text.setSpan(new android.text.style.ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (callback != null) callback.onResult(link.getURL());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * Styles the HTML for a text view, which knows no CSS: strong and em become b and i, inline
     * styles go, and each h2 heading gets the heading colour (its caller closes the font tag).
     */
    public static String fixHtmlStyles(String html) {
        if (html == null) return "";
        return html.replaceAll("(?i)\\s+style=\"[^\"]*\"", "")
                .replaceAll("(?i)<strong>", "<b>").replaceAll("(?i)</strong>", "</b>")
                .replaceAll("(?i)<em>", "<i>").replaceAll("(?i)</em>", "</i>")
                .replaceAll("(?i)<h2>", "<h2><font color=\"#3C3C3C\">");
    }

    /** Text with line breaks as HTML paragraphs: "a\n\nb" gives "<p>a</p><p>b</p>". */
    public static String toHtmlParagraphs(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\\r?\\n")) {
            if (!isBlank(line)) sb.append("<p>").append(line.trim()).append("</p>");
        }
        return sb.toString();
    }

    // ---- numbers and values ----

    /** A request code made from the text: its hash without the sign bit, the same for the same text. */
    public static int hashToPositiveInt(String text) {
        return text == null ? 0 : text.hashCode() & Integer.MAX_VALUE;
    }

    public static int parseIntOrMinusOne(String text) {
        return parseIntOrDefault(-1, text);
    }

    public static int parseIntOrDefault(int defaultValue, String text) {
        if (isBlank(text)) return defaultValue;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String text) {
        return parseIntOrDefault(0, text);
    }

    public static int toInt(String text) {
        return parseIntOrDefault(0, text);
    }

    public static double parseDoubleOrDefault(String text, double defaultValue) {
        if (isBlank(text)) return defaultValue;
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** "#RRGGBB" or "RRGGBB" as a colour; a blank or malformed text gives the default. */
    public static int parseColorOrDefault(int defaultColor, String text) {
        if (isBlank(text)) return defaultColor;
        String color = text.trim();
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** The colour as "#RRGGBB", for HTML font tags. */
    public static String toHexColor(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public static String colorToHex(int color) {
        return toHexColor(color);
    }

    /** A Boolean, or a text "true"/"1"; anything else is false. */
    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    public static boolean parseBooleanSafe(Object value) {
        return toBoolean(value);
    }

    public static boolean parseObjectBoolean(Object value) {
        return toBoolean(value);
    }

    public static boolean booleanOrFalse(Boolean value) {
        return value != null && value;
    }

    public static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    /** True when the map has entries and each of them is true, as a permission request's result. */
    public static boolean allTrue(Map<String, Boolean> results) {
        if (results == null || results.isEmpty()) return false;
        for (Boolean granted : results.values()) {
            if (!booleanOrFalse(granted)) return false;
        }
        return true;
    }

    public static boolean allGranted(Map<String, Boolean> results) {
        return allTrue(results);
    }

    // ---- collections and JSON ----

    public static boolean isEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmptyArray(JSONArray array) {
        return array == null || array.length() == 0;
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyJsonArray(JSONArray array) {
        return array == null || array.length() == 0;
    }

    public static int sizeOrZero(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static int countOf(Collection<?> list) {
        return sizeOrZero(list);
    }

    /** Rejects a negative item id or page number before a task loads by it. */
    public static void checkItemId(int id) {
        if (id < 0) {
            throw new IllegalArgumentException("item id " + id);
        }
    }

    public static boolean isValidIndex(int index, List<?> list) {
        return list != null && index >= 0 && index < list.size();
    }

    public static Object getOrNull(int index, List<?> list) {
        return isValidIndex(index, list) ? list.get(index) : null;
    }

    public static Object getArrayOrNull(int index, Object[] array) {
        return array != null && index >= 0 && index < array.length ? array[index] : null;
    }

    /** The JSON object of the text; a blank or malformed text gives an empty object. */
    public static JSONObject parseJsonSafe(String text) {
        JSONObject json = parseJson(text);
        return json == null ? new JSONObject() : json;
    }

    /** The JSON object of the text, or null when it is blank or malformed. */
    public static JSONObject parseJson(String text) {
        if (isBlank(text)) return null;
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The int under the key; a missing key, JSON null or a non-number gives the default. */
    public static int optIntFromJson(int defaultValue, String key, JSONObject json) {
        if (json == null || json.isNull(key)) return defaultValue;
        return json.optInt(key, defaultValue);
    }

    public static int optIntOrDefault(int defaultValue, String key, JSONObject json) {
        return optIntFromJson(defaultValue, key, json);
    }

    public static int getInt(int defaultValue, String key, JSONObject json) {
        return optIntFromJson(defaultValue, key, json);
    }

    // ---- cursors and streams ----

    /** Fills the cursor's window and puts it before its first row; returns it. */
    public static Cursor resetCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.getCount();
            cursor.moveToPosition(-1);
        }
        return cursor;
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing left to release
        }
    }

    // ---- files ----

    /** Makes the directory with its parents when missing; returns its path. */
    public static String ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "Can't create " + path);
        }
        return path;
    }

    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) return false;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /** The file's text, or null when it can't be read. */
    public static String readFileText(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFile(String path) {
        return readFileText(path);
    }

    /** Writes the text as UTF-8, making the parent directories; false when it fails. */
    public static boolean writeTextToFile(String path, String text) {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(nullToDefault(text, "").getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.w(TAG, "Can't write " + path, e);
            return false;
        }
    }

    public static OutputStream openOutputStream(String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        return new FileOutputStream(file);
    }

    public static boolean copyStreamToFile(InputStream in, File target) {
        if (in == null) return false;
        try (OutputStream out = openOutputStream(target.getAbsolutePath())) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "Can't copy to " + target, e);
            return false;
        }
    }

    public static boolean saveStream(InputStream in, File target) {
        return copyStreamToFile(in, target);
    }

    public static boolean writeStreamCreatingDirs(InputStream in, String path) {
        return copyStreamToFile(in, new File(path));
    }

    /** Copies the file at sourcePath into target, as its callers name them (the copy first, then its source). */
    public static boolean copyFile(File target, String sourcePath) {
        try (InputStream in = new FileInputStream(sourcePath)) {
            return copyStreamToFile(in, target);
        } catch (IOException e) {
            return false;
        }
    }

    /** Zips the files of the folder (not its subfolders) into zipPath; false when it fails. */
    public static boolean zipFolder(String folderPath, String zipPath) {
        File[] files = new File(folderPath).listFiles();
        if (files == null) return false;
        try (ZipOutputStream zip = new ZipOutputStream(openOutputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (!file.isFile() || file.getAbsolutePath().equals(new File(zipPath).getAbsolutePath())) continue;
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) zip.write(buffer, 0, n);
                }
                zip.closeEntry();
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "Can't zip " + folderPath, e);
            return false;
        }
    }

    /** Writes the response's body to the file; fails on an unsuccessful response. */
    public static void saveResponse(String path, okhttp3.Response response) throws IOException {
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Download failed: HTTP " + response.code());
        }
        try (InputStream in = response.body().byteStream()) {
            if (!copyStreamToFile(in, new File(path))) throw new IOException("Can't write " + path);
        }
    }

    /** Makes the offline maps' data ready in its folder (unpacked from the app's SKMaps.zip when missing); false when it cannot be. */
    public static boolean initSkMaps(Context context) {
        return com.zentatec.ngx.SKFileManager.copyTextureFile(BoundsFactory.getMapDataPath(context), context);
    }

    /**
     * Unpacks the zip file into the directory and deletes it; entries that would leave the
     * directory are refused, and a stopped worker stops the unpacking.
     */
    public static boolean unzip(String zipPath, String targetDir, ListenableWorker worker) throws IOException {
        return unzip(zipPath, targetDir, () -> worker != null && worker.isStopped());
    }

    /** Unpacks the zip file into the directory as unzip does; a state that stops running stops it. */
    public static boolean unzipWithCancel(String zipPath, String targetDir, binding.RunningState state) throws IOException {
        return unzip(zipPath, targetDir, () -> state != null && !state.isRunning());
    }

    private static boolean unzip(String zipPath, String targetDir, java.util.function.BooleanSupplier stopped) throws IOException {
        File root = new File(targetDir).getCanonicalFile();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (stopped.getAsBoolean()) return false;
                File out = new File(root, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(root.getPath() + File.separator)) {
                    throw new IOException("Entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else if (!copyStreamToFile(zip, out)) {
                    return false;
                }
            }
        }
        new File(zipPath).delete();
        return true;
    }

    /** A content URI of the file that other apps may read, through the app's FileProvider. */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static Uri getUriForFile(Context context, File file) {
        return getFileUri(context, file);
    }

    /**
     * The file that the camera app writes a taken picture to (one at a time, in the cache folder),
     * as a content URI that the camera app may write; the screens read the picture from it after
     * the camera's result.
     */
    public static Uri getCameraImageUri(Context context) {
        File folder = new File(context.getCacheDir(), "camera");
        folder.mkdirs();
        return getFileUri(context, new File(folder, "picture.jpg"));
    }

    /** The file path of a file URI, or of a content URI the media store knows; else null. */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) return c.getString(0);
        } catch (RuntimeException e) {
            Log.w(TAG, "No path for " + uri, e);
        }
        return null;
    }

    /**
     * When the picture or video was taken, as the media store tells it (else when it was last
     * changed); the fallback when it tells neither.
     */
    public static OffsetDateTime getMediaDate(Uri uri, OffsetDateTime fallback, Context context) {
        String[] columns = {MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_MODIFIED};
        try (Cursor c = context.getContentResolver().query(uri, columns, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                if (!c.isNull(0) && c.getLong(0) > 0) {
                    return OffsetDateTime.ofInstant(Instant.ofEpochMilli(c.getLong(0)), ZoneId.systemDefault());
                }
                if (!c.isNull(1) && c.getLong(1) > 0) {
                    return OffsetDateTime.ofInstant(Instant.ofEpochSecond(c.getLong(1)), ZoneId.systemDefault());
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "No date for " + uri, e);
        }
        return fallback;
    }

    /** True when the app's storage has at least 50 MB free. */
    public static boolean checkStorageSpace(Fragment fragment) {
        Context context = fragment.getContext();
        if (context == null) return false;
        StatFs stat = new StatFs(context.getFilesDir().getAbsolutePath());
        return stat.getAvailableBytes() > 50L * 1024 * 1024;
    }

    // ---- dates ----

    /** Hours and minutes, in 24-hour or 12-hour form as the device is set. */
    public static DateTimeFormatter getTimeFormatter(Context context) {
        boolean is24 = context == null || DateFormat.is24HourFormat(context);
        return DateTimeFormatter.ofPattern(is24 ? "HH:mm" : "h:mm a", currentLocale(context));
    }

    /** An opening rule's hours, e.g. "09:00 - 17:30"; "" for a rule with no hours (all four at 0). */
    public static String formatOpeningHours(Context context, app.poi2.OperationHours rule) {
        if (rule.startTimeHour == 0 && rule.startTimeMin == 0 && rule.endTimeHour == 0 && rule.endTimeMin == 0) {
            return "";
        }
        DateTimeFormatter time = getTimeFormatter(context);
        return java.time.LocalTime.of(rule.startTimeHour % 24, rule.startTimeMin).format(time) + " - "
                + java.time.LocalTime.of(rule.endTimeHour % 24, rule.endTimeMin).format(time);
    }

    /**
     * One line of a place's opening times: the rule's dates (a period's two dates or its one
     * date), its weekdays in the language given, then its hours, or Closed for a closed rule; e.g.
     * "Mon, Tue 09:00 - 17:00".
     */
    public static String formatScheduleText(app.poi2.OperationHours rule, String language, Context context) {
        StringBuilder text = new StringBuilder();
        DateTimeFormatter dates = getMediumDateTimeFormatter(context);
        if (rule.startDate != null && rule.endDate != null) {
            text.append(rule.startDate.format(dates)).append(" - ").append(rule.endDate.format(dates)).append(": ");
        } else if (rule.onDate != null) {
            text.append(rule.onDate.format(dates)).append(": ");
        }
        int[] days = {rule.monday, rule.tuesday, rule.wednesday, rule.thursday, rule.friday, rule.saturday, rule.sunday};
        Locale locale = isBlank(language) ? currentLocale(context) : new Locale(language);
        StringBuilder dayNames = new StringBuilder();
        for (int i = 0; i < days.length; i++) {
            if (days[i] > 0) {
                if (dayNames.length() > 0) dayNames.append(", ");
                dayNames.append(java.time.DayOfWeek.of(i + 1).getDisplayName(java.time.format.TextStyle.SHORT, locale));
            }
        }
        if (dayNames.length() > 0) text.append(dayNames).append(' ');
        text.append(rule.isOpen() ? formatOpeningHours(context, rule) : context.getString(R.string.Closed));
        return text.toString().trim();
    }

    /**
     * A date pattern without its year, with the separator and any quoted word before or after it:
     * "EEEE, MMMM d, y" gives "EEEE, MMMM d", "EEEE, d 'de' MMMM 'de' y" gives "EEEE, d 'de' MMMM".
     */
    public static String removeYearWords(String pattern) {
        if (pattern == null) {
            return null;
        }
        return pattern.replaceAll("(\\s*'[^']*')?[\\s,./-]*y+[\u5e74\ub144]?(\\s*'[^']*'\\.?)?", "").trim();
    }

    /** A long date with its weekday, e.g. "Monday, March 3, 2025". */
    public static DateTimeFormatter getLongDateFormatter(Context context) {
        return DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(currentLocale(context));
    }

    /**
     * The words put before a terminal's name in a transport's text, e.g. "Terminal " for "Terminal 2E";
     * every transport type's terminal is named the same way.
     */
    public static String getPlaneTerminalLabel(Context context, String transportType) {
        return context.getString(R.string.Terminal) + " ";
    }

    /** A long date without the weekday, e.g. "March 3, 2025". */
    public static DateTimeFormatter getLongDateFormatterPlain(Context context) {
        return DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(currentLocale(context));
    }

    /** A long date with its weekday, e.g. "Monday, March 3, 2025", which its callers follow with the time where they show one. */
    public static DateTimeFormatter getLongDateTimeFormatter(Context context) {
        Locale locale = currentLocale(context);
        return DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(locale, "EEEEdMMMMyyyy"), locale);
    }

    /** The weekday, day and month and the time as the device shows it, e.g. "Mon 3 Mar 14:05". */
    public static DateTimeFormatter getDateFormatNoYear(Context context) {
        Locale locale = currentLocale(context);
        String time = context == null || DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
        return DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(locale, "EEEdMMM") + " " + time, locale);
    }

    /** A medium date, e.g. "Mar 3, 2025". */
    public static DateTimeFormatter getMediumDateTimeFormatter(Context context) {
        return DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(currentLocale(context));
    }

    /** A short date, e.g. "3/3/25". */
    public static DateTimeFormatter getDateFormatter(Context context) {
        return DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(currentLocale(context));
    }

    public static DateTimeFormatter dateFormatter(Context context) {
        return getMediumDateTimeFormatter(context);
    }

    /** The weekday, day and month, e.g. "Mon 3 Mar". */
    public static DateTimeFormatter getDayOfMonthFormatter(Context context) {
        Locale locale = currentLocale(context);
        return DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(locale, "EEEdMMM"), locale);
    }

    /** A duration as "2 h 05 min" or "45 min". */
    public static String formatSecondsDuration(long seconds, Context context) {
        Duration duration = Duration.ofSeconds(Math.max(0, seconds));
        long hours = duration.toHours();
        long minutes = duration.toMinutes() % 60;
        Locale locale = currentLocale(context);
        if (hours > 0) return String.format(locale, "%d h %02d min", hours, minutes);
        return String.format(locale, "%d min", minutes);
    }

    /** The days an arrival falls after its departure, e.g. "+1" or "-1". */
    public static String formatPlusDays(int days, Context context) {
        return String.format(currentLocale(context), "%+d", days);
    }

    // ---- views ----

    /** Puts the text in the root's text view of that id, which the listener, when given, makes a link. */
    public static void setTextViewValue(String text, int textViewId, View root, View.OnClickListener listener) {
        TextView view = root.findViewById(textViewId);
        view.setText(text);
        if (listener != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setTextOrHide(TextView view, CharSequence text) {
        setTextOrVisibility(view, text, View.GONE);
    }

    /** Shows the text, or gives the view the hidden visibility when the text is blank. */
    public static void setTextOrVisibility(TextView view, CharSequence text, int hiddenVisibility) {
        if (view == null) return;
        if (isBlank(text)) {
            view.setVisibility(hiddenVisibility);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    public static float dpToPx(float dp, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /** A float dimension resource, such as a share of the screen width. */
    public static float getDimensionFloat(int resId, Context context) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(resId, value, true);
        return value.type == TypedValue.TYPE_FRACTION ? value.getFraction(1f, 1f) : value.getFloat();
    }

    public static float dimenFraction(int resId, Context context) {
        return getDimensionFloat(resId, context);
    }

    /** Two columns on a tablet or in landscape, else one. */
    public static int getGridColumnCount(Context context) {
        Configuration config = context.getResources().getConfiguration();
        boolean wide = config.smallestScreenWidthDp >= 600 || config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        return wide ? 2 : 1;
    }

    public static void showWithAnimation(View view) {
        if (view == null) return;
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(250);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(fadeIn);
    }

    public static void animateBounce(View view) {
        if (view == null) return;
        ScaleAnimation bounce = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        bounce.setDuration(100);
        bounce.setRepeatCount(1);
        bounce.setRepeatMode(ScaleAnimation.REVERSE);
        view.startAnimation(bounce);
    }

    /** Disables the view for a second, so that a quick second tap does nothing. */
    public static void blockDoubleClick(View view) {
        if (view == null) return;
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), 1000);
    }

    /** Detaches the list's adapter, so that a destroyed screen holds no rows. */
    public static void clearListView(RecyclerView recyclerView) {
        if (recyclerView != null) recyclerView.setAdapter(null);
    }

    /** Releases what the adapter holds: its cursor or its stream. */
    public static void clearAdapter(Object adapter) {
        if (adapter instanceof Closeable) {
            closeQuietly((Closeable) adapter);
        }
    }

    public static void dismissIfPossible(Object adapter) {
        clearAdapter(adapter);
    }

    public static void styleSwipeRefresh(SwipeRefreshLayout layout) {
        if (layout == null) return;
        layout.setColorSchemeColors(ContextCompat.getColor(layout.getContext(), R.color.mainColor));
    }

    /** The dialog's window resizes for the keyboard. */
    public static void setSoftInputAdjust(DialogFragment dialog) {
        if (dialog.getDialog() != null && dialog.getDialog().getWindow() != null) {
            dialog.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /** Focuses the field, puts the cursor at its end and shows the keyboard. */
    public static void focusEditText(EditText editText) {
        if (editText == null) return;
        editText.requestFocus();
        editText.setSelection(editText.getText() == null ? 0 : editText.getText().length());
        showKeyboard(editText);
    }

    public static void showKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Copies the text and tells the callback, e.g. to show "Copied". */
    public static void copyToClipboard(String text, Runnable callback, View view) {
        ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) return;
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        if (callback != null) callback.run();
    }

    // ---- transport and status symbols ----

    /** The icon-font symbol of a transport or activity type. */
    public static String getVehicleIconCode(String type) {
        String key = nullToDefault(type, "").toLowerCase(Locale.ROOT);
        if (key.contains("plane") || key.contains("flight")) return "\uE601";
        if (key.contains("train") || key.contains("rail")) return "\uE602";
        if (key.contains("cruise") || key.contains("ship") || key.contains("ferry") || key.contains("boat")) return "\uE603";
        if (key.contains("bus") || key.contains("coach")) return "\uE604";
        if (key.contains("car") || key.contains("taxi") || key.contains("transfer")) return "\uE605";
        if (key.contains("accommodation") || key.contains("hotel")) return "\uE606";
        return "\uE600";
    }

    /** The header picture of a transport type. */
    public static int getVehicleIconRes(String type) {
        String key = nullToDefault(type, "").toLowerCase(Locale.ROOT);
        if (key.contains("plane") || key.contains("flight")) return R.drawable.transport_plane;
        if (key.contains("train") || key.contains("rail")) return R.drawable.transport_train;
        if (key.contains("cruise") || key.contains("ship") || key.contains("ferry") || key.contains("boat")) return R.drawable.transport_boat;
        return R.drawable.transport_car;
    }

    /** The label of a booking status: its translation where one exists, else the status itself. */
    public static String getStatusLabel(Context context, String status) {
        if ("cancelled".equalsIgnoreCase(status)) return context.getString(R.string.Cancelled);
        return capitalizeFirst(nullToDefault(status, "").replace('_', ' '));
    }

    /** The icon-font symbol of a booking status. */
    public static String getStatusIcon(String status) {
        if ("cancelled".equalsIgnoreCase(status)) return "\uE610";
        if ("pending".equalsIgnoreCase(status)) return "\uE611";
        return "\uE612";
    }

    // ---- keys of saved map positions ----

    /** The main trip's current destination, under whose id the maps keep their positions; null without one. */
    public static String getCurrentDestinationId(Context context) {
        try (Cursor cursor = app.database.DatabaseHelper2.getInstance(context).rawQuery("SELECT ZCURRENT_DESTINATIONID FROM ZTI_TRIPROLE_RELATION"
                + " WHERE zismain=1 AND ZCURRENT_DESTINATIONID!=-1", new String[0])) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String latitudeKey(Class<?> activityClass, String destinationId) {
        return activityClass.getSimpleName() + "_latitude_" + destinationId;
    }

    public static String longitudeKey(Class<?> activityClass, String destinationId) {
        return activityClass.getSimpleName() + "_longitude_" + destinationId;
    }

    public static String zoomLevelKey(Class<?> activityClass, String destinationId) {
        return activityClass.getSimpleName() + "_zoom_" + destinationId;
    }

    // ---- currency ----

    /** The currency of the locale; euro where the locale names no country. */
    public static Currency getCurrencyForLocale(Locale locale, Context context) {
        try {
            return Currency.getInstance(locale);
        } catch (IllegalArgumentException e) {
            return Currency.getInstance("EUR");
        }
    }

    /** A money format of the currency; withDecimals keeps its cents. */
    public static NumberFormat getCurrencyFormat(Context context, String currencyCode, boolean withDecimals) {
        NumberFormat format = NumberFormat.getCurrencyInstance(currentLocale(context));
        try {
            Currency currency = Currency.getInstance(currencyCode);
            format.setCurrency(currency);
            format.setMaximumFractionDigits(withDecimals ? currency.getDefaultFractionDigits() : 0);
            format.setMinimumFractionDigits(withDecimals ? currency.getDefaultFractionDigits() : 0);
        } catch (IllegalArgumentException | NullPointerException e) {
            // an unknown code keeps the locale's currency
        }
        return format;
    }

    public static NumberFormat getCurrencyFormatter(Context context, String currencyCode) {
        return getCurrencyFormat(context, currencyCode, true);
    }

    /** The amount as a price in the currency of the code, e.g. a place's price in its city's currency. */
    public static String formatPrice(double amount, String currencyCode, Context context) {
        return getCurrencyFormat(context, currencyCode, true).format(amount);
    }

    // ---- system ----

    public static boolean hasPermission(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the app may read the location, coarse or fine. */
    public static boolean hasPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Fine location, and from Android 10 on also in the background. */
    public static boolean hasFullLocationAccess(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) && hasBackgroundLocation(context);
    }

    public static boolean hasFullLocationPermission(Context context) {
        return hasFullLocationAccess(context);
    }

    public static boolean hasBackgroundLocation(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || hasPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /** Exact alarms may be set: always before Android 12, then as the user allows them. */
    public static boolean canScheduleExactAlarms(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms();
    }

    /** Notifications may be shown: the permission asked for from Android 13, then the app's setting. */
    public static boolean hasNotificationPermission(Context context) {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || hasPermission(context, Manifest.permission.POST_NOTIFICATIONS))
                && androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isNetworkAvailable(Fragment fragment) {
        return fragment.getContext() != null && isNetworkAvailable(fragment.getContext());
    }

    public static boolean hasInternetConnection(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? -1 : (int) info.getLongVersionCode();
    }

    public static int getAppVersionCode(Context context) {
        return getVersionCode(context);
    }

    /**
     * The splash's step after its migrations. The program's start-up set-up is the Application's
     * (Firebase, WorkManager's configuration) and the splash's own steps around this call; no
     * caller reads anything that this step would set, so it adds nothing to them.
     */
    public static void initStartup(Context context) {
    }

    /**
     * The splash's last step once the database is open, its language applied and the version code
     * stored. As with initStartup, nothing that runs later reads a result of it.
     */
    public static void finishDatabaseSetup(Context context) {
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** True when the offline map engine holds installed map packages. */
    public static boolean isMapAvailable(Context context) {
        com.zentatec.ngx.packages.SKPackage[] packages = com.zentatec.ngx.packages.SKPackageManager.a.getInstalledPackages();
        return packages != null && packages.length > 0;
    }

    /** The public address of the main trip's itinerary (its voyage's ZPUBLIC_URL) without the scheme that callers add; null without one. */
    public static String getItineraryUrl(app.database.DatabaseHelper2 db) {
        try (Cursor cursor = db.rawQuery("SELECT ZVOYAGE.ZPUBLIC_URL FROM ZTI_TRIPROLE_RELATION"
                + " JOIN ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID WHERE ZTI_TRIPROLE_RELATION.zismain=1", new String[0])) {
            String url = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            return url == null ? null : url.replaceFirst("^https?://", "");
        } catch (Exception e) {
            return null;
        }
    }

    /** The "Sent via" line that ends a shared text: the app's name. */
    public static String buildDownloadText(app.database.DatabaseHelper2 db) {
        return db.context.getString(R.string.Sent_via_STRING, db.context.getString(R.string.app_icon_name));
    }

    /** The notification manager, once the channel exists (high importance for alerts that sound). */
    public static NotificationManager createNotificationChannel(String name, String channelId, boolean urgent, Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(channelId, name,
                    urgent ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT));
        }
        return nm;
    }

    /** Opens the intent's activity when the notification is tapped; one per request code. */
    public static PendingIntent createPendingIntent(int requestCode, Context context, Intent intent) {
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static NotificationCompat.Builder buildNotification(String title, String text, String bigText,
            String channelId, PendingIntent intent, Context context) {
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setColor(ContextCompat.getColor(context, R.color.mainColor))
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigText))
                .setContentIntent(intent)
                .setAutoCancel(true);
    }

    public static void cancelNotification(int notificationId, Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancel(notificationId);
    }

    /** Sets an alarm that fires the intent at triggerAt, exact where the app may. */
    public static void scheduleAlarm(int type, long triggerAt, PendingIntent intent, Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || am.canScheduleExactAlarms()) {
            am.setExactAndAllowWhileIdle(type, triggerAt, intent);
        } else {
            am.setAndAllowWhileIdle(type, triggerAt, intent);
        }
    }

    /** Cancels the alarm set with this request code and intent. */
    public static void cancelAlarm(int requestCode, Context context, Intent intent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
        if (am != null && pending != null) {
            am.cancel(pending);
            pending.cancel();
        }
    }

    public static void dialPhone(Context context, String phone) {
        if (isBlank(phone)) return;
        String uri = phone.startsWith("tel:") ? phone : "tel:" + phone.trim();
        startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
    }

    public static void sendEmail(Context context, String email) {
        if (isBlank(email)) return;
        startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.trim())));
    }

    /** Opens the messaging app on the "sms:" uri with the body already written. */
    public static void openSms(Context context, String uri, String body) {
        if (context == null || isBlank(uri)) return;
        startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(uri)).putExtra("sms_body", body));
    }

    /** Opens the app's page in the store app, or on the store's web site without it. */
    public static void openPlayStore(Context context, String packageName) {
        if (context == null) return;
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (market.resolveActivity(context.getPackageManager()) != null) {
            startActivity(context, market);
        } else {
            startActivity(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** When the selected guide's content was last updated, e.g. "Last update: Jun 12, 2026". */
    public static CharSequence getLastUpdateText(app.database.DatabaseHelper2 db) {
        OffsetDateTime updatedAt = app.poi2.GuideDao.getGuideUpdatedAt(null, db);
        return db.context.getString(R.string.Last_update,
                DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format(updatedAt));
    }

    /** Starts the installed app of the package; nothing opens when it has no launcher screen. */
    public static void launchApp(Activity activity, String packageName) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            startActivity(activity, launch);
        }
    }

    /** A byte count as people read it, e.g. 4,096,000,000 gives "3.8 GB". */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    // ---- map markers ----

    /** A map line through the points, in order, grey at half opacity as the routes; the caller gives it its id. */
    public static com.zentatec.ngx.map.SKPolyline createPolyline(java.util.List<?> points) {
        com.zentatec.ngx.map.SKPolyline line = new com.zentatec.ngx.map.SKPolyline();
        float[] grey = {0.27450982F, 0.27450982F, 0.27450982F, 0.5F};
        line.setColor(grey);
        line.setOutlineColor(grey);
        line.b = points;
        return line;
    }

    /**
     * A marker of the offline map at the position, drawn with the view; markerType is the colour or
     * kind its view was made for, and a cluster's marker stands for the group known by clusterKey.
     */
    public static app.poi2.MapAnnotation createAnnotation(int id, double latitude, double longitude, boolean isCluster,
                                                          int markerType, View view, String clusterKey) {
        app.poi2.MapAnnotation annotation = new app.poi2.MapAnnotation(id, markerType);
        annotation.e = new com.zentatec.ngx.SKCoordinate(latitude, longitude);
        annotation.f = new com.zentatec.ngx.map.SKAnnotationView();
        annotation.f.setView(view);
        annotation.isCluster = isCluster;
        annotation.clusterKey = clusterKey;
        return annotation;
    }

    /**
     * A marker showing a label (a number, a score, an icon-font symbol) on a disc of the colour; a
     * selected one is drawn large and highlighted.
     */
    public static app.poi2.MapAnnotation createTextMarker(double latitude, double longitude, int id, int color, Context context,
                                                          android.graphics.Typeface typeface, String label, boolean selected) {
        View view = app.util2.AppHelper.inflateMarker(color, label, 0f, typeface,
                selected ? R.layout.marker_big_layout : R.layout.marker_layout, context);
        app.poi2.MapAnnotation annotation = createAnnotation(id, latitude, longitude, false, color, view, null);
        annotation.highlighted = selected;
        return annotation;
    }

    /** The city at the position, as the geocoder names it, or "" when it knows none. */
    public static String getCityName(double latitude, double longitude, Geocoder geocoder) {
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) return nullToDefault(addresses.get(0).getLocality(), "");
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "No city at " + latitude + "," + longitude, e);
        }
        return "";
    }

    public static void openUrlIntent(String url, Activity activity) {
        if (activity == null || isBlank(url)) return;
        startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Appends each source's name (a key of links) to the text view as a link that opens its address. */
    public static void appendLinkedText(TextView textView, java.util.HashMap links, Activity activity) {
        android.text.SpannableStringBuilder text = new android.text.SpannableStringBuilder(textView.getText());
        for (Object link : links.entrySet()) {
            String url = (String) ((Map.Entry) link).getValue();
            if (text.length() > 0) text.append("  ");
            int start = text.length();
            text.append(String.valueOf(((Map.Entry) link).getKey()));
            text.setSpan(new android.text.style.ClickableSpan() {
                @Override
                public void onClick(View view) {
                    openUrlIntent(url, activity);
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
    }

    /**
     * Opens a link by its kind: a guide article (mtrip://article, its id after the last "/" or else
     * id) in the article dialog; a PDF downloaded and shown in the app, or a local one from the guide's
     * files; a web page in a custom tab when customTab is set, else (or when no tab opens) in the web
     * view dialog whose id is id; any other address in the app that handles it. checkNetwork asks for
     * a connection before a web link opens; showBestApp and showCopyButton are the web view's
     * open-in-browser bar and copy button.
     */
    public static void openLink(String link, int id, boolean checkNetwork, boolean showBestApp,
                                boolean showCopyButton, boolean customTab, androidx.fragment.app.FragmentActivity activity) {
        if (isBlank(link) || app.guide.util.GuideDataUtils.isActivityInvalid(activity)) return;
        if (link.startsWith("mtrip://article")) {
            int articleId = parseIntOrDefault(id, link.substring(link.lastIndexOf('/') + 1));
            app.media.ExecutorHub.postOnCallbackThread(new app.action.GuideTask(activity, articleId, 0));
            return;
        }
        boolean web = isValidWebUrl(link);
        if (web && checkNetwork
                && !pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, activity)) {
            return;
        }
        if (web && customTab && !isPdfLink(link) && app.nav.NavigationHelper.openUrlInCustomTab(activity, link)) return;
        if (isPdfLink(link)) {
            if (web) {
                app.media.ExecutorHub.postOnCallbackThread(new GuideTask(activity, link, false, false, true));
            } else {
                app.guide.util.GuideDataUtils.postAlert(activity, link, false, false, false);
            }
        } else if (web) {
            app.webdialog.WebViewDialog.showDialog(id, link, true, null, null, -1, showBestApp, -18,
                    showCopyButton, false, false, null, null, false, activity.getSupportFragmentManager());
        } else {
            openUrlIntent(link, activity);
        }
    }

    /**
     * Opens a link of a place or a guide text from a context that need not be an activity: a web page
     * in the web view dialog whose id is id (hasShare its share button), any other address (a social
     * network's app link, mail, phone) in the app that handles it.
     */
    public static void handleSocialLink(String link, int id, boolean hasShare, Context context,
                                        androidx.fragment.app.FragmentManager fragmentManager) {
        if (isBlank(link) || context == null) return;
        if (isValidWebUrl(link)) {
            app.webdialog.WebViewDialog.showDialog(id, link, true, null, null, -1, false, -18,
                    false, false, hasShare, null, null, false, fragmentManager);
        } else {
            startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    /** Opens this app's system settings; the launcher's callback gets the return. */
    public static void openAppSettings(ActivityResultLauncher<Intent> launcher, LifecycleOwner owner) {
        Context context = owner instanceof Fragment ? ((Fragment) owner).getContext() : owner instanceof Context ? (Context) owner : null;
        if (context == null) return;
        launcher.launch(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    /** Opens the screen where the user allows exact alarms (Android 12 and later). */
    public static void openExactAlarmSettings(ActivityResultLauncher<Intent> launcher, Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return;
        launcher.launch(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    /** Lets the user pick a document of any type. */
    public static void openFilePicker(ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        launcher.launch(intent);
    }

    /**
     * Opens a contact row: "phone" dials, "email" writes a mail, "webSite" and the rest open the
     * value as a link.
     */
    public static void openContactAction(String type, String value, Activity activity) {
        if (activity == null || isBlank(value)) return;
        if ("phone".equalsIgnoreCase(type)) {
            dialPhone(activity, value);
        } else if ("email".equalsIgnoreCase(type)) {
            sendEmail(activity, value);
        } else {
            openUrlIntent(value.startsWith("http") ? value : "https://" + value.trim(), activity);
        }
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Log.w(TAG, "No app for " + intent, e);
        }
    }

    // ---- errors and logs ----

    /** Logs the error; report marks one that should reach the crash report. */
    public static void recordCrash(Throwable error, boolean report) {
        Log.e(TAG, report ? "reported error" : "error", error);
    }

    public static void logError(Throwable error, boolean report) {
        recordCrash(error, report);
    }

    public static void logError(Throwable error, boolean report, String message) {
        Log.e(TAG, message, error);
    }

    public static void logException(Throwable error, boolean report) {
        recordCrash(error, report);
    }

    public static void log(String tag, String message, boolean error) {
        if (error) Log.e(tag, message);
        else Log.d(tag, message);
    }

    // ---- encryption ----

    /**
     * Encrypts the data with AES-CBC (PKCS5 padding), the key's first 16 bytes serving as key and
     * IV, as the server expects for the user dictionary.
     */
    public static byte[] encryptAes(String key, byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] keyBytes = java.util.Arrays.copyOf(nullToDefault(key, "").getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        return cipher.doFinal(data);
    }

    /**
     * Hidden values: the app keeps its keys as three encoded resource parts. This build holds no
     * decoder and the parts ship empty, so the key is empty and the calls that need it fail
     * (README).
     */
    public static String decryptDes(String part1, String part2, String part3) {
        if (isBlank(part1) && isBlank(part2) && isBlank(part3)) return "";
        throw new IllegalStateException("Hidden values are not decoded in this build");
    }

    public static String decryptStrings(int part1, int part2, int part3, Context context) {
        return decryptDes(context.getString(part1), context.getString(part2), context.getString(part3));
    }

    public static String getResourceValue(int part1, int part2, int part3, Context context) {
        return decryptStrings(part1, part2, part3, context);
    }

    /**
     * The date range of a date sort: the stored start and end (epoch seconds) when both are set,
     * else the trip's own dates (null when it has none).
     */
    public static OffsetDateTime[] getDateRange(long start, long end, app.poi2.Trip trip) {
        if (start != -1L && end != -1L) {
            return app.support2.AppUtils2.epochRangeToDates(start, end);
        }
        return new OffsetDateTime[]{trip == null ? null : trip.startDate, trip == null ? null : trip.endDate};
    }
}
