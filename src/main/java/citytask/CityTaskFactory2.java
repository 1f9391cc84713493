package citytask;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The picture a PictureFragment shows, handed in its arguments: its key (the name it is stored and
 * cached under), its file name and the folder it sits in.
 */
public final class CityTaskFactory2 implements Parcelable {
    public final String key;
    public final String fileName;
    public final String folderLabel;

    public CityTaskFactory2(String key, String fileName, String folderLabel) {
        this.key = key;
        this.fileName = fileName;
        this.folderLabel = folderLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(key);
        out.writeString(fileName);
        out.writeString(folderLabel);
    }

    public static final Creator<CityTaskFactory2> CREATOR = new Creator<CityTaskFactory2>() {
        @Override
        public CityTaskFactory2 createFromParcel(Parcel in) {
            return new CityTaskFactory2(in.readString(), in.readString(), in.readString());
        }

        @Override
        public CityTaskFactory2[] newArray(int size) {
            return new CityTaskFactory2[size];
        }
    };
}
