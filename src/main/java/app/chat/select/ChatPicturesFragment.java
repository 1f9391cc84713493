package app.chat.select;

import android.content.Intent;
import android.os.Bundle;

import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.imagemenu.ImageLoader;
import app.model4.ChatMessage;
import app.pager.CardItem;
import app.photolist.PhotoListFragment;
import app.util.AppUtils;
import app.util6.AppHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the pictures of an account conversation, kept in the folder of the user and the
 * group; the page of the message whose key is current_selection shows first.
 */
public final class ChatPicturesFragment extends PhotoListFragment {
    public int userId;
    public int groupId;

    private String folder() {
        return AppPaths.getInstance(getContext()).getChatPicFile(userId, groupId);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = GuideDataUtils.getIntExtra(getArguments(), "userId");
        groupId = GuideDataUtils.getIntExtra(getArguments(), "groupId");
    }

    @Override
    public final boolean isPictureAvailable(String picName) {
        return new File(folder(), picName).exists();
    }

    @Override
    public final void updateCurrentPicture(CardItem item) {
        ImageLoader.loadUrl(item.path, null, folder(), this.photoView);
    }

    @Override
    public final boolean canShare() {
        return true;
    }

    @Override
    public final List getPictureList() {
        List pictures = new ArrayList();
        ArrayList<ChatMessage> messages = GuideDataUtils.getParcelableList(getArguments(), "KY_DATA");
        if (messages == null) {
            return pictures;
        }
        String current = getArguments().getString("current_selection");
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage message = messages.get(i);
            if (!AppUtils.isBlank(message.getImageFileName())) {
                if (!AppUtils.isBlank(current) && current.equalsIgnoreCase(message.key)) {
                    this.selectedIndex = pictures.size();
                }
                pictures.add(new CardItem(i, message.getImageFileName()));
            }
        }
        return pictures;
    }

    @Override
    public final Intent createShareIntent(String title) {
        File file = new File(folder(), title);
        if (file.exists()) {
            return AppHelpers.createShareImageIntent(getContext(), file.getPath(), null);
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        return shareIntent;
    }
}
