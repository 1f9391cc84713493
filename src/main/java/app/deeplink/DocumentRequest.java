package app.deeplink;

import org.json.JSONObject;

/**
 * An entry of a trip's menu or documents: what it opens (an app link such as "mtrip://journal", a web
 * page, or a file the app downloads as fileName), its title, in the user's language where the menu gives
 * translations, and its icon glyph. A locked entry is for signed-in travellers only.
 */
public final class DocumentRequest {
    public static final String MITEL_CHAT = "mtrip://mitel_chat";

    public final int id;
    public String deepLink = "";
    public String title;
    /** Titles by language code. */
    public JSONObject titles;
    public String symbol;
    public String url;
    public boolean isLink;
    public boolean isFile;
    public String fileName;
    public String fileType;
    public boolean locked;

    public DocumentRequest(int id) {
        this.id = id;
    }

    /** The title in language, else the default title. */
    public String getTitle(String language) {
        String translated = titles == null || language == null ? "" : titles.optString(language, "");
        return translated.isEmpty() ? title : translated;
    }

    public boolean isLocked() {
        return locked;
    }

    /** The entry opens the agency's live chat. */
    public boolean isMitelChat() {
        return MITEL_CHAT.equalsIgnoreCase(deepLink);
    }
}
