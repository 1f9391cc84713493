package app.model;

import com.ceag.app.R;

/**
 * The topics of a place's information that a correction can be written for, as their titles'
 * string ids: the report sends the title as its topic, and MapPlace gives each its column.
 */
public final class InfoType {
    public static final int CONTACT_INFOS = R.string.Address___Contact;
    public static final int OPENING_HOURS = R.string.Opening_Hours;
    public static final int PRICING_INFOS = R.string.Prices;
    public static final int TRANSPORT_INFOS = R.string.Transport;

    private InfoType() {
    }
}
