package app.poi2;

/**
 * How to book a place: its booking web page alone (useWebsite), or the phone, website and email
 * of its booking info.
 */
public final class BookingContact {
    public boolean useWebsite;
    public String webUrl;
    public String phone;
    public String website;
    public String email;
}
