package app.list;

/**
 * An item of a list that its adapters bind and diff: the id tells whether two items are the same
 * item, areContentsTheSame whether it shows the same content.
 */
public interface Identifiable {

    int getId();

    boolean areContentsTheSame(Object other);
}
