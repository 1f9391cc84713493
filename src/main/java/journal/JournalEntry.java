package journal;

/**
 * A picture of the journal entries about one place, as the note dialog lists them: the entry's
 * local id, its picture file in the journal folder and its place in the list.
 */
public final class JournalEntry {
    public int index;
    public int position;
    public String rowId;
    public String imageFileName;
}
