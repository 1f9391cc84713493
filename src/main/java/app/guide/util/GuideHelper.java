package app.guide.util;

import android.content.Context;

import app.database.GuideDataStore;
import app.sync.DownloadRecord;
import app.time.TimeUtils;
import app.util.AppUtils;
import app.util.BoundsFactory;

import com.zentatec.ngx.SKFileManager;
import com.zentatec.ngx.packages.SKPackageManager;

import java.io.File;

/**
 * The steps of a guide's download that follow the files: the offline map packages it needs (set
 * up from the archives the download worker fetched) and its pictures.
 */
public final class GuideHelper {

    private GuideHelper() {
    }

    /** What setting up a map package gave: success, else the reason in message. */
    public static final class MapSetup {
        public final boolean success;
        public final String message;

        public MapSetup(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    /** The map package is installed, or its files are in the packages folder. */
    public static boolean checkMap(Context context, String name) {
        return SKPackageManager.a.isInstalledPackages(name)
                || SKFileManager.hasPackage(name, BoundsFactory.getPackagesPath(context));
    }

    /**
     * Moves the files of the map package, unpacked from its archive into the download folder, to
     * the packages folder and installs the package. A guide that names no package has nothing to set up.
     */
    public static MapSetup setupMap(Context context, String name) {
        if (AppUtils.isBlank(name)) {
            return new MapSetup(true, "");
        }
        String packages = BoundsFactory.getPackagesPath(context);
        File downloads = new File(BoundsFactory.getDownloadDir(context));
        for (String extension : SKFileManager.PACKAGE_EXTENSIONS) {
            File file = new File(downloads, name + extension);
            if (file.exists() && !file.renameTo(new File(packages, name + extension))) {
                return new MapSetup(false, "can't move " + file.getName());
            }
        }
        if (!SKFileManager.hasPackage(name, packages)) {
            return new MapSetup(false, "files missing");
        }
        boolean installed = SKPackageManager.isSuccess(SKPackageManager.a.addOfflinePackage(name, packages));
        return new MapSetup(installed, installed ? "" : "not installed");
    }

    /**
     * Unpacks the guide's map archive (map.zip in the map folder) into the packages folder and
     * installs each package it holds.
     */
    public static boolean installPackMap(Context context, String guideId, boolean pack) {
        File archive = new File(AppPaths.getInstance(context).getMapDir(), "map.zip");
        String packages = BoundsFactory.getPackagesPath(context);
        try {
            if (!pack || !archive.exists() || !AppUtils.unzip(archive.getPath(), packages, null)) {
                return false;
            }
        } catch (Exception e) {
            AppUtils.logError(e, true);
            return false;
        }
        File[] files = new File(packages).listFiles((dir, fileName) -> fileName.endsWith(".skm"));
        boolean success = files != null && files.length > 0;
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName().substring(0, files[i].getName().length() - 4);
            success &= SKPackageManager.isSuccess(SKPackageManager.a.addOfflinePackage(name, packages));
        }
        return success;
    }

    /** The guide has picture archives to download (a subject with pictures in one of its cities). */
    public static boolean hasPictures(Context context, String guideId) {
        return !GuideDataStore.getInstance(context).getPictureEntries(guideId).isEmpty();
    }

    /** Records the guide's pictures as downloaded now, so the next download skips them. */
    public static void markPicturesDownloaded(Context context, String guideId) {
        DownloadRecord record = DownloadRecord.create(-1, GuideDataUtils.FILE_PICTURES, "", -1, -1, false, guideId);
        record.timestamp = TimeUtils.now();
        GuideDataStore store = GuideDataStore.getInstance(context);
        store.saveRecord(record, -1);
        store.finishBatch();
    }
}
