/*
 * Models a chat thread document under apps/ceag_app/threads and offers static helpers that write
 * to that document, its messages subcollection and the user documents through Firestore. Creating
 * a thread is a chain: createChatThread adds a thread with both users active, onThreadCreated then
 * batch-writes a threads entry into both user documents, and forwardCompletion hands the add task
 * to the caller's listener. The read, like and last-message helpers update nested fields through
 * dotted field paths. The instance getters read the users map, which is keyed by user id as a
 * string and holds per-user fields such as active, lastReadMessage and likes.
 */
package app.chat;

import app.util.AppUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Conversation between two users
 */

public class ChatThread {

    public String lastCreatedMessage;
    public Date lastUpdated;
    public String voyageID;
    public String displayName;
    public boolean wall;
    /**
     * Keyed by user id as a string; each value holds that user's fields, for example active
     * (Boolean), lastReadMessage (message id) and likes (message id to Boolean).
     */
    public Map<String, Map<String, Object>> users;

    public ChatThread(String lastCreatedMessage, Date lastUpdated, String voyageId, String displayName, boolean wall, Map<String, Map<String, Object>> users) {
        this.lastCreatedMessage = lastCreatedMessage;
        this.lastUpdated = lastUpdated;
        this.voyageID = voyageId;
        this.displayName = displayName;
        this.wall = wall;
        this.users = users;
    }

    /**
     * Builds a shallow copy: a null input gives an empty map, and the new map points at the same
     * ChatThread objects rather than cloned ones.
     */
    public static HashMap<String, ChatThread> clone(HashMap<String, ChatThread> original) {
        if (original == null)
            return new HashMap<>();
        HashMap<String, ChatThread> clone = new HashMap<>(original.size());
        clone.putAll(original);
        return clone;
    }

    /**
     * The copy shares the users map and the Date with this thread, so a change made through one
     * shows in the other.
     */
    public ChatThread clone() {
        return new ChatThread(lastCreatedMessage, lastUpdated, voyageID, displayName, wall, users);
    }

    /**
     * Leaves users and lastUpdated null and wall false; Firestore object mapping needs a public
     * no-argument constructor to build instances from documents.
     */
    public ChatThread() {
        lastCreatedMessage = "";
        voyageID = "";
        displayName = "";
    }

    /**
     * Targets threads/{uid}/messages/{messageId} and sets uploaded to 1; a Firestore update fails
     * if that message document does not exist.
     */
    public static Task<Void> updateUploadStatus(String uid, String messageId) {
        HashMap<String, Object> s = new HashMap<>();
        s.put("uploaded", 1);
        return FirebaseFirestore.getInstance().document(String.format("apps/ceag_app/threads/%s/messages/%s", uid, messageId)).update(s);
    }

    /**
     * Deletes the whole message document at the same path, not just one field of it.
     */
    public static Task<Void> deletePicture(String uid, String messageId) {
        return FirebaseFirestore.getInstance().document(String.format("apps/ceag_app/threads/%s/messages/%s", uid, messageId)).delete();
    }

