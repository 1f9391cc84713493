package app.deeplink;

import android.app.Application;
import android.util.SparseArray;

import app.account.UserPreferences;

import app.ancillary.AncillaryModel;
import app.poi2.GroupInfo;

import com.velbevik.dao.model.container.travel.TravelRole;
import com.zentatec.ngx.SKCoordinate;

import org.json.JSONArray;
import org.json.JSONObject;

import pictures.PictureAndCaption;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import supportchat.SupportChat;

/**
 * The current trip as its screens show it: its voyage, dates and the user's role in it, its header
 * pictures, info rows and menu, the remembered spot (a ship or a place) with its location, and the
 * airline's manage-booking and online check-in offers.
 */
public final class ManageFlightInfo {
    public int id;
    public int voyageId;
    public String voyageName;
    public String title;
    public String status;
    public TravelRole role;
    public int ownerId;
    public boolean canEdit;
    public boolean readOnly;
    public boolean shareable;
    /** Tracking is limited for this trip. */
    public boolean restricted;
    public LocalDateTime[] dates;
    public OffsetDateTime[] dateRange;
    public GroupInfo group;
    public AncillaryModel ancillary;
    public DownloadOption downloadOption;
    public boolean downloadDisabled;
    /** The header pictures, by position (an address each, no caption). */
    public SparseArray<PictureAndCaption> pictures = new SparseArray<>();
    public List infoItems = new ArrayList();
    public List menuItems = new ArrayList();
    public ArrayList tripIndexes = new ArrayList();
    /** The remembered spot. */
    public SKCoordinate coordinate;
    /** A spot may be remembered: the trip is under way. */
    public boolean enabled;
    /** The spot remembered is the ship's: the trip has a cruise. */
    public boolean rememberShip;
    public boolean canManageFlight;
    public boolean canOnlineCheckIn;
    public String manageWebsite;
    public String manageLocation;

    /** Opens the support chat about this trip, as {@link #startChat()}. */
    public void open() {
        startChat();
    }

    /** Opens the agency's support chat about this trip: its name, filed under its voyage id. */
    public void startChat() {
        SupportChat.start(voyageName, Arrays.asList("voyage_" + voyageId));
    }

    /** The trip's offline download choice, shown by its name. */
    public static final class DownloadOption {
        public String name;
    }

    /** No trip: none was found, or it has no id. */
    public static boolean isEmpty(ManageFlightInfo info) {
        return info == null || info.id < 1;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /** A spot is remembered for the trip (its screen's remember switch is on). */
    public boolean isActive() {
        return hasLocation();
    }

    /** The header shows the trip's pictures behind its texts. */
    public boolean hasCover() {
        return pictures != null && pictures.size() > 0;
    }

    /** The remembered spot has a place on the map. */
    public boolean hasLocation() {
        if (coordinate == null) {
            return false;
        }
        double latitude = coordinate.getLatitude();
        double longitude = coordinate.getLongitude();
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180
                && !(latitude == 0 && longitude == 0);
    }

    /** The menu's links to the trip's own pages, shown only with a trip. */
    private static final HashSet<String> TRIP_LINKS = new HashSet<>(Arrays.asList("mtrip://about_trip",
            "mtrip://journal", "mtrip://expense", "mtrip://guide_documents", "mtrip://booking_options",
            "mtrip://explore_map", "mtrip://tour_leader", "mtrip://other_travellers_overview", "mtrip://vcc"));

    /**
     * Sets the menu's state and fills the menu (and the trip header's rows, infoItems) from the
     * server's entries, in their order: an entry for each item whose link the app opens (one of
     * UserPreferences.deepLinks, a web page or a file),
     * except adding to a trip unless the user may edit and the group lets its travellers make trips,
     * the contact page unless the group lists a way to reach it, the trip's own pages without a trip
     * and the share pages unless the trip is shareable. An item gives its "id", "name", "translations"
     * (titles by language), "symbol" (icon glyph), "deep_link", "url", "file_name", "file_type" and
     * "locked" (signed-in travellers only).
     */
    public void setupMenu(boolean canCreateTrip, boolean hasContacts, boolean hasTrip, boolean canEdit, boolean shareable,
            boolean restricted, JSONArray items, boolean downloadDisabled, Application application) {
        this.canEdit = canEdit;
        this.readOnly = !canEdit;
        this.shareable = shareable;
        this.restricted = restricted;
        this.downloadDisabled = downloadDisabled;
        menuItems.clear();
        infoItems.clear();
        List known = UserPreferences.getInstance(application).deepLinks;
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            DocumentRequest entry = new DocumentRequest(item.optInt("id", -1));
            entry.deepLink = item.optString("deep_link", "");
            entry.url = item.optString("url", "");
            entry.isLink = !entry.url.isEmpty() || entry.deepLink.startsWith("http");
            entry.isFile = "mtrip://and_doc".equalsIgnoreCase(entry.deepLink);
            String link = entry.deepLink.toLowerCase(java.util.Locale.ROOT);
            boolean shown = entry.isLink || known.contains(link)
                    || link.startsWith("mtrip://deeplink") || link.startsWith("mtrip://article");
            if (!shown || "mtrip://add_voyage_items".equals(link) && !(canCreateTrip && canEdit)
                    || "mtrip://contact".equals(link) && !hasContacts || TRIP_LINKS.contains(link) && !hasTrip
                    || link.startsWith("mtrip://share") && !shareable) {
                continue;
            }
            entry.title = item.optString("name", "");
            entry.titles = item.optJSONObject("translations");
            entry.symbol = item.optString("symbol", "");
            entry.fileName = item.optString("file_name", "");
            entry.fileType = item.optString("file_type", "");
            entry.locked = item.optBoolean("locked");
            menuItems.add(entry);
            infoItems.add(entry);
        }
    }

    /**
     * Takes the header pictures from the server's list: each entry is the picture's address, or an
     * object with its "url".
     */
    public void setHeaderPictures(JSONArray array) {
        pictures.clear();
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject picture = array.optJSONObject(i);
            String url = picture != null ? picture.optString("url", "") : array.optString(i, "");
            if (!url.isEmpty()) {
                pictures.put(i, new PictureAndCaption(null, url, false));
            }
        }
    }
}
