/*
 * Builds the chat screen's display list by combining three live sources: the messages from
 * ChatMessageListener, the user profiles from UserSnapshotListener and the voyage from
 * messageSource. buildMessageList clones the profiles and the voyage, then walks the messages in
 * order, filling in each one's title, star, time text and editable flag, inserting a header row
 * before each new day, and grouping consecutive messages by one creator that are at most 60
 * seconds apart. When data has changed, it also queues uploads for the current user's unuploaded
 * images and deletes folder files that no message names. The result goes to resultLiveData as a
 * TourDetail, and all three listener fields must be set before the first call.
 */
package app.chat.sync;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;

import app.api.DocumentUploadListener;
import app.api.UploadOrShareTask;
import app.chat.ChatUser;
import app.guide.util.AppPaths;
import app.image.ImageRef;
import app.media.ExecutorHub;
import app.model4.ChatMessage;
import app.model4.VoyageItem;
import app.sync2.TripUtils;
import app.util.AppUtils;
import app.util.UserSession;
import app.firestore.DocumentSnapshotListener;
import models.IndexCache;
import models.ListState;
import models.TourDetail;

import com.ceag.app.R;
import com.google.firebase.firestore.DocumentChange;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ChatViewModel extends AndroidViewModel {
    public static final int DEFAULT_MODE = 0;
    /**
     * Receives the TourDetail of every build; setValue means buildMessageList has to run on the
     * main thread.
     */
    public final MediatorLiveData resultLiveData;
    public ChatMessageListener chatListener;
    public UserSnapshotListener profileListener;
    public DocumentSnapshotListener messageSource;
    public String authToken;
    /**
     * Both formatters are created on the first build that needs them and reused afterwards.
     */
    public DateTimeFormatter timeFormatter;
    public DateTimeFormatter dayFormatter;
    /**
     * ReloadObserver passes this as atBottom, and it ends up in every message's deleted flag.
     */
    public boolean initialLoad;

    public ChatViewModel(Application application) {
        super(application);
        this.initialLoad = false;
        this.resultLiveData = new MediatorLiveData();
    }

    /**
     * dataChanged turns on the folder scan, the uploads and the file deletion; atBottom is copied
     * to each message's deleted flag; loading set to true suppresses the folder scan.
     */
    public final void buildMessageList(boolean dataChanged, boolean atBottom, boolean loading) {
        ListState chat = (ListState) this.chatListener.getValue();
        ArrayList<ChatMessage> messages = ChatMessage.copyAll(chat);
        IndexCache users;
        {
            IndexCache profileCache = (IndexCache) this.profileListener.getValue();
            if(profileCache == null) users = null;
            else {
                users = new IndexCache();
                ChatUser user;
                for(Map.Entry entry : (Set<Map.Entry>) profileCache.entries.entrySet()) {
                    user = (ChatUser) entry.getValue();
                    if(user == null || AppUtils.isBlank(user.getUid())) continue;
                    users.entries.put(user.getUid(), user.clone());
                }
            }
        }
        VoyageItem voyageTemp = (VoyageItem) this.messageSource.getValue();
        final VoyageItem voyage;
        if(voyageTemp != null) voyage = voyageTemp.clone();
        else voyage = null;
        ArrayList<ChatMessage> sequence = new ArrayList<ChatMessage>();
        Context context = this.getApplication().getBaseContext();
        final int userId = UserSession.getUserId(context);
        // Without a voyage, lastReadID and stars are null and voyageID is -1, so the picture path
        // is built for id -1.
        final String lastReadID = (voyage == null ? null : voyage.getLastReadMessageId(userId));
        Map<String, Boolean> stars = (voyage == null ? null : voyage.getLikes(userId));
        int voyageID = (voyage == null ? -1 : AppUtils.parseIntOrMinusOne(voyage.voyageID));
        String path = AppPaths.getInstance(context).getChatPicById(voyageID);

        ArrayList<ChatMessage> forCorrection = new ArrayList<>();

        // files of the chat picture folder that no message refers to
        final ArrayList<String> files;
        // The folder is listed only for a non-loading message state with dataChanged set and
        // loading false; otherwise, or when list() returns null for a missing folder, files stays
        // null and nothing is deleted at the end.
        if(chat != null && !chat.loading && dataChanged && !loading) {
            File path2 = new File(AppPaths.getInstance(context).getChatPicById(voyageID));
            String[] filesTemp = path2.list();
            files = (filesTemp != null ? new ArrayList<String>(Arrays.asList(filesTemp)) : null);
        } else {
            files = null;
        }
        int id;

        int position = -1;
        int itemCount = 0;
        ChatMessage item;
        ChatMessage lastTitle = null;
        ChatUser user;
        for(int i = 0, len = messages.size(); i < len; i++) {
            item = messages.get(i);
            // Each image message's file name is struck from files, so what is left after the loop
            // is the set of files that no message refers to.
            if(files != null
                    && item.getType() == 1) {
                files.remove(item.imageFileName);
            }
            // Unuploaded images from other users are skipped and never added to the sequence; the
            // current user's are shown, and if their file exists in the folder they are queued for
            // upload.
            if(item.getType() == 1 // image type
                    && item.getUploaded() != 1) {        // not uploaded yet
                id = AppUtils.parseIntOrMinusOne(item.creatorID);
                if(id != userId)
                    continue;
                if(voyageID > 0 && dataChanged) {
                    String fileName = item.imageFileName;
                    File folder = new File(AppPaths.getInstance(context).getChatPicById(voyageID));
                    File existingFile = new File(folder + "/" + fileName);
                    if(isInsideFolder(folder, existingFile) && existingFile.exists()) forCorrection.add(item);
                }
            }
            // Every message gets the voyage's last created message as its subtitle, or an empty
            // string when there is no voyage.
            item.subtitle = (voyage == null ? "" : voyage.getLastCreatedMessage());
            if(users != null && AppUtils.isBlank(item.title)) {
                user = (ChatUser) users.entries.get(item.creatorID);
                item.title = (user == null ? "" : user.getUserName());
            }
            boolean editable;
            // editable is true only when the creator has a profile and isTourLeader accepts the
            // key built from voyageID; a blank creator or missing profiles give false.
            if(users != null) {
                String creatorID = item.creatorID;
                String voyageKey = com.google.android.gms.maps.model.SharedHelpers.prefixed(voyageID, "");
                if(!AppUtils.isBlank(creatorID)) {
                    user = (ChatUser) users.entries.get(creatorID);
                    editable = (user != null && user.isTourLeader(voyageKey));
                } else {
                    editable = false;
                }
            } else {
                editable = false;
            }
            item.editable = editable;
            id = AppUtils.parseIntOrMinusOne(item.creatorID);
            item.starred = (stars != null && AppUtils.booleanOrFalse(stars.get(item.key)));
            // remember where the last read message lands in the sequence
            if(voyage != null && position == -1
                    && AppUtils.isBlank(lastReadID) == false
                    && item.key.equalsIgnoreCase(lastReadID)) {
                // itemCount counts header rows too, so position indexes sequence. It is taken
                // before this message's own day header is added, so when the message opens a new
                // day, position lands on that header. Example: with a Today header and two
                // messages before it, a last read message on the same day gets position 3.
                position = itemCount;
            }
            if(timeFormatter == null)
                timeFormatter = AppUtils.getTimeFormatter(getApplication());
            item.timeText = timeFormatter.format( TripUtils.toZonedDateTime(item.createdAt));
            final boolean userCreated = (userId > 0 && userId == id);
            // Headers are chosen per message: key "-50" for today, "-51" for yesterday, or the
            // long date text for older days. A header is added only when it differs from the
            // previous header, so a day that is interrupted by messages from another day gets a
            // second header.
            if(TripUtils.toZonedDateTime(item.createdAt).toLocalDate().isEqual(LocalDate.now())) {// it is today
                if(lastTitle == null || !"-50".equalsIgnoreCase(lastTitle.key)) {
                    lastTitle = new ChatMessage("-50");// Today
                    lastTitle.note = context.getString(R.string.Today);
                    lastTitle.flagged = true;
                    sequence.add(lastTitle);
                    itemCount++;
                }
            } else if(TripUtils.isYesterday(item.createdAt)) {// it is yesterday
                if(lastTitle == null || !"-51".equalsIgnoreCase(lastTitle.key)) {
                    lastTitle = new ChatMessage("-51");// Yesterday
                    lastTitle.note = context.getString(R.string.Yesterday);
                    lastTitle.flagged = true;
                    sequence.add(lastTitle);
                    itemCount++;
                }
            } else {// title of day
                if(dayFormatter == null)
                    dayFormatter = AppUtils.getLongDateFormatter(getApplication());
                String formatted = dayFormatter.format(TripUtils.toZonedDateTime(item.createdAt));
                // Older days are compared by their formatted note, so two dates that format the
                // same share one header.
                if(lastTitle == null || Objects.equals(lastTitle.note, formatted) == false) {
                    lastTitle = new ChatMessage(formatted);
                    lastTitle.note = formatted;
                    lastTitle.flagged = true;
                    sequence.add(lastTitle);
                    itemCount++;
                }
            }
            // muted marks the current user's own messages; a userId of 0 or less matches no one.
            item.muted = userCreated;
            ChatMessage next = (ChatMessage) AppUtils.getOrNull(i + 1, messages);
            ChatMessage previous = (ChatMessage) AppUtils.getOrNull(i - 1, messages);
            boolean joinsPrevious = false;
            boolean joinsNext = false;
            // Joining needs the same creator, ignoring case, and at most 60 seconds between the
            // createdAt times. For example, with messages at 10:00:00 and 10:00:45 from one
            // creator, the first joins next and the second joins previous.
            if(previous != null && app.util4.AppUtils.durationBetweenEpochs(previous.createdAt.getTime(), item.createdAt.getTime()).getSeconds() <= 60
                    && previous.creatorID.equalsIgnoreCase(item.creatorID)) {// at most a minute apart
                joinsPrevious = true;
            }
            if(next != null && app.util4.AppUtils.durationBetweenEpochs(item.createdAt.getTime(), next.createdAt.getTime()).getSeconds() <= 60
                    && item.creatorID.equalsIgnoreCase(next.creatorID)) {// at most a minute apart
                joinsNext = true;
            }
            // Because && binds tighter than ||, isMostRecent holds whenever the message does not
            // join the previous one, or when it is another user's message with no previous message
            // or a different creator before it. isLast holds when the next message has another
            // creator or the message does not join the next one.
            boolean isMostRecent = (!userCreated && (previous == null || !item.creatorID.equalsIgnoreCase(previous.creatorID)) || !joinsPrevious);
            boolean isLast = ((next != null && !item.creatorID.equalsIgnoreCase(next.creatorID)) || !joinsNext);
            item.hidden = (joinsNext && !isLast);
            item.pinned = true;
            // The four cases set unreadCount to 1 (last and most recent), 4 (last only), 2 (most
            // recent only) or 3 (neither); pinned is cleared whenever isMostRecent holds, and a
            // message that isLast never ends hidden.
            if(isLast && isMostRecent) {
                item.pinned = false;
                item.unreadCount = 1;
            } else if(isLast) {
                item.hidden = false;
                item.unreadCount = 4;
            } else if(isMostRecent) {
                item.pinned = false;
                item.unreadCount = 2;
            } else {
                item.unreadCount = 3;
            }
            if(item.getType() == 1) {
                // The image reference points into the same chat picture folder, built from
                // voyageID.
                item.attachment = new ImageRef(item.imageFileName, null, path);
            }
            // Every shown message carries voyageID in position, archived set to true and deleted
            // set to atBottom.
            item.position = voyageID;
            item.archived = true;
            item.deleted = atBottom;
            sequence.add(item);
            itemCount++;
        }
        ChatMessage item2;
        String friendName = null;
        // An upload needs a network connection, a positive user id and voyage id, and a non-blank
        // file name. Each one is posted to the main thread with a DocumentUploadListener for that
        // message, and a failure to post is swallowed so the build still finishes.
        for(ChatMessage item3 : forCorrection) {
            if (!app.util4.AppUtils.hasInternetConnection(context)) continue;// no internet connection
            String fileName = item3.imageFileName;
            DocumentUploadListener listener = new DocumentUploadListener(item3.key, this.authToken, userId);
            id = userId;
            if(id < 1 || voyageID < 1) continue;
            try {
                if(AppUtils.isBlank(fileName)) continue;
            } catch (Exception e) {
                continue;
            }
            try {
                ExecutorHub.postOnMainThread(new UploadOrShareTask(voyageID, fileName, context, this.authToken, item3.key, listener));
            } catch (Exception e) {
            }
        }

        // Files left in the list name no message, so they are deleted from the voyage's folder;
        // the results of delete are ignored.
        if(files != null && dataChanged == true) {
            File path2;
            for(String filePath : files) {
                path2 = new File(AppPaths.getInstance(context).getChatPicById(voyageID) + "/" + filePath);
                path2.delete();
            }
        }
        // showButton is set when the newest message arrived as ADDED and is not the last read one;
        // a null lastReadID also passes, because equalsIgnoreCase(null) returns false.
        item2 = (ChatMessage) AppUtils.getOrNull(messages.size() - 1, messages);
        boolean showButton = false;
        if(item2 != null) {
            if(item2.changeType == DocumentChange.Type.ADDED
                    && item2.key.equalsIgnoreCase(lastReadID) == false)
                showButton = true;
        }
        boolean isLastSeen = false;
        boolean hasInternet = false;
        // With dataChanged, the newest message must be the current user's to set isLastSeen;
        // without it, another user's newest message sets hasInternet instead.
        if(dataChanged) {
            if(showButton == true
                    && userId > 0 && userId == AppUtils.parseIntOrMinusOne(item2.creatorID))
                isLastSeen = true;
        } else {
            if(showButton == true
                    && userId > 0 && userId != AppUtils.parseIntOrMinusOne(item2.creatorID))
                hasInternet = true;
        }
        ChatUser other;
        // For a non-wall voyage, friendName ends up as the name of the last other user in the key
        // set's iteration order, "" if that user has no profile, and null if there are no other
        // users.
        if(users != null && voyage != null && !voyage.isWall()) {
            for(String friend : voyage.getUsers().keySet()) {
                if(friend.equalsIgnoreCase("" + userId)) continue;
                other = (ChatUser) users.entries.get(friend);
                friendName = (other == null ? "" : other.getUserName());
            }
        }
        // When offline, a "-52" notice row is appended after all messages and isLastSeen is forced
        // to true.
        if(!app.util4.AppUtils.hasInternetConnection(this.getApplication())) {
            item2 = new ChatMessage("-52");
            item2.note = context.getString(R.string.You_are_not_connected_to_the_Internet);
            item2.flagged = true;
            sequence.add(item2);
            isLastSeen = true;
        }
        // position stays -1 when no message matched lastReadID.
        this.resultLiveData.setValue(new TourDetail(position, friendName, isLastSeen, hasInternet, voyage, sequence));
    }

    /**
     * Same containment test as in ChatMessageListener: it compares canonical paths, adds a
     * trailing separator to the base, and returns false on IOException.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
