package app.model;

/**
 * The user's review of a place as the review dialog shows it: the place's name, its share id, the
 * review's text, the rating given and the reviewer's share id.
 */
public final class ReviewPresenter {
    public String name;
    public String text;
    public int poiIdShare;
    public float rating;
    public int user_id;
}
