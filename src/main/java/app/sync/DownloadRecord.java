package app.sync;

import app.database.GuideDataStore;
import app.sql.SqlStatement;

import java.util.Map;

/**
 * A row of ZDATADOWNLOAD: one file of a guide's data (a city, the preview places, pictures) and
 * when it was last downloaded. timestamp -1 marks a download that failed. Records are found again
 * by their key: the file, the guide and the city and subject it is for.
 */
public class DownloadRecord extends DataEntry {

    public long timestamp;
    public int remoteId;
    public String language;
    public boolean isMain;
    public int cityId;
    public int subjectId;
    public String file;
    public String sku;

    public static DownloadRecord create(int remoteId, String file, String language, int cityId, int subjectId, boolean isMain, String sku) {
        DownloadRecord record = new DownloadRecord();
        record.timestamp = -1L;
        record.remoteId = remoteId;
        record.file = file;
        record.language = language;
        record.cityId = cityId;
        record.subjectId = subjectId;
        record.isMain = isMain;
        record.sku = sku;
        return record;
    }

    public String getKey() {
        return file + "|" + (sku == null ? "" : sku) + "|" + cityId + "|" + subjectId;
    }

    /** True unless downloads holds this record's file, downloaded at minTimestamp or later. */
    public static boolean isMissing(DownloadRecord record, long minTimestamp, Map downloads) {
        DownloadRecord stored = downloads == null ? null : (DownloadRecord) downloads.get(record.getKey());
        return stored == null || stored.timestamp < minTimestamp;
    }

    /** True when the file, published at timestamp, is newer than the download that downloads holds of it. */
    public static boolean needsUpdate(DownloadRecord record, long timestamp, Map downloads) {
        DownloadRecord stored = downloads == null ? null : (DownloadRecord) downloads.get(record.getKey());
        return stored == null || stored.timestamp < 0 || stored.timestamp < timestamp;
    }

    @Override
    public String getInsertSql() {
        return "insert or replace into ZDATADOWNLOAD (ZTIMESTAMP, ZIDMTRIP, ZLANGUAGE, ZISMAIN, ZCITYID, ZSUBJECT, ZFILE, ZSKU) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bindValues(SqlStatement statement, int index, GuideDataStore store) {
        statement.bindLong(1, timestamp);
        statement.bindInt(2, remoteId);
        statement.bindString(3, language == null ? "" : language);
        statement.bindInt(4, isMain ? 1 : 0);
        statement.bindInt(5, cityId);
        statement.bindInt(6, subjectId);
        statement.bindString(7, file == null ? "" : file);
        statement.bindString(8, sku == null ? "" : sku);
    }
}
