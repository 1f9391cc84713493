package app.poi2;

import android.os.Parcel;
import android.text.Spanned;
import android.text.TextUtils;

public final class GeoMarker extends ListItem {
    public static final Creator<GeoMarker> CREATOR = new Creator<GeoMarker>() {
        @Override
        public GeoMarker createFromParcel(Parcel in) {
            return new GeoMarker(in);
        }

        @Override
        public GeoMarker[] newArray(int size) {
            return new GeoMarker[size];
        }
    };

    public Spanned richText;
    public String label;
    public int order;
    /** The web address of the stop's picture that its info card shows. */
    public String pictureUrl;

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Superclass fields are written first. Whatever reads this parcel must take them, then
        // richText, then label, then order and pictureUrl, in this order.
        super.writeToParcel(out, flags);
        TextUtils.writeToParcel(this.richText, out, flags);
        out.writeString(this.label);
        out.writeInt(this.order);
        out.writeString(this.pictureUrl);
    }

    public GeoMarker(double lat, double lng) {
        super(lat, lng);
    }

    /** Reads a marker that writeToParcel wrote. */
    GeoMarker(Parcel in) {
        super(in);
        richText = (Spanned) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        label = in.readString();
        order = in.readInt();
        pictureUrl = in.readString();
    }
}
