package app.tripsync;

/**
 * A failure of the trip list's sync: its code (203 signed out, 505 no network, -500 no answer,
 * -501 an error of the server, or the server's own code) and whether trying again fetches from the
 * server (else the list shows what the device holds).
 */
public final class ErrorResult {
    public final int code;
    public final boolean retry;

    public ErrorResult(int code, boolean retry) {
        this.code = code;
        this.retry = retry;
    }
}
