/*
 * Chat group model that copies the fields of a ChatGroupBase and adds a chatId. Equality is by
 * chatId without case, and clone keeps the chatId on the copied base.
 */
package app.model4;

import app.util.AppUtils;

import app.chat.ChatGroupBase;

public final class GroupItem extends ChatGroupBase {

    public final String chatId;

    public GroupItem(final String chatId, final ChatGroupBase thread) {
        // The given thread must be non-null, since its fields are read here.
        super(thread.lastCreatedMessage, thread.lastUpdated, thread.userId, thread.groupId, thread.users);
        this.chatId = chatId;
    }

    @Override
    public GroupItem clone() {
        // The base is copied by super.clone(), and the chatId is reattached.
        return new GroupItem(chatId, super.clone());
    }

    @Override
    public boolean equals(final Object obj) {
        // Matches by chatId against another GroupItem, ignoring case; a null chatId is compared as empty.
        if(obj instanceof GroupItem) {
            return AppUtils.nullToDefault(this.chatId, "").equalsIgnoreCase(AppUtils.nullToDefault(((GroupItem) obj).chatId, ""));
        }
        return false;
    }
}
