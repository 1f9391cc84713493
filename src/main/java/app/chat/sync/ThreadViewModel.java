package app.chat.sync;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;

import app.api.UserUploadListener;
import app.firestore.DocumentSnapshotListener;
import app.guide.util.AppPaths;
import app.image.ImageRef;
import app.model4.ChatMessage;
import app.model4.GroupItem;
import app.sync2.TripUtils;
import app.util.AppUtils;
import app.util.S3Uploader;
import app.util.UserSession;
import chatdata.ChatSnapshot;
import models.ListState;

import com.ceag.app.R;
import com.google.firebase.firestore.DocumentChange;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

/**
 * Merges the messages of an account thread (the user and his travel group) and the thread itself
 * into the rows the conversation screen shows, published through liveData; the same rules as
 * ChatViewModel, with the user's own pictures uploaded to the storage until they are marked uploaded.
 */
public class ThreadViewModel extends AndroidViewModel {
    public final MediatorLiveData liveData = new MediatorLiveData();
    public DocumentSnapshotListener threadSource;
    public ChatMessageListener messageListener;
    public String threadId;
    public boolean editing;
    public DateTimeFormatter timeFormatter;
    public DateTimeFormatter dayFormatter;

    public ThreadViewModel(Application application) {
        super(application);
    }

    public final Application getHostContext() {
        return getApplication();
    }

    /**
     * dataChanged enables the picture folder cleanup and upload retries, loading blocks the folder
     * scan, and editing is copied into each message's deleted flag (own messages then show their
     * delete button).
     */
    public final void updateState(boolean dataChanged, boolean editing, boolean loading) {
        ListState state = messageListener == null ? null : (ListState) messageListener.getValue();
        ArrayList<ChatMessage> messages = ChatMessage.copyAll(state);
        GroupItem thread = threadSource == null ? null : (GroupItem) threadSource.getValue();
        if (thread != null) {
            thread = thread.clone();
        }
        Context context = getApplication().getBaseContext();
        final int userId = UserSession.getUserId(context);
        final String lastReadID = thread == null ? null : thread.getLastReadMessageId(userId);
        String folder = AppPaths.getInstance(context).chatAltPicDir + "/" + threadId;
        // Files of the thread's picture folder that no message refers to are deleted after a
        // change of server data.
        ArrayList<String> files = null;
        if (state != null && !state.loading && dataChanged && !loading) {
            String[] names = new File(folder).list();
            files = names != null ? new ArrayList<>(Arrays.asList(names)) : null;
        }
        ArrayList<ChatMessage> toUpload = new ArrayList<>();
        ArrayList<ChatMessage> rows = new ArrayList<>();
        int position = -1;
        ChatMessage lastTitle = null;
        for (int i = 0, len = messages.size(); i < len; i++) {
            ChatMessage item = messages.get(i);
            if (files != null && item.getType() == 1) {
                files.remove(item.imageFileName);
            }
            boolean own = userId > 0 && userId == AppUtils.parseIntOrMinusOne(item.creatorID);
            // Pictures not uploaded yet show only to their sender, who uploads them again while
            // their file is still there.
            if (item.getType() == 1 && item.getUploaded() != 1) {
                if (!own) {
                    continue;
                }
                if (dataChanged && new File(folder, AppUtils.nullToDefault(item.imageFileName, "")).isFile()) {
                    toUpload.add(item);
                }
            }
            if (position == -1 && !AppUtils.isBlank(lastReadID) && item.key.equalsIgnoreCase(lastReadID)) {
                position = rows.size();
            }
            if (timeFormatter == null) {
                timeFormatter = AppUtils.getTimeFormatter(getApplication());
            }
            item.timeText = timeFormatter.format(TripUtils.toZonedDateTime(item.createdAt));
            lastTitle = addDayHeader(item, lastTitle, rows, context);
            ChatMessage previous = (ChatMessage) AppUtils.getOrNull(i - 1, messages);
            ChatMessage next = (ChatMessage) AppUtils.getOrNull(i + 1, messages);
            boolean joinsPrevious = previous != null && sameGroup(previous, item);
            boolean joinsNext = next != null && sameGroup(item, next);
            // The same grouping as the trip chat: unreadCount 1 alone, 2 first, 3 middle and 4 last
            // of a group; only the first of a group shows the sender's name.
            item.muted = own;
            item.hidden = joinsNext;
            item.pinned = joinsPrevious;
            item.unreadCount = !joinsPrevious && !joinsNext ? 1 : !joinsPrevious ? 2 : joinsNext ? 3 : 4;
            if (item.getType() == 1) {
                item.attachment = new ImageRef(item.imageFileName, null, folder);
            }
            item.position = item.voyageID;
            item.archived = true;
            item.deleted = editing;
            rows.add(item);
        }
        if (dataChanged) {
            upload(toUpload, userId, context);
        }
        if (files != null) {
            for (String name : files) {
                new File(folder, name).delete();
            }
        }
        // A new message that is not the last one read turns the go-to-bottom button to the main
        // colour; the list goes to its end after the user's own message.
        ChatMessage newest = (ChatMessage) AppUtils.getOrNull(messages.size() - 1, messages);
        boolean fresh = newest != null && newest.changeType == DocumentChange.Type.ADDED
                && !newest.key.equalsIgnoreCase(lastReadID);
        boolean newestOwn = newest != null && userId > 0 && userId == AppUtils.parseIntOrMinusOne(newest.creatorID);
        boolean scrollToEnd = dataChanged && fresh && newestOwn;
        boolean highlight = !dataChanged && fresh && !newestOwn;
        if (!app.util4.AppUtils.hasInternetConnection(getApplication())) {
            ChatMessage offline = new ChatMessage("-52");
            offline.note = context.getString(R.string.You_are_not_connected_to_the_Internet);
            offline.flagged = true;
            rows.add(offline);
            scrollToEnd = true;
        }
        liveData.setValue(new ChatSnapshot(position, null, scrollToEnd, highlight, thread, rows));
    }

