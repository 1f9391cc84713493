package typeditem;

/**
 * A row of a mixed list that names its own view type.
 */
public interface TypedItem {

    int getType();
}
