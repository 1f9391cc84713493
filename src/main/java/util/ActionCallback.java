package util;

/** Acts on a link of a shown text: the address or tag the user tapped. */
public interface ActionCallback {
    void onAction(String link);
}
