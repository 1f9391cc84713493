/*
 * Voyage chat model that copies the fields of a ChatThread and adds a key. Equality is by that key
 * without case, and clone keeps the key on the copied base.
 */
package app.model4;

import app.util.AppUtils;

import app.chat.ChatThread;

public final class VoyageItem extends ChatThread {

    public final String key;

    public VoyageItem(final String chatId, final ChatThread thread) {
        // The given thread must be non-null, since its fields are read here.
        super(thread.lastCreatedMessage, thread.lastUpdated, thread.voyageID, thread.displayName, thread.wall, thread.users);
        this.key = chatId;
    }

    @Override
    public VoyageItem clone() {
        // The base is copied by super.clone(), and the key is reattached.
        return new VoyageItem(key, super.clone());
    }

    @Override
    public boolean equals(final Object obj) {
        // Matches by key against another VoyageItem, ignoring case; a null key is compared as empty.
        if(obj instanceof VoyageItem) {
            return AppUtils.nullToDefault(this.key, "").equalsIgnoreCase(AppUtils.nullToDefault(((VoyageItem) obj).key, ""));
        }
        return false;
    }
}
