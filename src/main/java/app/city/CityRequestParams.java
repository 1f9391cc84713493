package app.city;

/**
 * The download state of one guide, as GuideDataUtils.buildPoiDownloadTask reads it from the
 * files recorded for it: which parts of its data are on the device, whether they are current,
 * and whether the device may download the rest now. The download worker fills in each part as
 * it fetches it.
 */
public class CityRequestParams {

    /** The guide's SKU; code and sku hold the same value under the names their readers use. */
    public String code;
    public String sku;
    public int itemId;
    public int voyageId;

    public boolean preview;
    public boolean airport;
    public boolean periodic;
    /** The device may download now. */
    public boolean connected;
    /** The guide's maps come as one archive of the guide (map.zip) rather than as its map package. */
    public boolean downloadPack;

    /** The state could be read; when false, message says why. */
    public boolean success;
    public boolean cancelled;
    public String message;

    /** A row of the guide is stored, and its database was set up. */
    public boolean local;
    public boolean localDatabase;
    /** The guide has cities. */
    public boolean hasCity;
    /** No newer data was announced for the stored guide. */
    public boolean upToDate;
    /** The stored guide is current and can be shown at once. */
    public boolean updated;

    public boolean appDatabaseReady;
    public boolean guideDatabaseReady;
    public boolean productsReady;
    public boolean mapsReady;
    public boolean epubReady;
    public boolean metroReady;
    public boolean weatherReady;
    public boolean picturesReady;
    public boolean picturesSynced;

    /** The guide's database is on the device. */
    public boolean cached;
    /** Every part of the guide's data is on the device. */
    public boolean complete;

    public boolean hasLocalDatabase() {
        return localDatabase;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isSuccessful() {
        return success;
    }

    /** Every part is on the device, current, with its pictures linked: nothing left to fetch. */
    public boolean isComplete() {
        return complete && upToDate && picturesSynced;
    }

    public boolean isIncomplete() {
        return !isComplete();
    }

    public boolean isReady() {
        return success && !cancelled && isComplete();
    }

    public static boolean isValid(CityRequestParams params) {
        return params != null && params.success && !params.cancelled && params.code != null && !params.code.isEmpty();
    }

    public static boolean needsDownload(CityRequestParams params) {
        return isValid(params) && !params.isComplete();
    }

    /** The guide still needs data and the device could not download it. */
    public static boolean isNetworkError(CityRequestParams params) {
        return needsDownload(params) && !params.connected;
    }

    @Override
    public String toString() {
        return sku + " [index " + appDatabaseReady + "/" + guideDatabaseReady + ", products " + productsReady
                + ", maps " + mapsReady + ", epub " + epubReady + ", metro " + metroReady + ", weather " + weatherReady
                + ", pictures " + picturesReady + "/" + picturesSynced + ", up to date " + upToDate + "]";
    }
}
