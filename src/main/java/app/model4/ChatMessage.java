/*
 * Chat message model that adds a string key and display flags to ChatMessageBase. Identity is the
 * key compared without case, through equals and hashCode. areContentsTheSame compares every field,
 * so list diffing can tell moved items from changed ones. clone and copyAll build copies from the
 * base part plus key and changeType. Parceling keeps only the key and imageFileName, which
 * ParcelCreator type 0 reads back.
 */
package app.model4;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.AppUtils;

import app.chat.ChatMessageBase;

import app.image.ImageRef;

import com.google.firebase.firestore.DocumentChange;

import app.list.Identifiable;

import models.ListState;

import java.util.ArrayList;
import java.util.Objects;

public final class ChatMessage extends ChatMessageBase implements Identifiable, Parcelable {

    public ChatMessage() {
        super();
    }

    /**
     * Base fields come from the given message through the base copy constructor. Only the key is
     * set here, and the flags keep their defaults.
     */
    public ChatMessage(final String key, final ChatMessageBase chatMessage) {
        super(chatMessage);
        this.key = key;
    }

    public ChatMessage(final String key) {
        super();
        this.key = key;
    }

    public String key;

    public boolean archived = false;

    public String title;
    public DocumentChange.Type changeType;
    public boolean starred;
    public boolean muted;
    public int unreadCount;
    public String subtitle;
    public String body;
    public int position;
    public boolean pinned;
    public ImageRef attachment;
    public boolean flagged;
    public boolean sent;
    public String note;
    public boolean hidden;
    public boolean editable;
    public boolean deleted;

    /**
     * The copy carries the base fields, the key and changeType. Title, body and the boolean and
     * int fields of this class start at their defaults.
     */
    @Override
    public ChatMessageBase clone() {
        final ChatMessage item = new ChatMessage(this.key, super.clone());
        item.changeType = this.changeType;
        return item;
    }

    /**
     * A null list gives a new empty list. The entries are cast unchecked, so a non-ChatMessage
     * element fails with ClassCastException inside the loop.
     */
    public static ArrayList<ChatMessage> copyAll(final ListState list) {
        if(list == null) {
            return new ArrayList<>();
        }
        final ArrayList<ChatMessage> entries = (ArrayList<ChatMessage>) list.entries;
        final ArrayList<ChatMessage> retList = new ArrayList<>(entries.size());
        for (final ChatMessage item : entries) {
            // baseClone takes the base copy directly, without wrapping it in a ChatMessage first
            // as clone does.
            final ChatMessage chatThread = new ChatMessage(item.key, item.baseClone());
            chatThread.changeType = item.changeType;
            retList.add(chatThread);
        }
        return retList;
    }

    /**
     * The other object must be exactly ChatMessage and pass the base check. Then every field here
     * must match, including changeType, so an item that differs only in its change type counts as
     * changed.
     */
    @Override
    public boolean areContentsTheSame(Object other) {
        if (other == null) {
            return false;
        }
        if (ChatMessage.class != other.getClass()) {
            return false;
        }
        if (!super.areContentsTheSame(other)) {
            return false;
        }
        final ChatMessage otherItem = (ChatMessage) other;


        return this.archived == otherItem.archived &&
                this.starred == otherItem.starred &&
                this.muted == otherItem.muted &&
                this.unreadCount == otherItem.unreadCount &&
                this.hidden == otherItem.hidden &&
                this.pinned == otherItem.pinned &&
                Objects.equals(this.key, otherItem.key) &&
                Objects.equals(this.title, otherItem.title) &&
                Objects.equals(this.subtitle, otherItem.subtitle) &&
                Objects.equals(this.body, otherItem.body) &&
                this.position == otherItem.position &&
                Objects.equals(this.attachment, otherItem.attachment) &&
                Objects.equals(this.changeType, otherItem.changeType) &&
                this.flagged == otherItem.flagged &&
                this.sent == otherItem.sent &&
                Objects.equals(this.note, otherItem.note) &&
                this.editable == otherItem.editable &&
                this.deleted == otherItem.deleted;
    }

    @Override
    public int hashCode() {
        // only the key takes part, ignoring case, in line with equals
        return keyHash(this.key);
    }

    // case-insensitive hash of the key, matching String.equalsIgnoreCase per character
    private static int keyHash(final String k) {
        // A null key hashes to 0, the same as an empty key, which matches equals treating a null
        // key on this side as "".
        if (k == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < k.length(); i++) {
            // Upper- then lower-casing folds letters so that keys equal under equalsIgnoreCase
            // hash alike. For example, "Ab" and "aB" both give 31*97+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(k.charAt(i)));
        }
        return h;
    }

    @Override
    public boolean equals(final Object obj) {
        if(obj instanceof ChatMessage) {
            // A null key on this side becomes "". A null key on the other side never matches,
            // because equalsIgnoreCase(null) returns false.
            return AppUtils.nullToDefault(this.key, "").equalsIgnoreCase(((ChatMessage) obj).key);
        }
        return false;
    }

    @Override
    public int getId() {
        // Unlike hashCode, this is case-sensitive: Objects.hash(k) is 31 + k.hashCode(). For
        // example, "a" gives 128 and a null key gives 31.
        return Objects.hash(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Only these two strings are written, in this order. ParcelCreator type 0 reads them back
        // in the same order, so the two must change together. Every other field is lost across a
        // parcel.
        dest.writeString(this.key);
        dest.writeString(imageFileName);
    }

    /**
     * Type 0 selects the ChatMessage branch in both createFromParcel and newArray.
     */
    public static final Parcelable.Creator<ChatMessage> CREATOR = new ParcelCreator(0);

    // copy of the base part only, without this class's wrapping
    private ChatMessageBase baseClone() {
        return super.clone();
    }
}
