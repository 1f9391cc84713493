package model;

/** What the premium guide offers beyond the free one: the number of its places. */
public class UpsellInfo {
    public int placeCount;
}
