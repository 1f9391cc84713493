package app.city;

/**
 * A file of a guide that the device keeps: its path under the guide's folder and the time, in
 * epoch seconds, of its last change on the server.
 */
public final class CachedFileInfo {
    public String realPath;
    public long updatedTimestamp;
}
