/*
 * Shows a full-screen chat thread between the current user and one group. showConversation packs
 * groupId, travelId and hideVoyageId into the arguments, and onCreate reads them back and derives
 * threadId. The click listener, ConversationCallback and PictureDeleter all read threadId from
 * this instance. onViewCreated binds the views, the message adapter, the ThreadViewModel's
 * Firestore sources and the picker launchers. onResume and onPause register and unregister the
 * push receiver, and onDestroy releases what onViewCreated set up and nulls the fields, so late
 * callbacks must check isFragmentGone before touching them.
 */
package chat;

import app.tasks.ActionRunner;

import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.FieldTextWatcher;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MediatorLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListScrollListener;

import app.util.Analytics2;
import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util.UserSession;

import app.api.GroupKeys;
import app.chat.ChatMessageBase;
import app.chat.sync.ChatMessageListener;
import app.firestore.DocumentSnapshotListener;
import app.chat.sync.SourceObserver;
import app.chat.sync.ThreadViewModel;
import app.chat3.ChatMessageAdapter;
import app.dialogs.CustomDialogFragment;
import app.dialogs.DialogFragmentBase;
import app.dialogs.IdCallback;
import app.guide.util.GuideDataUtils;
import app.model4.GroupItem;
import app.ui.fragments.FragmentLiveDataObserver;

import com.bumptech.glide.TripHelper;
import com.ceag.app.R;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import androidx.activity.result.ActivityResultLauncher;

import app.network.NetworkCallback;

import java.util.Date;

import androidx.core.content.ContextCompat;

import picker.SelectionState;

public class ConversationDialog extends CustomDialogFragment implements IdCallback {

    /**
     * Read from UserSession in onCreate. It is combined with groupId to form threadId and is
     * written into each message as creatorID.
     */
    public int userId;
    /**
     * Key of the thread document under apps/ceag_app/account_threads. It is null after onDestroy.
     */
    public String threadId;
    public int travelId;
    public View waitingLayout;
    public EditText messageInput;
    /**
     * Local copy of edit mode, which setEditing keeps equal to viewModel.editing. The back button
     * reads it to decide between leaving edit mode and dismissing.
     */
    public boolean editing = false;
    public int sortOrder;
    public View goToBottomParent;
    /**
     * When true, buildMessage sends voyageID -1 instead of travelId.
     */
    public boolean hideVoyageId;
    public View addButton;
    public String draftText;
    public ChatMessageAdapter messageAdapter;
    public int groupId;
    public View backButton;
    public View sendButton;
    public TextView goToBottomButton;
    public View sendLayout;
    public TextView editButton;
    /**
     * Connectivity snapshot taken once in onViewCreated.
     */
    public boolean online;
    public GroupItem threadViewModelAdapter;

    public StickyListHeadersRecyclerGridView recyclerView;
    public ActivityResultLauncher permissionLauncher;
    public SelectionState dialogHelper2;
    public Animation fadeIn;
    public Animation fadeOut;
    public ThreadViewModel viewModel;

    public Handler handler = new Handler();
    /**
     * Kind 0 makes PictureDeleter cast its owner to ConversationDialog and read threadId from it.
     */
    public PictureDeleter pictureDeleter = new PictureDeleter(this, 0);
    public NetworkCallback networkCallback = new NetworkCallback(this, 2);
    /**
     * Registered with appFilter in onResume and unregistered in onPause, so push broadcasts reach
     * the dialog only while it is resumed.
     */
    public com.velbevik.view.ChatBroadcastReceiver pushReceiver = new com.velbevik.view.ChatBroadcastReceiver(this, 2);
    public ActionRunner scrollListener = new ActionRunner(this, 29);
    public IntentFilter appFilter = new IntentFilter("ba2.com.ceag.app");
    public FragmentLiveDataObserver observer = new FragmentLiveDataObserver(this, 2);

    /**
     * Recolors the go-to-bottom button text. In edit mode it uses a color state list that can
     * follow the view's states; otherwise it uses a single grey. goToBottomButton is read without
     * a null check, so this needs the view to exist.
     */
    public static void applyEditColor(ConversationDialog dialog, boolean isEditing) {
        if (isEditing) {
            dialog.goToBottomButton.setTextColor(
                    ContextCompat.getColorStateList(dialog.getContext(), R.drawable._txt_icon_button_main_color));
        } else {
            dialog.goToBottomButton.setTextColor(
                    ContextCompat.getColor(dialog.getContext(), R.color.lightGreyColor_pressed));
        }
    }

