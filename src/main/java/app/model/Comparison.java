package app.model;

/** The result of a comparison, with the value that compare and compareTo return for it. */
public enum Comparison {
    LESS(-1),
    SAME(0),
    GREATER(1);

    public final int id;

    Comparison(int id) {
        this.id = id;
    }
}
