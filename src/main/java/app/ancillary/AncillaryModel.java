package app.ancillary;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Objects;

import app.database.GuideDataStore;
import app.sql.SqlStatement;
import app.sync.DataEntry;

/**
 * A service that an agency offers to its group's travellers (a booking page, an airport transfer,
 * a lounge, insurance ...), a row of ZANCILLARY. Jackson fills it from the group's JSON; the
 * queries of app.poi2.Ancillary read it back, its URL with the traveller's details filled in.
 */
public final class AncillaryModel extends DataEntry {

    @JsonProperty("id")
    public int id;

    @JsonProperty("name")
    public String name;

    @JsonProperty("url")
    public String url;

    @JsonProperty("symbol")
    public String symbol;

    /** The kind of service, e.g. "airport_lounge" or "booking_page". */
    @JsonProperty("ancillary_type")
    public String ancillary_type;

    @JsonProperty("affiliate_id")
    public String affiliateId;

    @JsonProperty("affiliate_sub_id")
    public String affiliateSubId;

    @JsonProperty("is_custom")
    public boolean is_custom;

    /** The URL holds placeholders (---language--- ...) to fill before it is opened. */
    @JsonProperty("url_is_template")
    public boolean urlIsTemplate;

    /** The name in each language, keyed by language code. */
    @JsonProperty("translations")
    public JsonNode translations;

    /** The URL in each language, keyed by language code. */
    @JsonProperty("url_translations")
    public JsonNode urlTranslations;

    /** Set once the row came from the server. */
    public boolean synced;

    @Override
    public String getInsertSql() {
        return "insert or replace into ZANCILLARY (ZIDMTRIP, ZNAME, ZURL, ZSYMBOL, ZTYPE, ZAFFILIATE_ID, ZAFFILIATE_SUB_ID, ZISCUSTOM, ZURLISTEMPLATE, ZTRANSLATIONS, ZURLTRANSLATIONS) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bindValues(SqlStatement statement, int index, GuideDataStore store) {
        statement.bindLong(1, id);
        statement.bindString(2, name);
        statement.bindString(3, url);
        statement.bindString(4, symbol);
        statement.bindString(5, ancillary_type);
        statement.bindString(6, affiliateId);
        statement.bindString(7, affiliateSubId);
        statement.bindLong(8, is_custom ? 1 : 0);
        statement.bindLong(9, urlIsTemplate ? 1 : 0);
        statement.bindString(10, translations == null ? null : translations.toString());
        statement.bindString(11, urlTranslations == null ? null : urlTranslations.toString());
    }

    /** The same service with the same name and link, so a screen showing one needs no refresh for the other. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AncillaryModel)) {
            return false;
        }
        AncillaryModel other = (AncillaryModel) obj;
        return id == other.id && Objects.equals(ancillary_type, other.ancillary_type)
                && Objects.equals(name, other.name) && Objects.equals(url, other.url)
                && Objects.equals(symbol, other.symbol);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, ancillary_type, name, url, symbol);
    }
}
