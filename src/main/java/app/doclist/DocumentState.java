package app.doclist;

import java.util.ArrayList;

import app.docstatus.DocumentStatus;

/**
 * The documents of a visit as read for its screen: each with its state, whether any needs a
 * download, and whether one of them plays as audio.
 */
public final class DocumentState {
    public final ArrayList<DocumentStatus> documents = new ArrayList<>();
    public boolean hasOutdated;
    public boolean hasAudio;
}
