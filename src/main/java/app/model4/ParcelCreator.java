/*
 * A single Parcelable.Creator whose fixed type number picks what it rebuilds from a Parcel. Type 0
 * is ChatMessage, types 1 to 21 are media3 metadata classes, and any other number falls to
 * TimeSignalCommand. Most branches forward to that class's own CREATOR. Types 0, 12, 15 and 16
 * read the parcel fields themselves, in a fixed order. Type 20 reads nothing. newArray uses the
 * same numbering, so a new type has to be added to both switches at the same number.
 */
package app.model4;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.ImmutableList;


import java.util.ArrayList;



public final class ParcelCreator implements Parcelable.Creator {
    /**
     * Set once at construction. Each instance serves one type only, and ChatMessage.CREATOR uses
     * 0.
     */
    public final int type;

    public ParcelCreator(int i) {
        this.type = i;
    }

    public final Object createFromParcel(Parcel parcel) {
        switch (this.type) {
            case 0:
                ChatMessage item = new ChatMessage();
                // Fields are read in the order ChatMessage.writeToParcel writes them: key, then
                // imageFileName. Everything else keeps its defaults, and archived is set to false
                // explicitly.
                item.archived = false;
                item.key = parcel.readString();
                item.imageFileName = parcel.readString();
                return item;
            case 1:
                return androidx.media3.extractor.metadata.icy.IcyHeaders.CREATOR.createFromParcel(parcel);
            case 2:
                return androidx.media3.extractor.metadata.icy.IcyInfo.CREATOR.createFromParcel(parcel);
            case 3:
                return androidx.media3.extractor.metadata.id3.ApicFrame.CREATOR.createFromParcel(parcel);
            case 4:
                return androidx.media3.extractor.metadata.id3.BinaryFrame.CREATOR.createFromParcel(parcel);
            case 5:
                return androidx.media3.extractor.metadata.id3.ChapterFrame.CREATOR.createFromParcel(parcel);
            case 6:
                return androidx.media3.extractor.metadata.id3.ChapterTocFrame.CREATOR.createFromParcel(parcel);
            case 7:
                return androidx.media3.extractor.metadata.id3.CommentFrame.CREATOR.createFromParcel(parcel);
            case 8:
                return androidx.media3.extractor.metadata.id3.GeobFrame.CREATOR.createFromParcel(parcel);
            case 9:
                return androidx.media3.extractor.metadata.id3.InternalFrame.CREATOR.createFromParcel(parcel);
            case 10:
                return androidx.media3.extractor.metadata.id3.MlltFrame.CREATOR.createFromParcel(parcel);
            case 11:
                return androidx.media3.extractor.metadata.id3.PrivFrame.CREATOR.createFromParcel(parcel);
            case 12:
                // The layout is id, description, then a string array of values. The getClass calls
                // throw NullPointerException when the id or the array reads back as null, while
                // the description may be null.
                String readString = parcel.readString();
                readString.getClass();
                String readString2 = parcel.readString();
                String[] strings = parcel.createStringArray();
                strings.getClass();
                // Guava's ImmutableList.copyOf rejects null elements, so a null entry in the array
                // fails here.
                ImmutableList values = ImmutableList.copyOf(strings);
                return new androidx.media3.extractor.metadata.id3.TextInformationFrame(readString, readString2, values);
            case 13:
                return androidx.media3.extractor.metadata.id3.UrlLinkFrame.CREATOR.createFromParcel(parcel);
            case 14:
                return androidx.media3.extractor.metadata.mp4.MotionPhotoMetadata.CREATOR.createFromParcel(parcel);
            case 15:
                ArrayList arrayList = new ArrayList();
                // List elements are resolved through the class loader of SlowMotionData.Segment.
                parcel.readList(arrayList, androidx.media3.extractor.metadata.mp4.SlowMotionData.Segment.class.getClassLoader());
                // The segments read into the list are passed straight to the constructor.
                return new androidx.media3.extractor.metadata.mp4.SlowMotionData(arrayList);
            case 16:
                // Read as two longs then an int: start, end and speed divisor.
                long readLong = parcel.readLong();
                long readLong2 = parcel.readLong();
                int readInt = parcel.readInt();
                return new androidx.media3.extractor.metadata.mp4.SlowMotionData.Segment(readLong, readLong2, readInt);
            case 17:
                return androidx.media3.extractor.metadata.mp4.SmtaMetadataEntry.CREATOR.createFromParcel(parcel);
            case 18:
                return androidx.media3.extractor.metadata.scte35.PrivateCommand.CREATOR.createFromParcel(parcel);
            case 19:
                return androidx.media3.extractor.metadata.scte35.SpliceInsertCommand.CREATOR.createFromParcel(parcel);
            case 20:
                // Nothing is read, so a parcel for this type must carry no fields.
                return new androidx.media3.extractor.metadata.scte35.SpliceNullCommand();
            case 21:
                return androidx.media3.extractor.metadata.scte35.SpliceScheduleCommand.CREATOR.createFromParcel(parcel);
            default:
                // Any type number outside 0 to 21 ends up here.
                return androidx.media3.extractor.metadata.scte35.TimeSignalCommand.CREATOR.createFromParcel(parcel);
        }
    }

    /**
     * The array type for each number must match the object that createFromParcel builds for the
     * same number.
     */
    public final Object[] newArray(int i) {
        switch (this.type) {
            case 0:
                return new ChatMessage[i];
            case 1:
                return new androidx.media3.extractor.metadata.icy.IcyHeaders[i];
            case 2:
                return new androidx.media3.extractor.metadata.icy.IcyInfo[i];
            case 3:
                return new androidx.media3.extractor.metadata.id3.ApicFrame[i];
            case 4:
                return new androidx.media3.extractor.metadata.id3.BinaryFrame[i];
            case 5:
                return new androidx.media3.extractor.metadata.id3.ChapterFrame[i];
            case 6:
                return new androidx.media3.extractor.metadata.id3.ChapterTocFrame[i];
            case 7:
                return new androidx.media3.extractor.metadata.id3.CommentFrame[i];
            case 8:
                return new androidx.media3.extractor.metadata.id3.GeobFrame[i];
            case 9:
                return new androidx.media3.extractor.metadata.id3.InternalFrame[i];
            case 10:
                return new androidx.media3.extractor.metadata.id3.MlltFrame[i];
            case 11:
                return new androidx.media3.extractor.metadata.id3.PrivFrame[i];
            case 12:
                return new androidx.media3.extractor.metadata.id3.TextInformationFrame[i];
            case 13:
                return new androidx.media3.extractor.metadata.id3.UrlLinkFrame[i];
            case 14:
                return new androidx.media3.extractor.metadata.mp4.MotionPhotoMetadata[i];
            case 15:
                return new androidx.media3.extractor.metadata.mp4.SlowMotionData[i];
            case 16:
                return new androidx.media3.extractor.metadata.mp4.SlowMotionData.Segment[i];
            case 17:
                return new androidx.media3.extractor.metadata.mp4.SmtaMetadataEntry[i];
            case 18:
                return new androidx.media3.extractor.metadata.scte35.PrivateCommand[i];
            case 19:
                return new androidx.media3.extractor.metadata.scte35.SpliceInsertCommand[i];
            case 20:
                return new androidx.media3.extractor.metadata.scte35.SpliceNullCommand[i];
            case 21:
                return new androidx.media3.extractor.metadata.scte35.SpliceScheduleCommand[i];
            default:
                return new androidx.media3.extractor.metadata.scte35.TimeSignalCommand[i];
        }
    }
}
