/*
 * Callback through which review screens ask their host to reload once a review has been saved.
 */
package ratereview;

public interface ReviewRefreshListener {

    public void refresh();
}
