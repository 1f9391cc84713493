/*
 * Builds image URLs on a fixed CDN host and passes them through ApiEndpoints.url, so a configured
 * server replaces the scheme and host. Image versions are percent-encoded as a path segment.
 */
package app.remote;

import app.util.AppUtils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public abstract class ImageUrls {
    public static final Locale usLocale = Locale.US;

    public static String getAirlineLogoUrl(String code) {
        return ApiEndpoints.url("https://cdn.vendor.example/assets/images/manage/airline-logos-small/" + code + ".png");
    }

    public static String getImageUrl(int imageId, String imageVersion) {
        try {
            // If encoding throws, the version is used as given.
            imageVersion = encodeSegment(imageVersion);
        } catch (Exception ignored) {}
        return ApiEndpoints.url("https://cdn.vendor.example/img/" + imageId + "/original/" + imageVersion);
    }

    /**
     * Percent-encodes every byte that is not printable ASCII or that is unsafe in a URL path.
     */
    public static String encodeSegment(String str) {
        String result;

        // A blank version becomes empty, so the URL ends in /original/.
        if (AppUtils.isBlank(str)) {
            return "";
        }

        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder(bytes.length);
        for (int i = 0; i < bytes.length; i++) {

            int c = bytes[i];

            // Bytes are signed, so adding 256 maps them to 0 to 255; e.g. byte -61 becomes 195 and
            // is written as %C3.
            if (c < 0) {
                c += 256;
            }

            // For example, a space (32) becomes %20 and a double quote (34) becomes %22.
            if (c <= 32 || c >= 127 || c == 34 || c == 37 || c == 60 || c == 62 || c == 32 || c == 91 || c == 92 || c == 93 || c == 94 || c == 96 || c == 123 || c == 124 || c == 125) {
                out.append(String.format("%%%02X", c));
            } else {
                out.append((char) c);
            }
        }

        result = out.toString();
        return result;
    }
}
