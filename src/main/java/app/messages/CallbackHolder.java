package app.messages;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.TravelApi;
import app.command.ActionCallback;
import app.deeplink.DeepLinkHandler;
import app.guide.util.GuideDataUtils;
import app.login.BranchLoginFragment;
import app.model4.ChatMessage;
import app.related.RelatedItemsAdapter;
import app.remote.CacheCleaner;
import app.support2.TripQueries;
import app.ui.holder.ClickableViewHolder;
import app.webdialog.TaskCompletionHandler;
import chat.PictureDeleter;
import itinerary.FragmentCallbacks;

import com.ceag.app.R;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Shared helper object: [kind] selects its role. Kind 23 is the waiting task of a chat message's
 * delete button (the picture leaves the storage, then the message its thread); kind 15 goes on with a
 * branch sign-in once the data of the previous user is gone; kind 22 signs in to the chat with the
 * token the server gives and opens the agency conversation; the two-view form holds the picture list
 * of a place row.
 */
public final class CallbackHolder implements ActionCallback, login.ActionCallback, Callback {
    public final int kind;
    public Object owner;
    public Object data;
    public Object recyclerView;
    public Object adapter;

    public CallbackHolder(Object owner, Object data, boolean unused, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    public CallbackHolder(View itemView, FragmentCallbacks callback) {
        this.kind = 0;
        RecyclerView list = itemView.findViewById(R.id.pictureRV);
        list.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        RelatedItemsAdapter pictures = new RelatedItemsAdapter(callback, 0);
        list.setAdapter(pictures);
        this.recyclerView = list;
        this.adapter = pictures;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isReady() {
        if (kind == 23) {
            return ((ClickableViewHolder) owner).item instanceof ChatMessage && data != null;
        }
        return !GuideDataUtils.isFragmentGone((BranchLoginFragment) owner);
    }

    /** Kind 23: true once the message is deleted; its picture is removed from the storage first. */
    @Override
    public Object createTask() {
        if (kind == 23) {
            ChatMessage message = (ChatMessage) ((ClickableViewHolder) owner).item;
            PictureDeleter deleter = (PictureDeleter) data;
            if (message.getType() == 1 && !deleter.deleteFromStorage(message)) {
                return Boolean.FALSE;
            }
            deleter.deletePicture(message);
            return Boolean.TRUE;
        }
        return data;
    }

    @Override
    public boolean handleResult(Object value) {
        if (kind == 23) {
            return Boolean.TRUE.equals(value);
        }
        BranchLoginFragment fragment = (BranchLoginFragment) owner;
        if (GuideDataUtils.isFragmentGone(fragment)) {
            return false;
        }
        fragment.loginButton.setTag(R.string.has_branch_data_key, (JSONObject) value);
        fragment.loginButton.runWaitingTask(false);
        return true;
    }

    /** Kind 15: the previous user's data is being cleared. */
    @Override
    public void onStart() {
    }

    /** Kind 15: the previous user's data is gone; the branch sign-in goes on with its data. */
    @Override
    public void onComplete() {
        handleResult(data);
    }

    /** Kind 22: the token request failed; the error shows while the activity is usable. */
    @Override
    public void onFailure(Call call, IOException e) {
        FragmentActivity activity = (FragmentActivity) data;
        activity.runOnUiThread(() -> {
            if (!GuideDataUtils.isActivityInvalid(activity)) {
                pk.AppUtils.showExceptionDialog(e, activity);
            }
        });
    }

    /** Kind 22: signs in with the token, then opens the agency conversation of the link. */
    @Override
    public void onResponse(Call call, Response response) {
        FragmentActivity activity = (FragmentActivity) data;
        TravelApi.signInWithToken(CacheCleaner.readBody(response), new TaskCompletionHandler(8, activity));
        activity.runOnUiThread(() -> {
            if (!GuideDataUtils.isActivityInvalid(activity)) {
                TripQueries.openAccountThreadChat(((DeepLinkHandler) owner).agencyMessage, activity);
            }
        });
    }
}
