package app.docstatus;

import java.io.File;

import app.document.Document;

/**
 * A visit's document with its state on the device: outdated while its file is not in the
 * document's local folder, so that it has to be downloaded (again) before it opens.
 */
public final class DocumentStatus {
    public final Document document;
    public final boolean outdated;

    public DocumentStatus(Document document, boolean outdated) {
        this.document = document;
        this.outdated = outdated;
    }

    public static DocumentStatus fromDocument(Document document) {
        boolean present = document.localPath != null && document.fileName != null
                && new File(document.localPath, document.fileName).isFile();
        return new DocumentStatus(document, !present);
    }

    public boolean isOutdated() {
        return outdated;
    }
}
