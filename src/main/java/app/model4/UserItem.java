/*
 * Chat user model that adds a userKey and flags to ChatUser. Equality and hash use the userKey
 * without case. clone copies every flag. areContentsTheSame checks only part of the flags.
 */
package app.model4;

import app.util.AppUtils;

import app.chat.ChatUser;

import java.util.Objects;

public final class UserItem extends ChatUser {

    public final String userKey;
    public boolean selected;
    public boolean admin;
    public boolean blocked;
    public boolean muted;
    public boolean verified;
    public int rank;
    public boolean online;


    public UserItem(final String key, final ChatUser user, final boolean admin, final int id, final boolean blocked) {
        // The given user must be non-null. Its fields and the passed id fill the base, while only
        // admin and blocked are set among this class's flags.
        super(id, user.firstName, user.lastName, user.userName, user.uid, user.hasLoggedIn, user.threads);
        this.userKey = key;
        this.admin = admin;
        this.blocked = blocked;
    }


    public UserItem(final String userKey) {
        // Only the key is set. The flags start false and rank starts at 0.
        this.userKey = userKey;
    }

    @Override
    public UserItem clone() {
        // The constructor carries only admin and blocked, so the remaining flags and rank are copied by hand.
        final UserItem item = new UserItem(userKey, super.clone(), admin, getId(), blocked);
        item.online = online;
        item.muted = muted;
        item.selected = selected;
        item.verified = verified;
        item.rank = rank;
        return item;
    }

    /**
     * online and verified are not compared. An item that changes only in those flags therefore
     * counts as having the same contents.
     */
    @Override
    public boolean areContentsTheSame(Object other) {
        if (other == null) {
            return false;
        }
        if (UserItem.class != other.getClass()) {
            return false;
        }
        if (!super.areContentsTheSame(other)) {
            return false;
        }

        final UserItem otherItem = (UserItem) other;
        return this.selected == otherItem.selected && this.admin == otherItem.admin && this.blocked == otherItem.blocked && this.muted == otherItem.muted && Objects.equals(this.userKey, otherItem.userKey) && this.rank == otherItem.rank;
    }

    @Override
    public boolean equals(final Object obj) {
        if(obj instanceof UserItem) {
            // A null userKey on this side becomes "". A null key on the other side never matches,
            // because equalsIgnoreCase(null) is false.
            return AppUtils.nullToDefault(this.userKey, "").equalsIgnoreCase(((UserItem) obj).userKey);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null key is mapped to "", which hashes to 0.
        return keyHash(AppUtils.nullToDefault(userKey, ""));
    }

    private static int keyHash(final String key) {
        int h = 0;
        for (int i = 0; i < key.length(); i++) {
            // Case folding matches equalsIgnoreCase. For example, "Ab" and "aB" both hash to
            // 31*97+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(key.charAt(i)));
        }
        return h;
    }
}
