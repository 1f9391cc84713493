package app.model;

import com.ceag.app.R;

/**
 * The topics of a place's correction report that have a column of their own in
 * ZSUGGESTPOICORRECTION, known by their titles' string ids.
 */
public final class MapPlace {

    private MapPlace() {
    }

    /** The column of the topic; "" for the topics stored as a type with their text. */
    public static String getColumnName(int titleId) {
        if (titleId == R.string.Address___Contact) {
            return "ZCONTACTINFOS";
        } else if (titleId == R.string.Opening_Hours) {
            return "ZOPENINGHOURS";
        } else if (titleId == R.string.Prices) {
            return "ZPRICINGINFOS";
        } else if (titleId == R.string.Transport) {
            return "ZTRANSPORTINFOS";
        }
        return "";
    }
}
