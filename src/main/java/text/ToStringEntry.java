package text;

/**
 * One entry of a toString description: a name, its value and the next entry, so that entries
 * are appended at the tail and printed from the head in the order they were added.
 */
public class ToStringEntry {
    /** The kind of holder that made the entry. */
    public final int kind;
    public Object name;
    public Object value;
    public Object next;

    public ToStringEntry(int kind) {
        this.kind = kind;
    }
}
