package model;

/** Two results of one load, e.g. the ids read and the map from each key to its id. */
public final class ResultPair {
    public final Object first;
    public final Object second;

    public ResultPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
