package pictures;

/**
 * One page of a trip's picture carousel: the picture's file name, its address and whether it is
 * the agency's logo rather than a photo.
 */
public final class PictureAndCaption {
    public final String pictureName;
    public final String url;
    public final boolean isLogo;

    public PictureAndCaption(String pictureName, String url, boolean isLogo) {
        this.pictureName = pictureName;
        this.url = url;
        this.isLogo = isLogo;
    }
}