    /**
     * b decides whether the message also becomes the thread's lastCreatedMessage; for example
     * userId 4 with b false only writes lastUpdated and users.4.lastReadMessage.
     */
    public static Task<Void> updateReadStatus(String identifier, int userId, boolean b, String messageIdentifier) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("lastUpdated", new Date());
        if (b) {
            map.put("lastCreatedMessage", messageIdentifier);
        }
        map.put("users." + userId + ".lastReadMessage", messageIdentifier);
        return FirebaseFirestore.getInstance().document(String.format("apps/ceag_app/threads/%s", identifier)).update(map);
    }

    /**
     * Writes identifier as users.{userId}.lastReadMessage in the thread document whose id is
     * lastMessage; no timestamp is written.
     */
    public static Task<Void> updateWallLastReadCreatedMessage(String identifier, int userId, String lastMessage) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("users." + userId + ".lastReadMessage", identifier);
        return FirebaseFirestore.getInstance().document(String.format("apps/ceag_app/threads/%s", lastMessage)).update(map);
    }

    /**
     * The batch runs only when the thread document was added. It then records threads.voyageID.docId = 1 on
     * both user documents in one batch, so either both users get the entry or neither does. If the
     * add fails, thenMethod gets the failed add task.
     */
    private static void onThreadCreated(FirebaseFirestore firestore, String userId, ChatThread thisUserThread, String secondUserId, OnCompleteListener<DocumentReference> thenMethod, Task<DocumentReference> dreftask) {
        if (dreftask.isSuccessful()) {
            DocumentReference dref = dreftask.getResult();
            String docId = dref.getId();
            WriteBatch batch = firestore.batch();
            DocumentReference userDoc = firestore.collection("apps/ceag_app/users").document(userId);
            // The dotted path sets a single nested key, so voyage "v1" and doc "abc" write
            // threads.v1.abc = 1 and keep the other entries under threads.v1.
            batch.update(userDoc, "threads." + thisUserThread.voyageID + "." + docId, 1);
            userDoc = firestore.collection("apps/ceag_app/users").document(secondUserId);
            batch.update(userDoc, "threads." + thisUserThread.voyageID + "." + docId, 1);
            Task<Void> commitThread = batch.commit();
            // The caller is told only after the batch commit finishes, so both user documents have
            // been written or rejected by then.
            if (thenMethod != null)
                commitThread.addOnCompleteListener(commitTask -> forwardCompletion(thenMethod, dreftask, commitTask));
        } else if (thenMethod != null) {
            thenMethod.onComplete(dreftask);
        }
    }

    /**
     * commitTask is not passed on: the listener always gets the add task, which succeeded,
     * whatever the commit's outcome.
     */
    public static void forwardCompletion(OnCompleteListener<DocumentReference> dispatched, Task<DocumentReference> dreftask, Task<Void> commitTask) {
        dispatched.onComplete(dreftask);
    }

    /**
     * Work runs in listeners, so the method returns before any write finishes; thenMethod may be
     * null.
     */
    public static void createChatThread(String userId, String secondMember, String voyageID, FirebaseFirestore firestore, OnCompleteListener<DocumentReference> thenMethod) {
        ChatThread thisUserThread = createUserThread(userId, secondMember, voyageID);
        Task<DocumentReference> dref = firestore
                .collection("apps/ceag_app/threads")
                .add(thisUserThread);
        dref.addOnCompleteListener(task -> onThreadCreated(firestore, userId, thisUserThread, secondMember, thenMethod, task));
    }

    /**
     * Both members start with active set to true; displayName and lastCreatedMessage keep the
     * empty strings set by the no-argument constructor.
     */
    private static ChatThread createUserThread(String thisUserId, String secondUserId, String voyageID) {
        var thread = new ChatThread();
        thread.lastUpdated = new Date();
        thread.users = new HashMap<>();
        var v = new HashMap<String, Object>();
        v.put("active", true);
        thread.users.put(thisUserId, v);
        var v1 = new HashMap<String, Object>();
        v1.put("active", true);
        thread.users.put(secondUserId, v1);
        thread.voyageID = voyageID;
        thread.wall = false;
        return thread;
    }

    public static Task<Void> updateUserLike(boolean liked, String identifier, int userId, String voyageID) {
        // For userId 7 and identifier "m1" this sets users.7.likes.m1 to liked and leaves the
        // other likes untouched.
        Map<String, Object> map = new HashMap<>();
        // paths in firebase are not dotted, they are subMaps
        map.put("users." + userId + ".likes." + identifier, liked);
        return FirebaseFirestore.getInstance()
                .document(String.format("apps/ceag_app/threads/%s", voyageID))
                .update(map);
    }

    /**
     * b_liked is the state before the toggle. The count update starts only after the user-like
     * write has succeeded.
     */
    public static void updateLikesCount(boolean b_liked /* oldResource state */, String voyageID, String messageId, int userId) {
        // first update the user's like in the thread, then the message's count of likes

        boolean liked = !b_liked;
        ChatThread.updateUserLike(liked, messageId, userId, voyageID)
                .addOnCompleteListener(task -> onLikeCountUpdated(b_liked, voyageID, messageId, task));

    }

    private static void onLikeCountUpdated(boolean b_liked, String voyageId, String messageId, Task<Void> subtask1) {
        if (!subtask1.isSuccessful())
            return;
        boolean oldLikeState = b_liked;
        HashMap<String, Object> chg = new HashMap<>();
        // The increment is computed by the server, so concurrent likes do not overwrite each
        // other; b_liked true means an unlike, giving -1, and false gives +1. The returned update
        // task is not observed.
        chg.put("likesCount", FieldValue.increment(oldLikeState ? -1L : 1L));

        FirebaseFirestore.getInstance()
                .document(String.format("apps/ceag_app/threads/%s/messages/%s", voyageId, messageId))
                .update(chg);
    }


    /**
     * One update marks the message as the thread's newest and as read by userId, so the sender
     * never sees their own message as unread.
     */
    public static Task<Void> updateLastCreatedMessage(String identifier, int userId, String voyageID) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("lastCreatedMessage", identifier);
        map.put("lastUpdated", new Date());
        map.put("users." + userId + ".lastReadMessage", identifier);
        return FirebaseFirestore.getInstance()
                .document(String.format("apps/ceag_app/threads/%s", voyageID))
                .update(map);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLastCreatedMessage() {
        return lastCreatedMessage;
    }

    /**
     * Looks up the user by the string form of n, for example 12 becomes "12"; returns null when
     * users or that entry is missing.
     */
    public String getLastReadMessageId(int n) {
        if(users != null ) {
            Map<String, Object> son = users.get(""+n);
            if(son != null)
                return AppUtils.objectToString(son.get("lastReadMessage"));
        }
        return null;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    /**
     * Returns the stored likes map itself, keyed by message id, or null when there is none or it
     * is not a map.
     */
    public Map<String, Boolean> getLikes(int userId) {
        if(users != null) {
            Map<String, Object> userData = users.get(""+userId);
            if(userData != null) {
                Object value = userData.get("likes");
                if(value instanceof Map<?, ?>)
                    return (Map) value;
            }
        }
        return null;
    }

    /**
     * Returns the first user other than userId, compared without case, whose active flag parses
     * true; with users "a" and "B" both active and userId "A" it returns "B". With more than one
     * candidate the map's iteration order decides.
     */
    public String getSecondUserId(String userId) {
        String secondUserId = null;
        if(users != null) {
            for (Map.Entry<String, Map<String, Object>> son : users.entrySet()) {
                String value = son.getKey();
                if(value.equalsIgnoreCase(userId))
                    continue; // aquest usuari present no
                boolean active = AppUtils.parseObjectBoolean(son.getValue().get("active"));
                if(active) {
                    secondUserId = value;
                    break;
                }
            }
        }
        return secondUserId;
    }

    public Map<String, Map<String, Object>> getUsers() {
        return users;
    }


    public String getVoyageID() {
        return voyageID;
    }

    public boolean isWall() {
        return wall;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLastCreatedMessage(String lastCreatedMessage) {
        this.lastCreatedMessage = lastCreatedMessage;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setUsers(Map<String, Map<String, Object>> users) {
        this.users = users;
    }

    public void setVoyageID(String voyageID) {
        this.voyageID = voyageID;
    }

    public void setWall(boolean wall) {
        this.wall = wall;
    }

    /**
     * Returns the keys of active users whose numeric value differs from filterUser; with users "3"
     * and "5" active, "8" inactive and filterUser 3 the list is ["5"]. A filterUser of zero or
     * less gives an empty list.
     */
    public ArrayList<String> toFilteredUser(int filterUser) {
        ArrayList<String> list = new ArrayList<>();
        if (users == null || filterUser <= 0)
            return list;
        for (Map.Entry<String, Map<String, Object>> son : users.entrySet()) {
            String value = son.getKey();
            if (AppUtils.parseIntOrMinusOne(value) == filterUser)
                continue; // aquest usuari no interessa
            boolean active = AppUtils.parseObjectBoolean(son.getValue().get("active"));
            if (active) {
                list.add(value);
            }
        }
        return list;
    }
}
