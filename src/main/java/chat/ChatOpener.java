package chat;

import androidx.fragment.app.FragmentActivity;

import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.poi2.GroupInfo;

import com.bumptech.glide.TripHelper;
import com.ceag.app.R;

/**
 * Opens the conversation with the user's travel agency, whichever contact channel the user chose:
 * kind 1 the trip's chat, kind 2 the account's chat (no trip attached), kind 3 the messenger. The
 * agency and the main trip are read in the background; without an agency the chat cannot open.
 */
public final class ChatOpener extends BasePlayer {
    public final int kind;
    public final FragmentActivity activity;
    public final boolean hideVoyageId;
    public int travelId = -1;

    public ChatOpener(int kind, FragmentActivity activity, boolean hideVoyageId) {
        this.kind = kind;
        this.activity = activity;
        this.hideVoyageId = hideVoyageId;
    }

    public ChatOpener(int kind, FragmentActivity activity) {
        this(kind, activity, kind == 2);
    }

    @Override
    public Object loadInBackground() {
        DatabaseHelper2 db = DatabaseHelper2.getInstance(activity.getApplicationContext());
        travelId = TripHelper.getMainTripId(db);
        return GroupInfo.loadCurrent(db);
    }

    @Override
    public void onRelease(Object result) {
        if (GuideDataUtils.isActivityInvalid(activity)) {
            return;
        }
        GroupInfo group = (GroupInfo) result;
        if (group == null || group.groupId < 1) {
            pk.AppUtils.showTitleDialog(R.string.Cannot_connect_to_chat, activity);
            return;
        }
        ConversationDialog.showConversation(group.groupId, hideVoyageId, travelId, activity.getSupportFragmentManager());
    }
}
