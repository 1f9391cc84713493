package app.download;

import app.api.ApiResponse;

/**
 * The outcome of a download: the answer's code and text as an ApiResponse, and the error that
 * stopped it, if any.
 */
public class DownloadOutcome extends ApiResponse {

    public Throwable error;

    public DownloadOutcome(int code) {
        super(code);
    }

    public final boolean hasError() {
        return error != null || !isSuccessful();
    }

    /** A line for the logs: the code, and the error when there is one. */
    public final String getSummary() {
        return "code " + code + (error != null ? ", " + error : "");
    }
}
