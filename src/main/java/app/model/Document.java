package app.model;

/**
 * A legal document that the menus list: its kind ("privacy_policy", "terms_conditions" or
 * another) and the address it opens.
 */
public final class Document {
    public String type;
    public String url;
}
