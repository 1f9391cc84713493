/*
 * Holds a tag's label, kind and level; the five-argument constructor keeps only those three of its
 * arguments.
 */
package app.poi2;

public final class Tag2 {
    public String label;
    public int kind;
    public int level;

    public Tag2(
            long remoteId,
            int kind,
            String label,
            int level,
            int unused) {
        super();
        this.label = label;
        this.kind = kind;
        this.level = level;
    }

    public Tag2() {}
}
