package app.poi2;

import android.os.Parcel;
import android.text.Spanned;
import android.text.TextUtils;

public final class GeoMarker extends ListItem {
    public Spanned richText;
    public String label;
    public int order;
    /** The web address of the stop's picture that its info card shows. */
    public String pictureUrl;

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Superclass fields are written first. Whatever reads this parcel must take them, then
        // richText, then label, in this order.
        super.writeToParcel(out, flags);
        TextUtils.writeToParcel(this.richText, out, flags);
        out.writeString(this.label);
    }

    public GeoMarker(double lat, double lng) {
        super(lat, lng);
    }
}
