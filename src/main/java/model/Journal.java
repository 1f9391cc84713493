package model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.time.OffsetDateTime;

import app.database.GuideDataStore;
import app.model.AppConfig;
import app.sql.SqlStatement;
import app.sync.DataEntry;
import app.time.TimeUtils;

/**
 * A trip journal, a ZJOURNAL row: its share id (id, -1 before it is shared) and local id, name,
 * privacy, owner, the voyage it belongs to, whether it is the main one, when it was made, changed
 * and shared, with its entries and the user's own places that they name. It is what the server
 * sends (read under the server's names, dates in epoch seconds) and what the data store writes,
 * with the entries it holds; a journal already stored under the same local id is replaced in place.
 */
public class Journal extends DataEntry {
    @JsonProperty("id")
    public int id = -1;
    @JsonProperty("id_local")
    public String idLocal;
    @JsonProperty("name")
    public String name;
    @JsonProperty("journal_privacy")
    public int privacy;
    @JsonProperty("user_id")
    public int userId = -1;
    @JsonProperty("voyage_id")
    public int travelId = -1;
    @JsonProperty("isMain")
    public boolean isMain;
    @JsonIgnore
    public OffsetDateTime createdAt;
    @JsonIgnore
    public OffsetDateTime updatedAt;
    @JsonIgnore
    public OffsetDateTime sharedAt;
    @JsonProperty("journal_entries")
    public EntryRecord[] journalEntries;
    @JsonProperty("user_pois")
    public AppConfig[] user_pois;

    @JsonSetter("created_at")
    public void setCreatedAt(long epochSeconds) {
        createdAt = TimeUtils.epochToUtcDateTime(epochSeconds);
    }

    @JsonSetter("updated_at")
    public void setUpdatedAt(long epochSeconds) {
        updatedAt = TimeUtils.epochToUtcDateTime(epochSeconds);
    }

    @JsonSetter("shared_at")
    public void setSharedAt(long epochSeconds) {
        sharedAt = TimeUtils.epochToUtcDateTime(epochSeconds);
    }

    @Override
    public String getInsertSql() {
        // Bind 1 finds the stored row of this local id, so that its key is kept.
        return "insert or replace into ZJOURNAL (Z_PK, ZIDLOCAL, ZIDSHARE, ZNAME, ZTRIPJOURNALPRIVACY, ZUSERID, ZVOYAGEID,"
                + " ZISMAIN, ZCREATEDAT, ZUPDATEDAT, ZSHAREDAT, ZREMOVED) values ((select Z_PK from ZJOURNAL where ZIDLOCAL = ?),"
                + " ?,?,?,?,?,?,?,?,?,?,0)";
    }

    @Override
    public void bindValues(SqlStatement statement, int index, GuideDataStore store) {
        statement.bindString(1, idLocal);
        statement.bindString(2, idLocal);
        statement.bindInt(3, id);
        statement.bindString(4, name);
        statement.bindInt(5, privacy);
        statement.bindInt(6, userId);
        statement.bindInt(7, travelId);
        statement.bindInt(8, isMain ? 1 : 0);
        statement.bindLong(9, TimeUtils.toEpochSeconds(createdAt));
        statement.bindLong(10, TimeUtils.toEpochSeconds(updatedAt));
        statement.bindLong(11, TimeUtils.toEpochSeconds(sharedAt));
        // The entries it holds are written with it, under their share ids (a merge drops them before the journal's own save).
        for (int i = 0; journalEntries != null && i < journalEntries.length; i++) {
            journalEntries[i].journalIdLocal = idLocal;
            store.saveRecord(journalEntries[i], -1);
        }
    }
}
