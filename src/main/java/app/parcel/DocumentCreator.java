package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.poi2.Poi;
import app.poi2.TravelDocument;
import app.travel.guide.GuideItem;
import th.PoiListItem;
import visit.Visit;

/**
 * The Parcelable creator of a trip's guides (kind 2), itinerary visits (kind 9), POI list rows (kind 25), travel documents
 * (kind 26) and places (kind 27).
 */
public final class DocumentCreator implements Parcelable.Creator {
    private final int kind;

    public DocumentCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        if (kind == 2) {
            // The order in which GuideItem.writeToParcel writes them.
            GuideItem guide = new GuideItem();
            guide.cityCode = parcel.readString();
            guide.cityName = parcel.readString();
            guide.dayIndex = parcel.readInt();
            guide.extraInfo = parcel.readString();
            guide.downloadState = parcel.readInt();
            guide.destinationId = parcel.readInt();
            return guide;
        }
        if (kind == 25) {
            return new PoiListItem(parcel);
        }
        if (kind == 9) {
            // The place's fields, then the visit's own in the order Visit.writeToParcel writes them.
            Visit visit = new Visit(parcel);
            visit.subtitle4 = parcel.readString();
            visit.travelTypeCode = parcel.readString();
            visit.travelTypeLabel = parcel.readString();
            visit.extraText = parcel.readString();
            visit.extraCount = parcel.readInt();
            visit.estimatedCost = parcel.readDouble();
            visit.actualCost = parcel.readDouble();
            visit.offline = parcel.readInt() == 1;
            visit.commentCount = parcel.readInt();
            return visit;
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
        return kind == 2 ? new GuideItem[size] : kind == 9 ? new Visit[size] : kind == 25 ? new PoiListItem[size] : kind == 26 ? new TravelDocument[size] : new Poi[size];
    }
}
