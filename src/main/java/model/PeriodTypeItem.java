package model;

/**
 * A time of day a visit can be moved to (morning, afternoon, evening ...): its id and shown name.
 */
public final class PeriodTypeItem {
    public int id;
    public String name;
}
