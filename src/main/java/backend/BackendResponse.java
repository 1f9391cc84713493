/*
 * An immutable pair of a status and a retry delay in milliseconds, with value-based equality.
 */
package backend;

public final class BackendResponse {
    public final ResponseStatus status;
    public final long nextRequestWaitMillis;

    public BackendResponse(ResponseStatus responseStatus, long nextRequestWaitMillis) {
        // The status is required; equals and hashCode call into it without null checks.
        if (responseStatus == null) {
            throw new NullPointerException("Null status");
        }
        this.status = responseStatus;
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BackendResponse) {
            BackendResponse backendResponse = (BackendResponse) o;
            if (this.status.equals(backendResponse.status)) {
                if (this.nextRequestWaitMillis == backendResponse.nextRequestWaitMillis) {
                    return true;
                }
            }
        }
        return false;
    }

    public final int hashCode() {
        // Mixes the status hash with the delay folded to 32 bits. For a delay of 5000, the high
        // half is zero, so the fold is simply 5000.
        int iHashCode = (this.status.hashCode() ^ 1000003) * 1000003;
        long j = this.nextRequestWaitMillis;
        return iHashCode ^ ((int) (j ^ (j >>> 32)));
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("BackendResponse{status=");
        sb.append(this.status);
        sb.append(", nextRequestWaitMillis=");
        return android.support.v4.media.StringHelpers.appendValue(sb, this.nextRequestWaitMillis, "}");
    }
}
