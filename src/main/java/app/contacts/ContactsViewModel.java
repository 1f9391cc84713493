package app.contacts;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;

import app.chat.ChatUser;
import app.model4.UserItem;
import app.model4.VoyageItem;
import app.util.AppUtils;
import models.IndexCache;

import java.util.ArrayList;
import java.util.Map;

/**
 * The rows of a voyage's chat list, published through holder: the voyage's wall (the group
 * conversation, opened directly), then the other travelers to chat with, sorted by name, and a notice
 * row while offline. voyageKey and userKey tell which voyage and user the sources were built for.
 */
public class ContactsViewModel extends AndroidViewModel {
    public final MediatorLiveData holder = new MediatorLiveData();
    public ContactsCallback callback;
    public ContactsObserver observer;
    public String voyageKey;
    public String userKey;

    public ContactsViewModel(Application application) {
        super(application);
    }

    public final void load() {
        ArrayList<UserItem> rows = new ArrayList<>();
        IndexCache threads = callback == null ? null : (IndexCache) callback.getValue();
        if (threads != null) {
            for (Object thread : threads.entries.values()) {
                VoyageItem voyage = (VoyageItem) thread;
                if (voyage.isWall()) {
                    ChatUser wall = new ChatUser(rows.size(), voyage.getDisplayName(), "", voyage.getDisplayName(), voyage.key, null, null);
                    rows.add(new UserItem(voyage.key, wall, false, rows.size(), true));
                }
            }
        }
        IndexCache users = observer == null ? null : (IndexCache) observer.getValue();
        if (users != null) {
            ArrayList<ChatUser> others = new ArrayList<>();
            for (Object entry : users.entries.entrySet()) {
                ChatUser user = (ChatUser) ((Map.Entry) entry).getValue();
                if (!user.getUid().equalsIgnoreCase(userKey)) {
                    others.add(user);
                }
            }
            others.sort((a, b) -> AppUtils.nullToDefault(a.getUserName(), "").compareToIgnoreCase(AppUtils.nullToDefault(b.getUserName(), "")));
            for (ChatUser user : others) {
                rows.add(new UserItem(user.getUid(), user, user.isTourLeader(voyageKey), rows.size(), false));
            }
        }
        if (!app.util4.AppUtils.hasInternetConnection(getApplication())) {
            UserItem offline = new UserItem("-52");
            offline.verified = true;
            rows.add(offline);
        }
        holder.setValue(rows);
    }
}
