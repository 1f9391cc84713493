package app.deeplink;

import com.velbevik.dao.model.container.travel.TravelRole;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;

/**
 * The sync state of the main trip, as the background sync and the download worker read it: which trip
 * and role, when it was last synced, its booking, and the state of its location tracking.
 */
public final class DownloadRecord {
    public int tripId;
    /** The user's role in the trip, which the voyage is fetched as. */
    public TravelRole tripFile;
    /** Negative when the last download failed. */
    public int status;
    public OffsetDateTime lastSync;
    /** The server asked for a fresh download. */
    public boolean needsRefresh;
    public boolean hasBookingDate;
    public OffsetDateTime bookingDate;
    public String bookingStatus;
    /** When the trip ends; after it the trip is finished. */
    public OffsetDateTime endDate;
    /** Start and end of the location tracking window. */
    public LocalDateTime[] locationTimes;
    public boolean requirementsAccepted;
    public boolean hasTransitions;
    public boolean manualLock;
    public boolean workingLock;

    public boolean isFinished() {
        return endDate != null && endDate.isBefore(OffsetDateTime.now());
    }
}
