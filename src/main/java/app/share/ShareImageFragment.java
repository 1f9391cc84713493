/*
 * Lists and shares the pictures attached to the chat messages of one travel, taken from the
 * fragment arguments. onCreate reads travelId, and every file lookup uses the chat picture folder
 * AppPaths gives for that id. getPictureList builds the cards and the selected position from the
 * KY_DATA message list. createShareIntent shares the named file when it exists on disk.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.imagemenu.ImageLoader;
import app.model4.ChatMessage;
import app.photolist.PhotoListFragment;
import app.pager.CardItem;
import app.util.AppUtils;
import app.util6.AppHelpers;

import com.google.android.gms.maps.model.SharedHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareImageFragment extends PhotoListFragment {
    public int travelId;

    @Override
    public final boolean isPictureAvailable(String picName) {
        String photoPath = AppPaths.getInstance(getContext()).getChatPicById(travelId);
        return new File(SharedHelpers.join(photoPath, "/", picName)).exists();
    }

    @Override
    public final void updateCurrentPicture(CardItem item) {
        ImageLoader.loadUrl(item.path, null, AppPaths.getInstance(getContext()).getChatPicById(travelId), this.photoView);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.travelId = GuideDataUtils.getIntExtra(getArguments(), "travelId");
    }

    @Override
    public final boolean canShare() {
        return true;
    }

    @Override
    public final List getPictureList() {
        List pictures = new ArrayList();
        ArrayList<ChatMessage> chatMessages = GuideDataUtils.getParcelableList(getArguments(), "KY_DATA");
        // A missing KY_DATA list yields an empty picture list.
        if (chatMessages == null) {
            return pictures;
        }
        String currentPictureId = getArguments().getString("current_selection");
        boolean isEmpty = AppUtils.isBlank(currentPictureId);
        int length = 0;
        // Each card keeps the message index i, while selectedIndex counts pictures only. Messages
        // [text, A with key k1, text, B with key k2] with current_selection "K2" give cards (1,A)
        // and (3,B) and selectedIndex 1. With several matches the last one wins, and a blank
        // selection leaves selectedIndex as it was.
        for (int i = 0; i < chatMessages.size(); i = i + 1) {
            ChatMessage message = (ChatMessage) chatMessages.get(i);
            if (!AppUtils.isBlank(message.getImageFileName())) {
                int length2 = length + 1;
                pictures.add(new CardItem(i, message.getImageFileName()));
                if (!(isEmpty || !currentPictureId.equalsIgnoreCase(message.key))) {
                    this.selectedIndex = length;
                }
                length = length2;
            }
        }
        return pictures;
    }

    @Override
    public final Intent createShareIntent(String title) {
        Context context = getContext();
        String photoPath = AppPaths.getInstance(context).getChatPicById(this.travelId);
        if (new File(SharedHelpers.join(photoPath, "/", title)).exists()) {
            return AppHelpers.createShareImageIntent(context, photoPath + "/" + title, null);
        }
        // If the file is missing, a bare image SEND intent with no attached file is returned.
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("image/*");
        return shareIntent;
    }
}
