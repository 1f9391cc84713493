package app.sync;

/**
 * The pictures archive of one subject of a guide's city: the subject and the archive's address.
 */
public final class CityPicture {
    public int subjectId;
    public String url;
}
