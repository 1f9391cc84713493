package app.contacts;

import androidx.lifecycle.Observer;

/**
 * Rebuilds the contacts list when its threads (kind 0) or its users (kind 1) change.
 */
public final class ContactsObserverAdapter implements Observer {
    public final int kind;
    public final ContactsViewModel owner;

    public ContactsObserverAdapter(ContactsViewModel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onChanged(Object value) {
        owner.load();
    }
}
