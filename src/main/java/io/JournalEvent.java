package io;

/**
 * What happened to the journal, told to its screens: 1 edit mode turned on or off (editMode says
 * which), 2 the main journal changed, 3 the journal was synced.
 */
public final class JournalEvent {
    public final int type;
    public boolean editMode;

    public JournalEvent(int type) {
        this.type = type;
    }
}
