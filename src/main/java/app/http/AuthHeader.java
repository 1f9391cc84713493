package app.http;

import okhttp3.Headers;

/**
 * The headers a request is sent with, in the order they were added; mostly the one that
 * authenticates it.
 */
public final class AuthHeader {

    public final Headers.Builder headers = new Headers.Builder();

    public AuthHeader() {
    }

    public AuthHeader(String name, String value) {
        add(name, value);
    }

    public AuthHeader add(String name, String value) {
        headers.add(name, value);
        return this;
    }
}
