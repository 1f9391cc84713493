/*
 * Holds a fixed page number and a position that can be set later.
 */
package app.paging;

public final class ApiRequest {
    public final int pageNumber;
    public int position;

    public ApiRequest(final int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
