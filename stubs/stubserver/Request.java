package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in for the app's own back ends (see StubServer): one request as the app's
 * client sends it, with its query, JSON body, multipart parts and the encrypted X-mTrip-Dict
 * dictionary read in the form the client writes them.
 */
final class Request {
    /**
     * The keys the client encrypts with, in its form (AES/CBC/PKCS5, the key's UTF-8 bytes padded
     * to 16 as key and IV): the empty key that this build's empty hidden key parts give, and the
     * literal key of the binding call. Hidden keys are not decoded: a dictionary sealed with one
     * stays unread.
     */
    private static final String[] KEYS = {"", "YOUR_16_CHAR_KEY"};

    final String method;
    final String path;
    final Map<String, String> query = new LinkedHashMap<>();
    final byte[] body;
    final String contentType;
    final String host;
    private final HttpExchange exchange;
    private Map<String, Part> parts;

    /** A part of a multipart body: its file name (null for a plain field), type and bytes. */
    static final class Part {
        String fileName;
        String contentType = "application/octet-stream";
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod().toUpperCase();
        // The client builds some URLs with "//" after the host; paths are read with single slashes. The raw request
        // target is read, since a URI takes "//v1/..." for an authority ("v1") and a path without it.
        path = exchange.getRequestURI().getRawSchemeSpecificPart().replaceFirst("\\?.*", "").replaceAll("/{2,}", "/");
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        contentType = type == null ? "" : type;
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        host = hostHeader != null ? hostHeader : "127.0.0.1:" + exchange.getLocalAddress().getPort();
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The server's own root as this client reaches it, for the URLs that answers hand out. */
    String base() {
        return "http://" + host;
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The JSON object of the body; an empty object when the body holds none. */
    JSONObject json() {
        Object value = jsonValue();
        return value instanceof JSONObject ? (JSONObject) value : new JSONObject();
    }

    /** The body's JSON object or array, or null. */
    Object jsonValue() {
        String text = text().trim();
        try {
            if (text.startsWith("{")) {
                return new JSONObject(text);
            }
            if (text.startsWith("[")) {
                return new JSONArray(text);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The client's dictionary: the X-mTrip-Dict header, else the body itself (the encrypted
     * bytes, their Base64 text, a form field holding that text, or plain JSON). Empty when none
     * can be read.
     */
    JSONObject dict() {
        JSONObject header = sealed(header("X-mTrip-Dict"));
        if (header != null) {
            return header;
        }
        JSONObject json = json();
        if (json.length() > 0) {
            return json;
        }
        JSONObject fromBody = open(body);
        if (fromBody == null) {
            fromBody = sealed(text());
        }
        if (fromBody == null && contentType.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : text().split("&")) {
                fromBody = sealed(decode(pair.substring(pair.indexOf('=') + 1)));
                if (fromBody != null) {
                    break;
                }
            }
        }
        return fromBody != null ? fromBody : new JSONObject();
    }

    /** A Base64 text of encrypted JSON, opened; null when it is not one. */
    static JSONObject sealed(String base64) {
        if (base64 == null || base64.trim().isEmpty()) {
            return null;
        }
        try {
            return open(Base64.getMimeDecoder().decode(base64.trim()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Encrypted JSON bytes opened with one of the client's keys; null when none opens them. */
    static JSONObject open(byte[] sealed) {
        if (sealed.length == 0 || sealed.length % 16 != 0) {
            return null;
        }
        for (String key : KEYS) {
            try {
                byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                return new JSONObject(new String(cipher.doFinal(sealed), StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * The login and password of the Basic Authorization header, or of an "Authorization" field of
     * the body; a bare (or Bearer) token comes as the password of an empty login.
     */
    String[] basicAuth() {
        String value = header("Authorization");
        if (value == null) {
            value = json().optString("Authorization", null);
        }
        if (value == null) {
            return null;
        }
        if (!value.regionMatches(true, 0, "Basic ", 0, 6)) {
            return new String[]{"", value.replaceFirst("(?i)^Bearer ", "").trim()};
        }
        try {
            String pair = new String(Base64.getMimeDecoder().decode(value.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            return colon < 0 ? null : new String[]{pair.substring(0, colon), pair.substring(colon + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The parts of a multipart/form-data body by name (repeated names keep the last, "[]" names get an index). */
    Map<String, Part> parts() {
        if (parts != null) {
            return parts;
        }
        parts = new LinkedHashMap<>();
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundaryText = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] boundary = ("--" + boundaryText).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headerStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headerStart);
            if (next < 0 || headerStart > body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            Part part = new Part();
            String name = null;
            for (String line : new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                } else if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    part.fileName = attribute(line, "filename");
                }
            }
            // The part's bytes end with the CRLF that comes before the next boundary.
            part.bytes = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            if (name != null) {
                parts.put(name.contains("[]") ? name.replace("[]", "[" + parts.size() + "]") : name, part);
            }
            start = next;
        }
        return parts;
    }

    private static String attribute(String line, String key) {
        int at = line.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        return line.substring(from, line.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
