/*
 * Re-runs ChatViewModel.buildMessageList whenever an observed source changes, passing the view
 * model's initialLoad as atBottom and false as loading. Kinds 0 and 1 rebuild without dataChanged;
 * any other kind sets it, which enables the image folder cleanup and the uploads.
 */
package app.chat.sync;

import androidx.lifecycle.Observer;

public final class ReloadObserver implements Observer {
    public final int kind;
    public final ChatViewModel owner;

    public ReloadObserver(ChatViewModel chatViewModel, int i) {
        this.kind = i;
        this.owner = chatViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        ChatViewModel chatViewModel = this.owner;
        switch (this.kind) {
            case 0:
                chatViewModel.buildMessageList(false, chatViewModel.initialLoad, false);
                return;

            case 1:
                chatViewModel.buildMessageList(false, chatViewModel.initialLoad, false);
                return;

            default:
                chatViewModel.buildMessageList(true, chatViewModel.initialLoad, false);
        }
    }
}
