package app.guide.query;

/** SQL pieces on the places of a subject. */
public final class PoiQueries {

    /** Counts the subject's active, shown places marked favourite: above 0 when it has one. */
    public static final String favoritePoiQuery = "SELECT count(ZPOI.Z_PK) FROM ZPOI WHERE ZPOI.ZSUBJECT = ZSUBJECT.ZIDMTRIP"
            + " AND ZPOI.ZFAVORITE = 1 AND ZPOI.ZISACTIVE = 1 AND ZPOI.ZHIDDEN = 0";

    private PoiQueries() {
    }
}
