/*
 * Models one document as Jackson reads it from JSON through the no-argument creator and writes it
 * back as a ZDOCUMENT row through the DataEntry insert and bind overrides. The row holds the JSON
 * fields, a constant type and downloadStatus. Two static helpers turn a MIME type into a numeric
 * document code and say which codes count as supported.
 */
package app.document;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.database.GuideDataStore;
import app.sql.SqlStatement;
import app.sync.DataEntry;
import html.HtmlEscaper;

public class Document extends DataEntry {

    @JsonProperty("id")
    public int id;

    @JsonProperty("name")
    public String fileName;

    @JsonProperty("url")
    public String url;

    @JsonProperty("presigned_url")
    public String presignedUrl;

    @JsonProperty("description")
    public String description;

    @JsonProperty("order")
    public int order;

    @JsonProperty("creator_id")
    public int creatorId;

    @JsonCreator
    public Document() {
    }

    // Maps a file name or URL, by its MIME type, to the numeric document type stored in ZTYPE
    public static int mimeToType(String mimeType) {

        // The argument is replaced by what HtmlEscaper.mimeTypeOf returns, and every comparison
        // below ignores case, so a result of "Video/MP4" still maps to 7.
        mimeType = HtmlEscaper.mimeTypeOf(mimeType);

        if ("image/emjpg".equalsIgnoreCase(mimeType)) {
            return 11;
        } else if ("image/jpeg".equalsIgnoreCase(mimeType)) {
            return 1;
        } else if ("text/plain".equalsIgnoreCase(mimeType)) {
            return 4;
        } else if ("application/pdf".equalsIgnoreCase(mimeType)) {
            return 3;
        } else if ("application/epub".equalsIgnoreCase(mimeType)) {
            return 33;
        } else if ("audio/mpeg".equalsIgnoreCase(mimeType)) {
            return 6;
        } else if ("video/mp4".equalsIgnoreCase(mimeType)) {
            return 7;
        } else {
            // Any result not matched above falls through to 5, which isSupportedType rejects.
            return 5;
        }
    }

    /**
     * Accepts 1, 2, 3, 4, 6, 7, 11 and 33; 5, the fallback of mimeToType, and every other value
     * give false.
     */
    public static boolean isSupportedType(int mimeType) {
        return mimeType == 3 ||
                mimeType == 2 ||
                mimeType == 1 ||
                mimeType == 11 ||
                mimeType == 4 ||
                mimeType == 6 ||
                mimeType == 7 ||
                mimeType == 33;
    }

    // Runtime properties
    public String localPath;
    public int tripId;
    /**
     * Written to ZDOWNLOADSTATUS at bind index 9; localPath and tripId are not written by the
     * insert.
     */
    public int downloadStatus = 1;

    @Override
    public String getInsertSql() {
        // Column order must match the bind indexes 1 to 9 in bindValues. The id field goes into
        // ZIDMTRIP.
        return " insert or replace into ZDOCUMENT ( " +
                " ZIDMTRIP , ZFILE_NAME, ZURL, ZURL_TMP, ZTYPE " +
                " , ZCREATORID , ZDESCRIPTION" +
                "  , ZORDER, ZDOWNLOADSTATUS " +
                ") " +
                "VALUES (?,?,?,?,?, ?,?,?,?)";
    }

    @Override
    public void bindValues(SqlStatement statement, int seqId, GuideDataStore dataStore) {
        statement.bindInt(1, id);
        statement.bindString(2, fileName);
        statement.bindString(3, url);
        statement.bindString(4, presignedUrl);
        // ZTYPE is always 1 for rows written here, whatever mimeToType would give; TextDocument
        // binds 2 instead.
        statement.bindInt(5, 1);
        statement.bindInt(6, creatorId);
        statement.bindString(7, description);
        statement.bindInt(8, order);
        statement.bindInt(9, downloadStatus);
    }
}
