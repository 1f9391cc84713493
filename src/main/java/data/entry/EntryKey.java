package data.entry;

/**
 * Which journal entry a note dialog edits: its local id, blank for a new note.
 */
public final class EntryKey {
    public String key;
}
