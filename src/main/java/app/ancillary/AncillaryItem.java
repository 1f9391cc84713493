package app.ancillary;

/**
 * An agency's service as a list shows it: its id, name, symbol and address.
 */
public final class AncillaryItem {
    public int id;
    public String name;
    public String symbol;
    public String url;
}
