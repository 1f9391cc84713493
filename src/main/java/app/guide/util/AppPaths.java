/*
 * Works out the app's file layout and creates its folders once, in the constructor. There is an
 * internal tree under the parent of the database folder plus "/files", and an external tree under
 * GuideDataUtils.getExternalMapDir plus "/ceag_app". The getters only join strings onto these
 * stored roots and create nothing, so callers must make any deeper folders themselves. getInstance
 * keeps the first instance built in a static field, so the context of the first call fixes every
 * path until that field is replaced.
 */
package app.guide.util;

import android.content.Context;

import app.util.DeviceInfo;

import app.util.AppUtils;

import com.ceag.app.R;

import app.api.GroupKeys;

import java.util.Locale;
import java.util.regex.Pattern;

public final class AppPaths {
    public final String filesDir;
    public final String chatPicDir;
    public final String chatAltPicDir;
    public final String pdfTempDir;
    public final String binaryFileName;
    public final String headerImageSuffix;
    public final String arPictureSuffix;
    public final String weatherCacheDir;
    public final String tempDir;
    public final String appDir;
    public final String databaseDir;
    public final String cameraLogDir;
    public final String journalPicDir;
    public final String receiptPicDir;

    // caching
    public static AppPaths instance;

    public static AppPaths getInstance(Context context) {
        if (instance == null) {
            instance = new AppPaths(context);
        }
        return instance;
    }

    public AppPaths(Context context) {
        // For a database path such as /data/user/0/pkg/databases/test.db, the parent's parent is
        // /data/user/0/pkg, so filesDir becomes /data/user/0/pkg/files.
        this.filesDir = context.getDatabasePath("test.db").getParentFile().getParent() + "/files";
        // Unlike the lines below, the value returned here is dropped, and filesDir keeps the
        // string built above.
        AppUtils.ensureDirectory(filesDir);
        this.weatherCacheDir = AppUtils.ensureDirectory(filesDir + "/weather/weather_cache_");
        String picDir = AppUtils.ensureDirectory(filesDir + "/picture");
        this.tempDir = AppUtils.ensureDirectory(filesDir + "/temp");
        this.appDir = AppUtils.ensureDirectory(GuideDataUtils.getExternalMapDir(context).getAbsolutePath() + "/ceag_app");
        this.databaseDir = AppUtils.ensureDirectory(context.getDatabasePath("test.db").getParent());
        this.cameraLogDir = AppUtils.ensureDirectory(picDir + "/log" + "_cam_" + "test" + "_14907783");
        this.binaryFileName = "mtrip.binV3";
        this.journalPicDir = AppUtils.ensureDirectory(appDir + "/data/user_journal_pic");
        this.receiptPicDir = AppUtils.ensureDirectory(appDir + "/data/user_receipt_pic");
        this.chatPicDir = AppUtils.ensureDirectory(appDir + "/data/user_chat_pic");
        this.chatAltPicDir = AppUtils.ensureDirectory(appDir + "/data/user_a_chat_pic");
        this.pdfTempDir = AppUtils.ensureDirectory(GuideDataUtils.getExternalMapDir(context) + "/temp/pdf");
        this.headerImageSuffix = "_header_img" + (DeviceInfo.getInstance(context).isTablet ? "@2x" : "") + ".jpg";
        this.arPictureSuffix = "_ar_picture_1";
        // These getters build on appDir, so the calls must stay after appDir is assigned; the
        // folder from getPicturesDir is not created here.
        AppUtils.ensureDirectory(getMapDir());
        AppUtils.ensureDirectory(getDataDir() + "/camera");
        AppUtils.ensureDirectory(getGraphicsDir());
        AppUtils.ensureDirectory(getEpubDir());
    }

    /**
     * For id 7 and count 2 the path is receiptPicDir + "/7/2"; the id folder is not created.
     */
    public final String getReceiptPicPath(int id, int count) {
        return this.receiptPicDir + "/" + id + "/" + count;
    }

    public final String getChatPicById(int id) {
        return this.chatPicDir + "/" + id;
    }

    public final String getChatPicFile(int userId, int serverId) {
        return this.chatAltPicDir + "/" + GroupKeys.userGroupKey(userId, serverId);
    }

    public final String getJournalPicFile(String name) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.journalPicDir).append("/").append(name);
        return sb.toString();
    }

    public final String getHeaderImageName(String name) {
        return name + headerImageSuffix;
    }

    public final String getArPictureName(String name) {
        return name + arPictureSuffix;
    }

    /**
     * Accepts a bare name only. A name AppUtils.isBlank reports as blank fails, and so does any
     * "..", even inside "a..b". Any of \ / : * ? " < > | also fails, as does a name over 255
     * characters; "notes.txt" passes.
     */
    public static boolean isValidFileName(String fileName) {
        if (AppUtils.isBlank(fileName)) {
            return false;
        }
        // Reject path traversal
        if (fileName.contains("..")) {
            return false;
        }
        // Reject characters that are illegal in file names
        Pattern ILLEGAL_CHARS = Pattern.compile("[\\\\/:*?\"<>|]");
        if (ILLEGAL_CHARS.matcher(fileName).find()) {
            return false;
        }
        return fileName.length() <= 255;
    }

    public final String getMapFile(String name) {
        // Only "/" + name + ".map" is lower-cased, with the default locale, so "Rome" maps to
        // getMapDir() + "/rome.map" while the folder path keeps its case.
        return getMapDir() + ("/" + name + ".map").toLowerCase();
    }

    public final String getMapDirFor(String directory) {
        // A null or empty name returns the data folder itself, not a sub-folder of the map folder.
        if (directory == null || directory.length() <= 0) {
            return getDataDir();
        } else {
            return getMapDir() + "/" + directory.toLowerCase(Locale.getDefault());
        }
    }

    public final String getMapDir() {
        return getDataDir() + "/map";
    }

    public final String getImportDir() {
        return tempDir + "/imp";
    }

    public final String getDataDir() {
        return appDir + "/data";
    }

    public final String getEpubDir() {
        return getDataDir() + "/epub";
    }

    /** The folder of the app's own files, e.g. its journals' PDFs and its items' routes. */
    public final String getRootPath() {
        return filesDir;
    }

    /** The name of the file kept for an item, its route: getRootPath() + "/" + it is getRoutePath(key). */
    public final String getFileName(String key) {
        return "route_" + key;
    }

    public final String getRoutePath(String key) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.filesDir).append("/").append("route_").append(key);
        return sb.toString();
    }

    /**
     * With id 3, count 1 and name "x" the result is tempDir + "/suggested/x/kml_x_3_1".
     */
    public final String getKmlPath(int id, int count, String name) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.tempDir).append("/").append("suggested").append("/").append(name).append("/").append("kml_").append(name).append("_").append(id);
        return sb.append("_").append(count).toString();
    }

    public final String getGraphicsDir() {
        return getDataDir() + "/graphics";
    }

    public final String getPicturesDir() {
        return getDataDir() + "/pictures";
    }

    /** The file name of the app database in databaseDir; the asset poiDbMainName holds its first copy. */
    public static String getDatabaseName(Context context) {
        // The context is unused; the name is the same whatever is passed.
        return "poi_db_main";
    }

    public static String poiDbMainName(Context context) {
        // The suffix is the schemaVersion string resource, so a new schema version yields a new
        // asset name.
        return "poi_db" + "_" + "main" + "_" + context.getString(R.string.schemaVersion);
    }
}
