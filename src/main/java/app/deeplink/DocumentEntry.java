package app.deeplink;

/**
 * One document of a trip's guide documents list: a file (document_type "file", fetched from its
 * presigned address and kept as "doc_2_" + id) or a link the list opens itself.
 */
public final class DocumentEntry {
    public int id;
    public int voyageId;
    public String name;
    public String document_type;
    public String presignedUrl;
}
