/*
 * The outcomes a BackendResponse can report; its status must never be null.
 */
package backend;

public enum ResponseStatus {
    OK,
    TRANSIENT_ERROR,
    FATAL_ERROR,
    INVALID_PAYLOAD
}
