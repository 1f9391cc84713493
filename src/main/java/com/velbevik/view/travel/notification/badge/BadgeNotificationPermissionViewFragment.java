package com.velbevik.view.travel.notification.badge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dispatch3.CallbackHandler;
import app.location2.BaseFragment;
import app.trip.order.MultiActionClickListener;
import app.ui.dispatch.TaggedHandler;

import com.bumptech.glide.MultiRoleHolder;
import com.ceag.app.R;

import util.AppUtils;

/**
 * A banner asking the traveler to turn notifications on, shown while the app may not post them.
 * A tap asks for the permission (or, once it is given, hides the banner); the prompt's dialogs and
 * the system's answer come back here and the banner follows the permission.
 */
public class BadgeNotificationPermissionViewFragment extends BaseFragment {

    public MultiRoleHolder notificationPermissionRequest;
    public View permissionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.badge_notification_permission_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        permissionView = view.findViewById(R.id.notificationPermissionLayout);
        permissionView.setOnClickListener(new MultiActionClickListener(this, permissionView, 27));
        // Created once the view exists and released in onDestroy.
        notificationPermissionRequest = new MultiRoleHolder(false, new TaggedHandler(this, 0), new CallbackHandler(this, 0), this);
        updateVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission may have been changed in the system settings meanwhile.
        updateVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MultiRoleHolder.releaseLaunchers(notificationPermissionRequest);
        notificationPermissionRequest = null;
        permissionView = null;
    }

    /**
     * Shows the banner only while notifications are not allowed.
     */
    public final void updateVisibility() {
        View view = permissionView;
        if (view != null) {
            view.setVisibility(AppUtils.hasNotificationPermission(getContext()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onNegativeBtnClick(int requestCode, String tag, Object extra) {
        super.onNegativeBtnClick(requestCode, tag, extra);
        MultiRoleHolder.onPromptSkipped(requestCode, notificationPermissionRequest);
    }

    @Override
    public void onNeutralBtnClick(int requestCode, String tag, Object extra) {
        super.onNeutralBtnClick(requestCode, tag, extra);
        MultiRoleHolder.onPromptDeclined(requestCode, notificationPermissionRequest, this);
    }

    @Override
    public void onPositiveBtnClick(int requestCode, String tag, Object extra) {
        super.onPositiveBtnClick(requestCode, tag, extra);
        MultiRoleHolder.onPromptAccepted(requestCode, notificationPermissionRequest, this);
        MultiRoleHolder.onSettingsPromptAccepted(requestCode, notificationPermissionRequest, this);
    }
}
