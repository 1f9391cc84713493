package app.docs;

/**
 * A document as the document dialog shows it: where its file is, where it came from, and the type
 * code of Document.mimeToType that picks its renderer. A segment's virtual card also carries the
 * segment it belongs to and the card data.
 */
public final class DocumentInfo {

	public int id;
	public int type;
	public String title;
	public String imageFileName;
	public String path;
	public String url;
	public boolean isFront;
	public boolean isEncrypted;
	public int segmentId;
	public String segmentType;
	public String blobData;

	/** Audio (type 6) and video (type 7) are played rather than shown. */
	public boolean isMediaFile() {
		return type == 6 || type == 7;
	}
}
