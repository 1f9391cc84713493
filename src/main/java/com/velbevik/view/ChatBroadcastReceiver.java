package com.velbevik.view;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.guide.util.GuideDataUtils;

/**
 * Registered by an open conversation (kind 3 the trip thread dialog, kind 2 the account thread
 * dialog) for the chat pushes the app receives meanwhile: the conversation already shows the new
 * message, so the notification posted for it is removed, as when the conversation resumes.
 */
public final class ChatBroadcastReceiver extends BroadcastReceiver {
    public final int kind;
    public final Fragment owner;

    public ChatBroadcastReceiver(Fragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (GuideDataUtils.isFragmentGone(owner)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
