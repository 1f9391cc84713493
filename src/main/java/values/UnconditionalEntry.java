package values;

import text.ToStringEntry;

/** An entry that is printed even when the description leaves out null values. */
public final class UnconditionalEntry extends ToStringEntry {
    public UnconditionalEntry(int kind) {
        super(kind);
    }
}
