package model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.time.OffsetDateTime;
import java.util.Objects;

import app.database.GuideDataStore;
import app.sql.SqlStatement;
import app.sync.DataEntry;
import app.time.TimeUtils;

/**
 * One entry of a trip journal, a ZJOURNALENTRY row: a note, a picture or a video, with where and
 * when it was taken, the place it is about and who wrote it. It is what the server sends and what
 * the data store writes (read under the server's names, dates in epoch seconds); an entry already stored under the
 * same local id is replaced in place.
 */
public class EntryRecord extends DataEntry {
    @JsonProperty("id_local")
    public String idLocal;
    @JsonProperty("id")
    public int idShare = -1;
    public String journalIdLocal;
    @JsonProperty("journal_id")
    public int journalIdShare = -1;
    /** "note", "picture" or "video". */
    @JsonProperty("type")
    public String entryType;
    public boolean isNote;
    public String text;
    @JsonProperty("image_file_name")
    public String imageFileName;
    @JsonProperty("video_file_name")
    public String videoFileName;
    public String presignedUrl;
    public double latitude;
    public double longitude;
    /** The place's id, share id and local id. */
    @JsonProperty("poi_id")
    public int poiId;
    @JsonProperty("user_poi_id")
    public int userPoiId;
    @JsonProperty("user_poi_local_id")
    public String poiIdLocal;
    @JsonProperty("creator_id")
    public int creatorId;
    @JsonProperty("creator_name")
    public String creatorName;
    @JsonIgnore
    public OffsetDateTime time;
    @JsonIgnore
    public OffsetDateTime date;
    @JsonIgnore
    public OffsetDateTime createdAt;
    @JsonIgnore
    public OffsetDateTime updatedAt;
    public boolean synced;
    /**
     * An entry that the server lists has had its picture uploaded (the server's copy has no such flag); the app's own
     * new entries are not uploaded yet.
     */
    public boolean isUploaded = true;
    public boolean isDownloaded;
    @JsonProperty("removed")
    public boolean deleted;
    public String details;
    public String metadata;
    public String extras;

    /** The server's "date" is the entry's time, "day_date" its day, both in epoch seconds, as the app sends them. */
    @JsonSetter("date")
    public void setTime(long epochSeconds) {
        time = TimeUtils.epochToUtcDateTime(epochSeconds);
    }

    @JsonSetter("day_date")
    public void setDate(long epochSeconds) {
        date = TimeUtils.epochToUtcDateTime(epochSeconds);
    }

    @JsonSetter("created_at")
    public void setCreatedAt(long epochSeconds) {
        createdAt = TimeUtils.epochToUtcDateTime(epochSeconds);
    }

    @JsonSetter("updated_at")
    public void setUpdatedAt(long epochSeconds) {
        updatedAt = TimeUtils.epochToUtcDateTime(epochSeconds);
    }

    @Override
    public String getInsertSql() {
        // Bind 1 finds the stored row of this local id, so that its key is kept.
        return "insert or replace into ZJOURNALENTRY (Z_PK, ZIDLOCAL, ZIDSHARE, ZJOURNALIDLOCAL, ZJOURNALIDSHARE, ZTYPE,"
                + " ZTEXT, ZIMAGEFILENAME, ZVIDEOFILENAME, ZURL, ZLATITUDE, ZLONGITUDE, ZPOIIDMTRIP, ZPOIIDSHARE,"
                + " ZPOIIDLOCAL, ZCREATORID, ZCREATORNAME, ZTIME, ZDATE, ZCREATEDAT, ZUPDATEDAT, ZISSYNC, ZISUPLOADED,"
                + " ZISDOWNLOADED, ZREMOVED) values ((select Z_PK from ZJOURNALENTRY where ZIDLOCAL = ?),"
                + " ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bindValues(SqlStatement statement, int index, GuideDataStore store) {
        statement.bindString(1, idLocal);
        statement.bindString(2, idLocal);
        statement.bindInt(3, idShare);
        statement.bindString(4, journalIdLocal);
        statement.bindInt(5, journalIdShare);
        statement.bindString(6, entryType);
        statement.bindString(7, text);
        statement.bindString(8, imageFileName);
        statement.bindString(9, videoFileName);
        statement.bindString(10, presignedUrl);
        statement.bindDouble(11, latitude);
        statement.bindDouble(12, longitude);
        statement.bindInt(13, poiId);
        statement.bindInt(14, userPoiId);
        statement.bindString(15, poiIdLocal);
        statement.bindInt(16, creatorId);
        statement.bindString(17, creatorName);
        statement.bindLong(18, TimeUtils.toEpochSeconds(time));
        // The day is kept as yyyy-MM-dd, the form the journal's lists group and parse.
        statement.bindString(19, date == null ? null : date.toLocalDate().toString());
        statement.bindLong(20, TimeUtils.toEpochSeconds(createdAt));
        statement.bindLong(21, TimeUtils.toEpochSeconds(updatedAt));
        statement.bindInt(22, synced ? 1 : 0);
        statement.bindInt(23, isUploaded ? 1 : 0);
        statement.bindInt(24, isDownloaded ? 1 : 0);
        statement.bindInt(25, deleted ? 1 : 0);
    }

    /** One entry is one local id. */
    @Override
    public boolean equals(Object other) {
        return other instanceof EntryRecord && Objects.equals(idLocal, ((EntryRecord) other).idLocal);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(idLocal);
    }
}
