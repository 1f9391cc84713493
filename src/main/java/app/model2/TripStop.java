package app.model2;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.net.Uri;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import app.geo.GeoPoint;
import app.poi2.DataSource;
import app.poi2.Poi;
import app.util.AppUtils;
import app.util.UserSession;

/**
 * A trip journal entry as the screens edit it: a note (2), a picture (1) or a video (7) in a
 * journal, where and when it was taken, the place it is about and who wrote it. A position of -500
 * is unknown. An entry that has no local id yet has not been stored.
 */
public class TripStop extends GeoPoint {
    /** 1 picture, 2 note, 7 video. */
    public int sourceId;
    /** The journal's local id and share id. */
    public String sourcePath;
    public int parentId = -1;
    /** The entry's local id and share id. */
    public String uuid;
    public int idShare = -1;
    public String note;
    public String imageFileName;
    public String videoPath;
    /** When the entry was taken, and its day. */
    public OffsetDateTime createdAt;
    public OffsetDateTime date;
    /** When the entry was stored and last changed. */
    public OffsetDateTime openTime;
    public OffsetDateTime closeTime;
    /** The place: its id, share id, local id and name. */
    public int orderIndex = -1;
    public int categoryId = -1;
    public String poiName;
    public String title;
    /** The place's subject: its id, colour and symbol. */
    public int tripId;
    public int visitCount;
    public String caption;
    /** The writer's user id and name. */
    public int regionId;
    public String addressLine;

    public TripStop(int sourceId, String journalIdLocal) {
        super(-500, -500);
        this.sourceId = sourceId;
        this.sourcePath = journalIdLocal;
        setCreatedAt(OffsetDateTime.now());
    }

    /** An entry about the place, placed where it is. */
    public TripStop(Poi poi, int sourceId, String journalIdLocal) {
        this(sourceId, journalIdLocal);
        this.latitude = poi.latitude;
        this.longitude = poi.longitude;
        this.orderIndex = poi.rowId;
        this.categoryId = poi.shareId;
        this.poiName = poi.idLocal;
        this.title = poi.name;
        this.tripId = poi.subjectId;
        this.visitCount = poi.mainColor;
        this.caption = poi.symbol;
    }

    /**
     * A picture or a video to be copied from the uri: it gets its file names in the journal's
     * folder (a video also a picture, its thumbnail) and the signed-in user as writer.
     */
    public TripStop(Uri uri, int sourceId, String journalIdLocal, Activity activity) {
        this(sourceId, journalIdLocal);
        String name = AppUtils.generateLocalName();
        this.imageFileName = name + ".jpg";
        if (sourceId == 7) {
            this.videoPath = name + ".mp4";
        }
        loadAddress(activity);
    }

    /** The writer: the signed-in user's id and name. */
    public final void loadAddress(Context context) {
        DataSource user = UserSession.getInstance(context).getCurrentUser(context);
        this.regionId = user.id;
        String fullName = (AppUtils.nullToDefault(user.firstName, "") + " " + AppUtils.nullToDefault(user.lastName, "")).trim();
        this.addressLine = fullName.isEmpty() ? user.name : fullName;
    }

    /** The time the entry was taken; its day is that of its local clock. */
    public final void setCreatedAt(OffsetDateTime time) {
        this.createdAt = time;
        this.date = time == null ? null : time.withOffsetSameLocal(ZoneOffset.UTC);
    }

    /** Where the entry was taken; no location leaves it as it is. */
    public final void setCoordinate(Location location) {
        if (location != null) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
        }
    }

    /** True until the entry has been stored. */
    public final boolean isNew() {
        return AppUtils.isBlank(uuid);
    }
}
