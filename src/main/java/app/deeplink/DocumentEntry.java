package app.deeplink;

import app.list.Identifiable;

import java.util.Objects;

/**
 * One document of a trip's guide documents list: a file (document_type "file", fetched from its
 * presigned address and kept as "doc_2_" + id) or a link the list opens itself.
 */
public final class DocumentEntry implements Identifiable {
    public int id;
    public int voyageId;
    public String name;
    public String document_type;
    public String presignedUrl;
    /** A link's address, a text's words and the document's place in the list. */
    public String url;
    public String text;
    public int order;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        if (!(other instanceof DocumentEntry)) {
            return false;
        }
        DocumentEntry entry = (DocumentEntry) other;
        return id == entry.id && voyageId == entry.voyageId && Objects.equals(name, entry.name)
                && Objects.equals(document_type, entry.document_type);
    }
}
