package app.session;

/**
 * What the place editor was opened for, kept from its show call to its creation: editing a place
 * (true) or adding one.
 */
public final class PoiSession {
    private static final PoiSession INSTANCE = new PoiSession();

    public boolean isEditing;

    public static PoiSession instance() {
        return INSTANCE;
    }
}
