package app.network;

import android.net.ConnectivityManager;
import android.net.Network;

import app.chat2.ConversationDialogFragment;
import app.contacts.list.ContactsListDialog;
import app.guide.util.GuideDataUtils;
import chat.ConversationDialog;

/**
 * Told when the default network comes or goes, on a connectivity thread: it keeps the screen's
 * online flag and has the screen rebuild its list on its own handler (the chat lists show a notice
 * while offline, the contacts reload). Kind 2 serves the account thread dialog, kind 4 the trip
 * thread dialog and kind 5 the contacts list.
 */
public final class NetworkCallback extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final Object owner;

    public NetworkCallback(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAvailable(Network network) {
        changed(true);
    }

    @Override
    public void onLost(Network network) {
        changed(false);
    }

    private void changed(boolean online) {
        switch (kind) {
            case 2: {
                ConversationDialog dialog = (ConversationDialog) owner;
                if (!GuideDataUtils.isFragmentGone(dialog) && dialog.online != online) {
                    dialog.online = online;
                    dialog.handler.post(dialog.scrollListener);
                }
                return;
            }
            case 4: {
                ConversationDialogFragment dialog = (ConversationDialogFragment) owner;
                if (!GuideDataUtils.isFragmentGone(dialog) && dialog.isOnline != online) {
                    dialog.isOnline = online;
                    dialog.handler.post(dialog.actionListener);
                }
                return;
            }
            default: {
                ContactsListDialog dialog = (ContactsListDialog) owner;
                if (!GuideDataUtils.isFragmentGone(dialog) && online) {
                    dialog.handler.post(dialog.refreshTask);
                }
            }
        }
    }
}
