package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.poi2.Poi;
import app.poi2.TravelDocument;
import th.PoiListItem;

/** The Parcelable creator of POI list rows (kind 25), travel documents (kind 26) and places (kind 27). */
public final class DocumentCreator implements Parcelable.Creator {
    private final int kind;

    public DocumentCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        if (kind == 25) {
            return new PoiListItem(parcel);
        }
        if (kind != 26) {
            return new Poi(parcel);
        }
        // The order in which TravelDocument.writeToParcel writes them.
        TravelDocument document = new TravelDocument();
        document.key = parcel.readString();
        document.id = parcel.readInt();
        document.fileName = parcel.readString();
        document.url = parcel.readString();
        document.creatorId = parcel.readInt();
        document.description = parcel.readString();
        document.presignedUrl = parcel.readString();
        document.localPath = parcel.readString();
        document.tripId = parcel.readInt();
        document.order = parcel.readInt();
        document.downloadStatus = parcel.readInt();
        document.local = parcel.readInt() == 1;
        return document;
    }

    @Override
    public Object[] newArray(int size) {
        return kind == 25 ? new PoiListItem[size] : kind == 26 ? new TravelDocument[size] : new Poi[size];
    }
}
