/*
 * Represents a chat user with names, uid, login flags and per-voyage thread entries, and
 * implements Identifiable so list code can compare items. equals and hashCode rest on the uid
 * alone, compared without case, while areContentsTheSame compares every data field except viewId.
 * getId returns viewId, the identity the list uses.
 */
package app.chat;

import app.list.Identifiable;
import app.util.AppUtils;

import java.util.Map;
import java.util.Objects;

/**
 * Chat user
 */

public class ChatUser implements Identifiable {

    private int viewId;

    public String firstName;
    public String lastName;
    public String uid;
    public String userName;

    public Map<String, Boolean> hasLoggedIn;
    public Map<String, Map<String, Object>> threads;

    public ChatUser(int viewId, String firstName, String lastName, String userName, String uid, Map<String, Boolean> hasLoggedIn, Map<String, Map<String, Object>> threads) {
        this.viewId = viewId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.userName = userName;
        this.uid = uid;
        this.hasLoggedIn = hasLoggedIn;
        this.threads = threads;
    }

    /**
     * The copy shares the hasLoggedIn and threads maps with this user.
     */
    public ChatUser clone() {
        return new ChatUser(viewId, firstName, lastName, userName, uid, hasLoggedIn, threads);
    }

    public ChatUser() {
    }

    /**
     * Takes the thread's voyage ID as the uid; every other field stays null and viewId stays 0.
     */
    public ChatUser(ChatThread userThread) {
        this.uid = userThread.getVoyageID();
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        if (other != null) {
            if (getClass() != other.getClass())
                return false;
            ChatUser chatUser = ((ChatUser) other);
            return Objects.equals(firstName, chatUser.firstName)
                    && Objects.equals(lastName, chatUser.lastName)
                    && Objects.equals(userName, chatUser.userName)
                    && Objects.equals(uid, chatUser.uid)
                    && Objects.equals(threads, chatUser.threads)
                    && Objects.equals(hasLoggedIn, chatUser.hasLoggedIn);
        }
        return false;
    }

    @Override
    public boolean equals(Object another) {
        // users are equal when their uids match, ignoring case
        if(another instanceof ChatUser) {
            return AppUtils.nullToDefault(uid, "").equalsIgnoreCase(((ChatUser) another).uid);
        }
        return false;
    }

    public String getFirstName() {
        return firstName;
    }

    @Override
    public int getId() {
        return viewId;
    }

    public String getLastName() {
        return lastName;
    }

    public Map<String, Map<String, Object>> getThreads() {
        return threads;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public int hashCode() {
        // matches equals: only the uid counts, ignoring case
        String id = AppUtils.nullToDefault(uid, "");
        int hash = 0;
        for (int i = 0; i < id.length(); i++) {
            // Folding each char through upper then lower case gives strings equal under
            // equalsIgnoreCase the same hash: "Ab" and "aB" both give 31*97+98 = 3105.
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
        }
        return hash;
    }

    public boolean isTourLeader(String voyageId) {
        boolean tourLeader = false;
        if (threads != null) {
            Map<String, Object> son = threads.get(voyageId);
            if (son == null)
                return false;
            // Reads the entry under the voyage, then the value keyed by the same voyage id inside
            // it; a non-numeric value makes Long.valueOf throw NumberFormatException.
            Object leader = son.get(voyageId);
            if (leader == null)
                return false;
            long leaderId = Long.valueOf(leader.toString());
            tourLeader = leaderId == /* TOURLEADER */ 2;
        }
        return tourLeader;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setThreads(Map<String, Map<String, Object>> threads) {
        this.threads = threads;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