    /**
     * The class string serves as the fragment tag for both dismissByTag and show, so the lookup
     * targets earlier instances of this dialog. The argument keys must match the ones read in
     * onCreate.
     */
    public static void showConversation(int groupId, boolean hideVoyageId, int travelId, FragmentManager fragmentManager) {
        DialogFragmentBase.dismissByTag(fragmentManager, ConversationDialog.class.toString());

        ConversationDialog dialog = new ConversationDialog();
        dialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);

        Bundle args = new Bundle();
        args.putInt("groupId", groupId);
        args.putInt("travelId", travelId);
        args.putBoolean("hideVoyageId", hideVoyageId);

        dialog.setArguments(args);
        dialog.show(fragmentManager, ConversationDialog.class.toString());
    }

    @Override
    public final void onIdReceived(int which) {
        // 0 launches the photo picker through permissionLauncher, whose result reaches
        // ConversationCallback type 2. 1 goes through SelectionState, whose callback is type 1.
        // Any other value does nothing.
        if (which == 0) {
            TripHelper.pickPhoto(this.permissionLauncher);
        } else if (which == 1) {
            SelectionState.launchPicker(this.dialogHelper2, this);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.userId = UserSession.getUserId(getContext());

        Bundle args = getArguments();
        this.groupId = GuideDataUtils.getIntExtra(args, "groupId");
        this.travelId = GuideDataUtils.getIntExtra(getArguments(), "travelId");
        this.hideVoyageId = GuideDataUtils.getBooleanExtra(getArguments(), "hideVoyageId");

        // threadId depends on both IDs, so it is derived only after userId and groupId are set.
        // The same key names the Firestore document and is handed to the message adapter.
        this.threadId = GroupKeys.userGroupKey(this.userId, this.groupId);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        View view = inflater.inflate(R.layout.users_conversation_list_dialog, container, false);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Fields are nulled to release views and listeners, so any callback still queued must
        // check isFragmentGone before reading them.
        this.threadId = null;
        this.threadViewModelAdapter = null;
        AppUtils.clearListView(this.recyclerView);
        this.recyclerView = null;
        AppUtils.dismissIfPossible(this.messageAdapter);
        this.messageAdapter = null;
        this.pushReceiver = null;
        this.appFilter = null;
        this.goToBottomParent = null;
        this.goToBottomButton = null;
        this.draftText = null;
        this.messageInput = null;

        // The observer is removed before the sources. viewModel.threadId is cleared so that the
        // next onViewCreated finds no match and binds fresh sources.
        ThreadViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            FragmentLiveDataObserver observer = this.observer;
            viewModel.liveData.removeObserver(observer);
            this.viewModel.editing = false;
            MediatorLiveData liveData = this.viewModel.liveData;
            liveData.removeSource(this.viewModel.threadSource);
            liveData.removeSource(this.viewModel.messageListener);
            this.viewModel.threadId = null;
            this.viewModel = null;
        }
        this.observer = null;
        this.sendButton = null;
        this.addButton = null;
        this.fadeIn = null;
        this.fadeOut = null;
        this.pictureDeleter = null;

        ConnectivityManager cm = util.AppUtils.getConnectivityManager(getContext());
        // Pairs with registerDefaultNetworkCallback in onViewCreated.
        cm.unregisterNetworkCallback(this.networkCallback);
        this.networkCallback = null;
        this.scrollListener = null;
        this.handler = null;
        SelectionState.release(this.dialogHelper2);
        this.dialogHelper2 = null;
        GuideDataUtils.unregisterLauncher(this.permissionLauncher);
        this.permissionLauncher = null;
        this.editButton = null;
        this.sendLayout = null;
        this.backButton = null;
        this.waitingLayout = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            android.content.Context act = getActivity();
            if (act != null) {
                // Pairs with the registration in onResume. unregisterReceiver throws for a
                // receiver that was never registered, for example when the activity was null
                // there, and the catch keeps that from breaking the pause.
                act.unregisterReceiver(this.pushReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onPositiveBtnClick(int which, String tag, Object dialog) {
        SelectionState.handlePositiveClick(which, this.dialogHelper2, this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        Context ctx = getActivity();
        if (ctx != null) {
            // From API 33, receivers registered at runtime for app broadcasts must state an export
            // flag, so the three-argument overload is used there.
            if (Build.VERSION.SDK_INT >= 33) {
                ctx.registerReceiver(this.pushReceiver, this.appFilter, 4);
            } else {
                ctx.registerReceiver(this.pushReceiver, this.appFilter);
            }
        }

        Context viewCtx = getContext();
        try {
            NotificationManager notifManager;
            if (viewCtx == null) {
                notifManager = null;
            } else {
                notifManager = (NotificationManager) viewCtx.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (notifManager != null) {
                // Clears all of this app's notifications while the conversation is in front. Any
                // failure is ignored.
                notifManager.cancelAll();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context networkCtx = getContext();
        this.online = AppUtils.hasInternetConnection(networkCtx);

        ConnectivityManager cm = util.AppUtils.getConnectivityManager(getContext());
        // Later connectivity changes go to networkCallback. The callback is unregistered in
        // onDestroy.
        cm.registerDefaultNetworkCallback(this.networkCallback);

        TextView sendNameTV = view.findViewById(R.id.currentSendNameTV);
        sendNameTV.setText(R.string.app_icon_name);

        this.backButton = view.findViewById(R.id.backBtn);
        // The action number selects the branch in ConversationClickListener: 0 back, 1 edit, 2 go
        // to bottom, 3 send, and 4 falls to the add-picture default.
        this.backButton.setOnClickListener(new ConversationClickListener(this, 0));

        Context animCtx = getContext();
        this.fadeIn = AnimationUtils.loadAnimation(animCtx, R.anim.fade_in);
        this.fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);

        this.editButton = view.findViewById(R.id.editBtn);
        this.editButton.setOnClickListener(new ConversationClickListener(this, 1));

        View recyclerView = view.findViewById(R.id.recyclerViewList);
        this.recyclerView = (StickyListHeadersRecyclerGridView) recyclerView;

        Context appCtx = getContext();
        util.AppUtils.setupRecyclerView(
                (StickyListHeadersRecyclerGridView) recyclerView, false, 1, appCtx
        );

        this.recyclerView.setHasFixedSize(false);

        getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), 1, false);
        // Stacking from the end keeps a short thread pinned to the bottom of the list, which suits
        // messages arriving in ascending createdAt order.
        layoutManager.setStackFromEnd(true);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setItemAnimator(null);
        StickyListHeadersRecyclerGridView rv1 = this.recyclerView;
        rv1.addOnScrollListener(new ListScrollListener(this, 1));

        View goToBottomParentVar = view.findViewById(R.id.goToBottomParentFL);
        this.goToBottomParent = goToBottomParentVar;
        this.goToBottomParent.setOnClickListener(new ConversationClickListener(this, 2));

        this.waitingLayout = view.findViewById(R.id.waitingFL);
        TextView goToBottomBtnVar = view.findViewById(R.id.goToBottomBtn);
        this.goToBottomButton = goToBottomBtnVar;

        EditText messageInputVar = view.findViewById(R.id.userMessage);
        this.messageInput = messageInputVar;

        this.sendLayout = view.findViewById(R.id.sendLayout);

        View sendBtnVar = view.findViewById(R.id.sendBtn);
        this.sendButton = sendBtnVar;
        this.sendButton.setEnabled(false);
        this.sendButton.setOnClickListener(new ConversationClickListener(this, 3));

        View addBtnVar = view.findViewById(R.id.addBtn);
        this.addButton = addBtnVar;
        this.addButton.setOnClickListener(new ConversationClickListener(this, 4));

        FieldTextWatcher textWatcher = new FieldTextWatcher(this, 1);
        this.messageInput.addTextChangedListener(textWatcher);

        int uid = this.userId;
        String tid = this.threadId;
        PictureDeleter deleter = this.pictureDeleter;
        // The adapter is built with userId and threadId, which onCreate must already have set, and
        // with pictureDeleter.
        ChatMessageAdapter chatAdapter = new ChatMessageAdapter(uid, tid, false, deleter);
        this.messageAdapter = chatAdapter;
        this.recyclerView.setAdapter(chatAdapter);

        FragmentLiveDataObserver obs = this.observer;
        ThreadViewModel viewModel = (ThreadViewModel)
                GuideDataUtils.getViewModelForFragment(ThreadViewModel.class, this);
        MediatorLiveData liveData = viewModel.liveData;
        // Observed with the fragment as lifecycle owner, so delivery stops once the fragment is
        // destroyed.
        liveData.observe(this, obs);
        this.viewModel = viewModel;

        String currentThreadId = this.threadId;
        String normalized = AppUtils.nullToDefault(currentThreadId, "");

        // Only rebind the Firestore sources when the thread changed
        boolean needsUpdate = !normalized.equalsIgnoreCase(viewModel.threadId);
        // equalsIgnoreCase returns false for a null viewModel.threadId, so a fresh view model, or
        // one cleared by onDestroy, always binds. A retained view model already holding this
        // thread keeps its sources instead of adding them a second time.
        if (needsUpdate) {
            viewModel.editing = false;
            viewModel.threadId = currentThreadId;

            DocumentReference docRef = FirebaseFirestore.getInstance()
                    .document("apps/ceag_app/account_threads/" + currentThreadId);
            DocumentSnapshotListener threadSrc = new DocumentSnapshotListener(docRef, 0);
            viewModel.threadSource = threadSrc;

            // Ascending createdAt puts the newest message last, matching the list stacked from the
            // end. createdAt comes from the sending device's clock in buildMessage.
            Query messagesQuery = FirebaseFirestore.getInstance()
                    .collection("apps/ceag_app/account_threads/" + currentThreadId + "/messages")
                    .orderBy("createdAt", Query.Direction.ASCENDING);

            Context baseVmCtx = viewModel.getHostContext().getBaseContext();
            ChatMessageListener msgListener = new ChatMessageListener(messagesQuery, baseVmCtx);
            viewModel.messageListener = msgListener;

            // Each source gets its own SourceObserver type, 0 for the thread document and 1 for
            // the messages, and both feed the single liveData observed above.
            liveData.addSource(threadSrc, new SourceObserver(viewModel, 0));
            liveData.addSource(viewModel.messageListener, new SourceObserver(viewModel, 1));
        }

        // Type 1 receives capture results through SelectionState. Type 2 receives picked Uris
        // through the launcher.
        ConversationCallback dialogCallback = new ConversationCallback(this, 1);
        SelectionState dh = new SelectionState(dialogCallback, this);
        this.dialogHelper2 = dh;

        ConversationCallback launcherCallback = new ConversationCallback(this, 2);
        // Both launchers are set up here, before any click or onIdReceived call can use them.
        // onDestroy releases both.
        ActivityResultLauncher launcher = GuideDataUtils.registerCallbackLauncher(launcherCallback, this);
        this.permissionLauncher = launcher;

        Context analyticsCtx = getContext();
        Analytics2.logEvent(analyticsCtx, "Chat-conversation");
    }

    /**
     * Fills every field except text and type, which the caller sets. With hideVoyageId false and
     * travelId 7, voyageID is 7; with hideVoyageId true it is -1. delivered starts false, and
     * createdAt is the device's current time.
     */
    public final ChatMessageBase buildMessage() {
        ChatMessageBase payload = new ChatMessageBase();
        payload.createdAt = new Date();

        Context ctx = getContext();
        DeviceInfo deviceInfo = DeviceInfo.getInstance(ctx);
        StringBuilder sb = new StringBuilder();
        // The device's user agent with a fixed build suffix appended.
        payload.deviceInfo = android.support.v4.media.StringHelpers.concat(
                deviceInfo.userAgent, " (2.0.9)"
        );

        payload.creatorID = android.support.v4.media.StringHelpers.appendNumber(this.userId, "", sb);
        payload.delivered = false;
        int voyageId = this.hideVoyageId ? -1 : this.travelId;
        payload.voyageID = voyageId;

        return payload;
    }

    /**
     * Must run after onViewCreated, because editButton, backButton and viewModel are read without
     * null checks. Edit mode hides the back button with INVISIBLE so the header keeps its layout,
     * and removes the send area with GONE so no message can be typed while editing.
     */
    public final void setEditing(boolean isEditing) {
        if (isEditing) {
            String editLabel = getString(R.string.close_icon);
            this.editButton.setText(editLabel);
            this.backButton.setVisibility(View.INVISIBLE);
        } else {
            this.backButton.setVisibility(View.VISIBLE);
            String editLabel = getString(R.string.edit_icon);
            this.editButton.setText(editLabel);
        }

        ThreadViewModel vm = this.viewModel;
        vm.editing = isEditing;
        vm.updateState(false, isEditing, true);

        this.editing = isEditing;

        View sl = this.sendLayout;
        if (sl != null) {
            sl.setVisibility(isEditing ? View.GONE : View.VISIBLE);
        }
    }
}
