package links;

/**
 * A place's external page as its description gives it: the web address and the name of the
 * source it comes from. A Viator page's address is asked of the server when it is opened.
 */
public final class ExternalLink {
    public final String url;
    public final String sourceName;
    public final boolean isViator;

    public ExternalLink(String url, String sourceName) {
        this.url = url;
        this.sourceName = sourceName;
        this.isViator = "viator".equalsIgnoreCase(sourceName);
    }
}