    /** Messages of one sender at most a minute apart form a group. */
    private static boolean sameGroup(ChatMessage first, ChatMessage second) {
        return Objects.equals(first.creatorID, second.creatorID)
                && app.util4.AppUtils.durationBetweenEpochs(first.createdAt.getTime(), second.createdAt.getTime()).getSeconds() <= 60;
    }

    /** Adds a Today, Yesterday or date row when the message starts another day. */
    private ChatMessage addDayHeader(ChatMessage item, ChatMessage lastTitle, ArrayList<ChatMessage> rows, Context context) {
        String key;
        String note;
        if (TripUtils.toZonedDateTime(item.createdAt).toLocalDate().isEqual(LocalDate.now())) {
            key = "-50";
            note = context.getString(R.string.Today);
        } else if (TripUtils.isYesterday(item.createdAt)) {
            key = "-51";
            note = context.getString(R.string.Yesterday);
        } else {
            if (dayFormatter == null) {
                dayFormatter = AppUtils.getLongDateFormatter(getApplication());
            }
            note = dayFormatter.format(TripUtils.toZonedDateTime(item.createdAt));
            key = note;
        }
        if (lastTitle != null && key.equalsIgnoreCase(lastTitle.key)) {
            return lastTitle;
        }
        ChatMessage title = new ChatMessage(key);
        title.note = note;
        title.flagged = true;
        rows.add(title);
        return title;
    }

    /**
     * Uploads the user's pending pictures, under the key the picture delete removes; once stored,
     * UserUploadListener marks each message uploaded.
     */
    private void upload(ArrayList<ChatMessage> pending, int userId, Context context) {
        if (pending.isEmpty() || !app.util4.AppUtils.hasInternetConnection(context)) {
            return;
        }
        int groupId = AppUtils.parseIntOrMinusOne(threadId.substring(threadId.lastIndexOf('_') + 1));
        String folder = AppPaths.getInstance(context).chatAltPicDir + "/" + threadId;
        for (ChatMessage item : pending) {
            String key = String.format(Locale.US, "user_pictures/%d/voyages/%d/threads/%s/%s",
                    userId, item.voyageID, threadId, item.imageFileName);
            try {
                S3Uploader.getTransferUtility(context)
                        .upload("shard1.cdn.example", key, new File(folder, item.imageFileName))
                        .setTransferListener(new UserUploadListener(item.key, userId, groupId));
            } catch (Exception e) {
                AppUtils.recordCrash(e, true);
            }
        }
    }
}
