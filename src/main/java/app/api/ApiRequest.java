package app.api;

/**
 * A request that a screen posts on the map browser's view model for the screens that watch it,
 * told apart by its kind: kind 1 asks them to refresh (the checkout panel posts it when it closes),
 * and the display options dialog answers kind 2 with a kind 1 request.
 */
public final class ApiRequest {

    public final int kind;

    public ApiRequest(int kind) {
        this.kind = kind;
    }
}
