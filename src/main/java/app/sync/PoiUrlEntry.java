package app.sync;

/**
 * One file of a guide's data as the download index lists it: its address and when it was
 * published, in epoch seconds. A timestamp of -1 asks for the file to be fetched again.
 */
public class PoiUrlEntry {
    public String url;
    public long timestamp;
}
