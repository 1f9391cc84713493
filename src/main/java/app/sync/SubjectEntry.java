package app.sync;

import java.util.HashMap;

/**
 * A subject (a kind of place) of a city in the download index: its main file, its translated
 * file for each language code, and the places' popularity file.
 */
public class SubjectEntry {
    public int id;
    public PoiUrlEntry urlMain;
    public HashMap<String, PoiUrlEntry> urlLanguages;
    public PoiUrlEntry poiPopularities;
}
