package app.chat;

import app.util.AppUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Conversation between a user and the travel group (agency) he belongs to, kept under
 * account_threads by the key GroupKeys.userGroupKey gives.
 */
public class ChatGroupBase {

    public String lastCreatedMessage;
    public Date lastUpdated;
    public int userId;
    public int groupId;
    public Map<String, Map<String, Object>> users;

    public ChatGroupBase() {
        lastCreatedMessage = "";
    }

    public ChatGroupBase(String lastCreatedMessage, Date lastUpdated, int userId, int groupId, Map<String, Map<String, Object>> users) {
        this.lastCreatedMessage = lastCreatedMessage;
        this.lastUpdated = lastUpdated;
        this.userId = userId;
        this.groupId = groupId;
        this.users = users;
    }

    /**
     * Shallow copy: the clone shares the same users map and Date.
     */
    @Override
    public ChatGroupBase clone() {
        return new ChatGroupBase(lastCreatedMessage, lastUpdated, userId, groupId, users);
    }

    /**
     * Sets uploaded to 1 on the message document of the thread. The update fails if that
     * document does not exist.
     */
    public static Task<Void> updateUploadStatus(String threadKey, String messageId) {
        HashMap<String, Object> s = new HashMap<>();
        s.put("uploaded", 1);
        return FirebaseFirestore.getInstance().document(String.format("apps/ceag_app/account_threads/%s/messages/%s", threadKey, messageId)).update(s);
    }

    public static Task<Void> deletePicture(String threadKey, String messageId) {
        return FirebaseFirestore.getInstance().document(String.format("apps/ceag_app/account_threads/%s/messages/%s", threadKey, messageId)).delete();
    }

    /**
     * The sender's own read pointer moves to the new message together with lastCreatedMessage.
     */
    public static Task<Void> updateLastCreatedMessage(String messageId, int userId, String threadKey) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("lastCreatedMessage", messageId);
        map.put("lastUpdated", new Date());
        map.put("users." + userId + ".lastReadMessage", messageId);
        return FirebaseFirestore.getInstance().document(String.format("apps/ceag_app/account_threads/%s", threadKey)).update(map);
    }

    /**
     * users is keyed by the id as text. Returns null when users or the entry is missing.
     */
    public String getLastReadMessageId(int n) {
        if (users != null) {
            Map<String, Object> son = users.get("" + n);
            if (son != null)
                return AppUtils.objectToString(son.get("lastReadMessage"));
        }
        return null;
    }

    public String getLastCreatedMessage() {
        return lastCreatedMessage;
    }
}
