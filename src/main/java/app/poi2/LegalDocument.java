package app.poi2;

import android.database.Cursor;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.model.Document;
import app.util.AppSettings;

import java.util.ArrayList;

/** The legal documents (privacy policy, terms and conditions) of the selected guide, from ZLEGAL. */
public final class LegalDocument {

    private LegalDocument() {
    }

    /**
     * One document a kind, with an address, in the traveller's language, else the app's, else
     * English (the languages that GuideDao counts the guide's legal documents in).
     */
    public static ArrayList<Document> loadAll(DatabaseHelper2 db) {
        String language = UserPreferences.getLanguageCode(db.context);
        String appLanguage = String.valueOf(AppSettings.getLanguage(db.context));
        ArrayList<Document> documents = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT ZLEGAL.ZMODELTYPE, ZLEGAL.ZURL FROM ZLEGAL"
                        + " JOIN ZGUIDE ON ZGUIDE.ZIDMTRIP = ZLEGAL.ZMODELID AND ZGUIDE.ZISSELECTED = 1"
                        + " WHERE ifnull(ZLEGAL.ZURL, '') != '' AND ZLEGAL.ZLANGUAGE IN (?, ?, 'en')"
                        + " ORDER BY ZLEGAL.ZMODELTYPE, CASE ZLEGAL.ZLANGUAGE WHEN ? THEN 0 WHEN ? THEN 1 ELSE 2 END",
                new String[]{language, appLanguage, language, appLanguage})) {
            while (cursor != null && cursor.moveToNext()) {
                String type = cursor.getString(0);
                if (!documents.isEmpty() && String.valueOf(type).equalsIgnoreCase(documents.get(documents.size() - 1).type)) {
                    continue;
                }
                Document document = new Document();
                document.type = type;
                document.url = cursor.getString(1);
                documents.add(document);
            }
        } catch (Exception ignored) {
        }
        return documents;
    }
}
