/*
 * Variant of Document for text or link entries that writes a ten-column ZDOCUMENT row, with ZTYPE
 * fixed at 2 and the JSON document_type, position and text values stored alongside.
 */
package app.document;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.database.GuideDataStore;
import app.sql.SqlStatement;

public class TextDocument extends Document {

    @JsonProperty("document_type")
    public String document_type;

    /**
     * Hides Document.description, so JSON "text" lands here and bindValues writes this field, not
     * the inherited one, to ZDESCRIPTION; url below hides Document.url the same way.
     */
    @JsonProperty("text")
    public String description;

    @JsonProperty("position")
    public String position;

    @JsonProperty("url")
    public String url;

    @JsonProperty("file_url")
    public String fileUrl;

    @JsonCreator
    public TextDocument() {
    }

    @Override
    public final String getInsertSql() {
        // Ten columns, bound in this exact order by bindValues.
        return " insert or replace into ZDOCUMENT ( " +
                " ZIDMTRIP , ZFILE_NAME, ZURL, ZURL_TMP, ZTYPE " +
                " , ZPOSITION, ZORDER, ZDOWNLOADSTATUS, ZDOCUMENTTYPE, ZDESCRIPTION " +
                ") " +
                "VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bindValues(SqlStatement statement, int seqId, GuideDataStore dataStore) {
        statement.bindInt(1, id);
        statement.bindString(2, fileName);
        // A document_type of "link", in any letter case, stores url in ZURL; null or any other
        // type stores fileUrl.
        statement.bindString(3, "link".equalsIgnoreCase(document_type) ? url : fileUrl);
        statement.bindString(4, presignedUrl);
        statement.bindInt(5, 2);
        statement.bindString(6, position);
        statement.bindInt(7, order);
        statement.bindInt(8, downloadStatus);
        statement.bindString(9, document_type);
        statement.bindString(10, description);
    }
}
