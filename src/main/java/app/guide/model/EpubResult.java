package app.guide.model;

/**
 * An epub prepared for reading: the epub's file name and the html page beside it that opens it
 * (the page names the epub relative to itself).
 */
public final class EpubResult {
    public final String fileName;
    public final String htmlPath;

    public EpubResult(String fileName, String htmlPath) {
        this.fileName = fileName;
        this.htmlPath = htmlPath;
    }
}
