package app.picture;

import java.util.Objects;

/**
 * A place's picture: its file name, its id on the server (used to build its address when the file
 * is not stored), and the place's symbol shown over it. Equal when name, id and symbol are.
 */
public final class ImageRef {
    public final String picture;
    public final int pictureId;
    public String symbol;

    public ImageRef(String picture, int pictureId) {
        this.picture = picture;
        this.pictureId = pictureId;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ImageRef)) {
            return false;
        }
        ImageRef that = (ImageRef) other;
        return pictureId == that.pictureId && Objects.equals(picture, that.picture) && Objects.equals(symbol, that.symbol);
    }

    @Override
    public int hashCode() {
        return Objects.hash(picture, pictureId, symbol);
    }
}
