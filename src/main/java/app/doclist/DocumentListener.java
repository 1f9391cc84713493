package app.doclist;

/** Told the documents of a visit once they are read, with their states. */
public interface DocumentListener {
    void onDocumentsLoaded(DocumentState state);
}
