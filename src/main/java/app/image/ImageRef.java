package app.image;

import android.text.TextUtils;

import java.util.Objects;

/**
 * A picture to show: the name of its file, the web address it is downloaded from when the file is
 * not there yet, and the folder the file is kept in (null for the loader's default folder).
 */
public final class ImageRef {

    public final String fileName;
    public final String url;
    public final String directory;

    public ImageRef(String fileName, String url) {
        this(fileName, url, null);
    }

    public ImageRef(String fileName, String url, String directory) {
        this.fileName = fileName;
        this.url = url;
        this.directory = directory;
    }

    /**
     * Whether the reference names a picture that can be shown: a file name or a web address.
     */
    public static boolean isValid(ImageRef image) {
        return image != null && (!TextUtils.isEmpty(image.fileName) || !TextUtils.isEmpty(image.url));
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ImageRef)) return false;
        ImageRef that = (ImageRef) other;
        return Objects.equals(fileName, that.fileName) && Objects.equals(url, that.url)
                && Objects.equals(directory, that.directory);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileName, url, directory);
    }
}
