package models;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.account.UserPreferences;
import app.base.BaseViewModel;

/**
 * The guides list of the container screen (GuidesActivity): the guides the signed-in user may open,
 * as the login stored them (the guides call's "guides", one JSON object a guide: its name, its
 * titles by language, its languages and its number of places), in their order.
 */
public class GuideItem extends BaseViewModel {

    public GuideItem(Application application) {
        super(application);
    }

    /** The rows (app.poi2.GuideItem); none before a login stored the guides. */
    @Override
    public Object process(Object input, Application application) {
        ArrayList<app.poi2.GuideItem> items = new ArrayList<>();
        try {
            JSONArray guides = new JSONArray(UserPreferences.getInstance(application)
                    .getStringPref("MAIN_MAP_MTRIP_V8_MAP_VIEW_ACTIVITY", "[]"));
            for (int i = 0; i < guides.length() && isReady(); i++) {
                JSONObject guide = guides.optJSONObject(i);
                if (guide != null) {
                    items.add(new app.poi2.GuideItem(i + 1, guide.optString("name"), guide, 4, i, application));
                }
            }
        } catch (JSONException ignored) {
            // a stored value that is no list leaves the list empty
        }
        return items;
    }
}
