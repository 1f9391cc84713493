/*
 * Models one guide entry: its key, localized display name, title map, languages and display flags,
 * plus the numeric id returned by `getId`. One constructor makes a placeholder, one reads a JSON
 * object together with user preferences through a Context, and one reads a bare JSON object that
 * may be null. `equals` and `hashCode` use only the key. `areContentsTheSame` compares most
 * displayed fields, so two items with the same key count as the same entry even when their content
 * differs.
 */
package app.poi2;

import android.content.Context;

import app.account.UserPreferences;
import app.list.Identifiable;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Objects;

public final class GuideItem implements Identifiable {

    public int position;
    public final int itemId;
    public final int viewType;
    public String key;
    public String name;
    public String displayName;
    public JSONArray languages;
    public JSONObject titles;
    public boolean isPremium;
    public boolean hasPoiAround;
    public boolean hasNearbyPoi;
    public boolean isFavorite;
    public int nbPoisFullVersion;
    /** The store's product id of the guide, for its purchase. */
    public String itemCode;

    /**
     * Placeholder item with view type 4 and id 1. Key, name and titles stay null, so `equals` and
     * `hashCode` see a null key.
     */
    public GuideItem() {
        hasPoiAround = false;
        isPremium = false;
        viewType = 4;
        itemId = 1;
    }

    /**
     * `jsonObject` must be non-null because it is read directly. `titles` must be assigned before
     * `localizedTitle` runs, since that method reads it. `hasNearbyPoi` is true when the
     * "KY_LIST_POI_AROUND_ME" preference for this name parses to 3, or when `UserPreferences`
     * reports accommodation always shown for this name.
     */
    public GuideItem(final int id, final String name, final JSONObject jsonObject, final int viewType, final int position, final Context context) {
        hasPoiAround = false;
        isPremium = false;
        itemId = id;
        this.viewType = viewType;
        this.position = position;
        this.name = name;
        key = name;
        // `optJSONObject` gives null when "titles" is absent. `localizedTitle` then falls back to
        // the name.
        titles = jsonObject.optJSONObject("titles");
        displayName = localizedTitle(context);
        hasNearbyPoi = AppUtils.parseIntOrMinusOne(UserPreferences.getInstance(context)
                .getStringPref("KY_LIST_POI_AROUND_ME" + name, "")) == 3 ||
                UserPreferences.isAccommodationAlwaysShown(context, name);

        nbPoisFullVersion = jsonObject.optInt("nb_pois_full_version");
    }

    /**
     * Id -200 and view type 4 are set before the null check. A null `json` therefore yields an
     * item with only those values, plus a null name and key.
     */
    public GuideItem(String name, JSONObject json) {
        hasPoiAround = false;
        isPremium = false;
        itemId = -200;
        viewType = 4;

        if (json == null) return;

        this.name = name;
        key = name;
        titles = json.optJSONObject("titles");
        languages = json.optJSONArray("languages");
        nbPoisFullVersion = json.optInt("nb_pois_full_version");
    }

    /**
     * @return never null
     */
    public final String localizedTitle(Context context) {
        // Tries the locale's language code in `titles`, then "fr", then the part of `name` after
        // its last dot. A null `titles` throws inside the first try and falls through to the name.
        // For example, name "guide.paris" with no usable title gives "paris". A name without a dot
        // is returned whole, because `lastIndexOf` gives -1 and `substring` starts at 0.
        String lang = UserPreferences.getLocale(context).getLanguage();
        String title;
        JSONObject jo = this.titles;
        try {
            title = jo.optString(lang);
            if (!AppUtils.isBlank(title)) return title;
            title = jo.optString("fr");
            if (!AppUtils.isBlank(title)) return title;
        } catch (Exception unused) {
            // ignore
        }
        title = name;
        if (!AppUtils.isBlank(title)) {
            try {
                return title.substring(title.lastIndexOf(".") + 1);
            } catch (Exception unused) {
                // ignore
            }
        }
        return "";
    }

    @Override
    public final boolean areContentsTheSame(final Object other) {
        // Expects a non-null argument, since `getClass` is called on it.
        if (GuideItem.class != other.getClass()) return false;
        final GuideItem guideItem = (GuideItem)other;

        // Only the fields below are compared: `isFavorite`, `itemCode`, `nbPoisFullVersion` and
        // `itemId` do not affect the result.
        return hasPoiAround == guideItem.hasPoiAround &&
               isPremium == guideItem.isPremium &&
               hasNearbyPoi == guideItem.hasNearbyPoi &&
               viewType == guideItem.viewType &&
               position == guideItem.position &&
               Objects.equals(key, guideItem.key) &&
               Objects.equals(displayName, guideItem.displayName) &&
               Objects.equals(languages, guideItem.languages) &&
               Objects.equals(name, guideItem.name) &&
               Objects.equals(titles, guideItem.titles);
    }

    @Override
    public final boolean equals(final Object other) {
        // Identity is the key alone, consistent with `hashCode`, so items with equal keys but
        // different titles are equal.
        if (other != null && GuideItem.class == other.getClass()) {
            final GuideItem guideItem = (GuideItem)other;
            return Objects.equals(key, guideItem.key);
        }
        return false;
    }

    @Override
    public final int getId() {
        return itemId;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(key);
    }
}
