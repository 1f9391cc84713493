package covid;

import org.json.JSONObject;

/**
 * One of a transport's health-safety measures, as the flight's amenities list them: its title,
 * its description and its picture (a file name in the pictures folder it names).
 */
public final class CovidAmenityItem {
    public final String title;
    public final String description;
    public final String picture;
    public final String pictureFolder;

    public CovidAmenityItem(JSONObject json) {
        this.title = json.optString("title", null);
        this.description = json.optString("description", null);
        this.picture = json.optString("picture", null);
        this.pictureFolder = json.optString("picture_folder", "");
    }
}
