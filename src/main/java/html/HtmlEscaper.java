package html;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's small HTML helpers: plain text made safe to show as HTML and back, coloured, bold and
 * linked pieces of the HTML the text views show, a web address in the short form shown to the user,
 * and the parameters of a link's query.
 */
public final class HtmlEscaper {
    /** A web address in a text: with its scheme, or starting with "www.". */
    public static final Pattern URL_PATTERN = Pattern.compile("(?:https?://|www\\.)[^\\s<>\"]+", Pattern.CASE_INSENSITIVE);
    public static final Pattern urlPattern = URL_PATTERN;
    /** A heading of an article's HTML; group 1 is its text, which the article shows upper-cased. */
    public static final Pattern h_UPPER_FUNCTION = Pattern.compile("<h[1-6][^>]*>(.*?)</h[1-6]>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");

    private HtmlEscaper() {
    }

    /**
     * Plain text as HTML that shows it unchanged: the characters HTML reads as markup become
     * entities and line breaks become br tags. Null gives "".
     */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\r':
                    if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                        i++;
                    }
                    out.append("<br/>");
                    break;
                case '\n': out.append("<br/>"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /** The web address in the short form shown to the user (see normalizeUrl). */
    public static String escape(String url, boolean hostOnly) {
        return normalizeUrl(url, hostOnly);
    }

    /**
     * A web address without its scheme, "www." and closing slash: "https://www.x.example/a/" gives
     * "x.example/a"; with hostOnly, "x.example". Null gives "".
     */
    public static String normalizeUrl(String url, boolean hostOnly) {
        if (url == null) {
            return "";
        }
        String s = url.trim();
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
        }
        if (s.regionMatches(true, 0, "www.", 0, 4)) {
            s = s.substring(4);
        }
        if (hostOnly) {
            for (char end : new char[]{'/', '?', '#'}) {
                int at = s.indexOf(end);
                if (at >= 0) {
                    s = s.substring(0, at);
                }
            }
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** The entities of HTML text turned back into their characters; unknown ones stay. */
    public static String unescape(String html) {
        if (html == null) {
            return "";
        }
        Matcher m = ENTITY.matcher(html);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            String value;
            if (name.startsWith("#x") || name.startsWith("#X")) {
                value = new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
            } else if (name.startsWith("#")) {
                value = new String(Character.toChars(Integer.parseInt(name.substring(1))));
            } else {
                switch (name) {
                    case "amp": value = "&"; break;
                    case "lt": value = "<"; break;
                    case "gt": value = ">"; break;
                    case "quot": value = "\""; break;
                    case "apos": value = "'"; break;
                    case "nbsp": value = "\u00a0"; break;
                    default: value = m.group();
                }
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** The text in the colour given as "#RRGGBB". */
    public static String colorize(String text, String color) {
        return "<font color=\"" + color + "\">" + (text == null ? "" : text) + "</font>";
    }

    /** A title in bold. */
    public static String formatTitle(String title) {
        return "<b>" + (title == null ? "" : title) + "</b>";
    }

    /** A link to the address, showing the address. */
    public static String formatLink(String url) {
        String link = url == null ? "" : url.trim();
        return "<a href=\"" + link.replace("\"", "&quot;") + "\">" + escape(link) + "</a>";
    }

    /** Text shown as a link, underlined. */
    public static String styleLink(String text) {
        return "<u>" + (text == null ? "" : text) + "</u>";
    }

    public static HashMap<String, String> parseQuery(String url) {
        HashMap<String, String> parameters = new HashMap<>();
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return parameters;
        }
        int end = url.indexOf('#', start);
        String query = end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            parameters.put(decode(key), decode(value));
        }
        return parameters;
    }

    /**
     * The MIME type of a file name or web address, by the extension of its path: the types that
     * Document.mimeToType tells apart (with the app's own "image/emjpg" and "application/epub"),
     * else the platform's guess; null when there is none.
     */
    public static String mimeTypeOf(String name) {
        if (name == null) {
            return null;
        }
        String path = name.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        String extension = dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "emjpg": return "image/emjpg";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "txt": return "text/plain";
            case "pdf": return "application/pdf";
            case "epub": return "application/epub";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            default: return extension.isEmpty() ? null : URLConnection.guessContentTypeFromName(path);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
