/*
 * Full-screen dialog that shows one chat thread. onCreate reads the user, thread and travel ids,
 * which the adapter and the Firestore queries need, so it must run before onViewCreated.
 * onViewCreated then binds the list, input and buttons and connects them to a ChatViewModel, whose
 * merged LiveData feeds the list. Clicks go to ConversationClickListener by action code, task and
 * activity results return through ConversationTaskListener, and picker choices arrive through the
 * IdCallback methods. onResume and onPause register and unregister a broadcast receiver, and
 * onDestroy detaches the view-model sources and drops its references.
 */
package app.chat2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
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

import chat.PictureDeleter;
import app.chat.sync.ChatMessageListener;
import app.chat.sync.ChatViewModel;
import app.chat.sync.ReloadObserver;
import app.chat.sync.UserSnapshotListener;
import app.chat3.ChatMessageAdapter;
import app.device.DeviceUtils;
import picker.SelectionState;
import app.dialogs.CustomDialogFragment;
import app.dialogs.DialogFragmentBase;
import app.dialogs.IdCallback;
import app.dialogs.TaskRunnable;
import app.firestore.DocumentSnapshotListener;
import app.guide.util.GuideDataUtils;
import app.model4.VoyageItem;
import app.network.NetworkCallback;
import app.sql.SqlFormat;
import app.ui.fragments.FragmentLiveDataObserver;
import app.util.Analytics2;
import app.util.AppUtils;
import app.util.UserSession;

import com.ceag.app.R;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.velbevik.view.ChatBroadcastReceiver;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import androidx.core.content.ContextCompat;

public class ConversationDialogFragment extends CustomDialogFragment implements IdCallback {
    public View goToBottomParent;
    public TextView currentSendNameView;
    public TextView editButton;
    public View sendButton;
    public View addButton;
    public ChatMessageAdapter adapter;
    public StickyListHeadersRecyclerGridView recyclerView;
    public String threadId;
    public int userId;
    public VoyageItem threadModel;
    public View sendLayout;
    public View backButton;
    public View waitingLayout;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public androidx.activity.result.ActivityResultLauncher pendingRequest;
    public SelectionState dialogHelper3;
    public boolean isOnline;
    public String lastText;
    public int lastPosition;
    public String travelId;
    public ChatViewModel conversationViewModel;
    public EditText messageInput;
    public TextView goToBottomButton;
    /**
     * This action string is the one the chat receiver listens for; the receiver is registered in
     * onResume and unregistered in onPause.
     */
    public IntentFilter broadcastFilter = new IntentFilter("ba1.com.ceag.app");
    public Handler handler = new Handler();
    /**
     * This flag is changed only by setEditMode, and the back and edit buttons read it to choose
     * what they do.
     */
    public boolean isEditMode = false;
    /**
     * These helpers are built with the fragment before any view exists, and onDestroy sets each of
     * them to null.
     */
    public FragmentLiveDataObserver observer = new FragmentLiveDataObserver(this, 5);
    public ChatBroadcastReceiver receiver = new ChatBroadcastReceiver(this, 3);
    public PictureDeleter itemCallback = new PictureDeleter(this, 1);
    public TaskRunnable actionListener = new TaskRunnable(this, 3);
    public NetworkCallback networkCallback = new NetworkCallback(this, 4);

    /**
     * Any dialog already shown under the class-name tag is dismissed first. The ids travel in the
     * arguments bundle, which onCreate reads back.
     */
    public static void showConversation(String threadId, String travelId, FragmentManager fragmentManager) {
        DialogFragmentBase.dismissByTag(fragmentManager, ConversationDialogFragment.class.toString());
        ConversationDialogFragment conversationDialogFragment = new ConversationDialogFragment();
        conversationDialogFragment.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle bundle = new Bundle();
        bundle.putString("threadId", threadId);
        bundle.putString("travelId", travelId);
        conversationDialogFragment.setArguments(bundle);
        conversationDialogFragment.show(fragmentManager, ConversationDialogFragment.class.toString());
    }

    /**
     * Static helper that gives the go-to-bottom button a pressable color state list when enabled
     * and a single fixed color when not. It needs the fragment's context, so it only works while
     * the fragment is attached.
     */
    public static void updateGoToBottomColor(ConversationDialogFragment conversationDialogFragment, boolean enabled) {
        if (enabled) {
            conversationDialogFragment.goToBottomButton.setTextColor(ContextCompat.getColorStateList(conversationDialogFragment.getContext(), R.drawable._txt_icon_button_main_color));
        } else {
            conversationDialogFragment.goToBottomButton.setTextColor(ContextCompat.getColor(conversationDialogFragment.getContext(), R.color.lightGreyColor_pressed));
        }
    }

    @Override // app.dialogs.IdCallback
    public final void onIdReceived(int id) {
        // Picker choice ids: 0 passes pendingRequest to TripHelper.pickPhoto, 1 hands control to
        // SelectionState, and any other id is ignored.
        if (id == 0) {
            com.bumptech.glide.TripHelper.pickPhoto(this.pendingRequest);
        } else if (id == 1) {
            SelectionState.launchPicker(this.dialogHelper3, this);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // userId is read here, before any view exists, because both the adapter and sent messages
        // depend on it.
        this.userId = UserSession.getUserId(getContext());
        // Both ids are read with empty-string defaults.
        this.threadId = GuideDataUtils.getStringOrDefault("threadId", "", getArguments());
        this.travelId = GuideDataUtils.getStringOrDefault("travelId", "", getArguments());
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.users_conversation_list_dialog, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.threadId = null;
        this.threadModel = null;
        AppUtils.clearListView(this.recyclerView);
        this.recyclerView = null;
        AppUtils.dismissIfPossible(this.adapter);
        this.adapter = null;
        this.receiver = null;
        this.broadcastFilter = null;
        this.goToBottomParent = null;
        this.goToBottomButton = null;
        this.lastText = null;
        this.messageInput = null;
        ChatViewModel chatViewModel = this.conversationViewModel;
        if (chatViewModel != null) {
            chatViewModel.resultLiveData.removeObserver(this.observer);
            chatViewModel.initialLoad = false;
            MediatorLiveData liveData = chatViewModel.resultLiveData;
            liveData.removeSource(chatViewModel.profileListener);
            liveData.removeSource(chatViewModel.messageSource);
            liveData.removeSource(chatViewModel.chatListener);
            chatViewModel.authToken = null;
            this.conversationViewModel = null;
        }
        this.observer = null;
        this.travelId = null;
        this.currentSendNameView = null;
        this.sendButton = null;
        this.addButton = null;
        this.fadeInAnimation = null;
        this.fadeOutAnimation = null;
        this.itemCallback = null;
        // The callback is unregistered before the field is nulled, because this is the same
        // instance registered in onViewCreated.
        DeviceUtils.getConnectivityManager(getContext()).unregisterNetworkCallback(this.networkCallback);
        this.networkCallback = null;
        this.actionListener = null;
        this.handler = null;
        // The picker state and the result launcher are released before their fields are cleared.
        SelectionState.release(this.dialogHelper3);
        this.dialogHelper3 = null;
        GuideDataUtils.unregisterLauncher(this.pendingRequest);
        this.pendingRequest = null;
        this.editButton = null;
        this.sendLayout = null;
        this.backButton = null;
        this.waitingLayout = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // unregisterReceiver throws if the receiver is not registered, for example when onResume
        // found no activity. The exception is swallowed so pausing does not fail.
        try {
            Context activity = getActivity();
            if (activity != null) {
                activity.unregisterReceiver(this.receiver);
            }
        } catch (Exception unused) {
        }
    }

    @Override // app.dialogs.IdCallback
    public final void onPositiveBtnClick(int id, String text, Object data) {
        // The positive button is forwarded with its id to SelectionState, which handles the
        // choice.
        SelectionState.handlePositiveClick(id, this.dialogHelper3, this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Context activity = getActivity();
        if (activity != null) {
            // From API 33 the registerReceiver overload that takes a flags argument is used; older
            // versions use the two-argument call.
            if (Build.VERSION.SDK_INT >= 33) {
                activity.registerReceiver(this.receiver, this.broadcastFilter, 4);
            } else {
                activity.registerReceiver(this.receiver, this.broadcastFilter);
            }
        }
        Context context = getContext();
        try {
            // Opening a conversation cancels every notification this app has shown, and any
            // failure while doing so is ignored.
            NotificationManager notificationManager = context == null ? null : (NotificationManager) context.getSystemService("notification");
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Connectivity is sampled once here, and the default-network callback is registered so
        // later changes reach NetworkCallback. onDestroy unregisters it.
        this.isOnline = DeviceUtils.hasInternetConnection(getContext());
        DeviceUtils.getConnectivityManager(getContext()).registerDefaultNetworkCallback(this.networkCallback);
        View findViewById = view.findViewById(R.id.backBtn);
        this.backButton = findViewById;
        // Action codes passed to ConversationClickListener here: 0 back, 1 edit, 2 go-to-bottom, 3
        // send, 4 add picture.
        findViewById.setOnClickListener(new ConversationClickListener(this, 0));
        this.fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        this.fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        this.currentSendNameView = view.findViewById(R.id.currentSendNameTV);
        TextView textView = view.findViewById(R.id.editBtn);
        this.editButton = textView;
        textView.setOnClickListener(new ConversationClickListener(this, 1));
        StickyListHeadersRecyclerGridView stickyListHeadersRecyclerGridView = view.findViewById(R.id.recyclerViewList);
        this.recyclerView = stickyListHeadersRecyclerGridView;
        DeviceUtils.setupRecyclerView(stickyListHeadersRecyclerGridView, false, 1, getContext());
        this.recyclerView.setHasFixedSize(false);
        getContext();
        // The layout is vertical and not reversed, but it stacks from the end, so a short
        // conversation sits at the bottom next to the input.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), 1, false);
        linearLayoutManager.setStackFromEnd(true);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // With no item animator, rebuilding the list (for example when entering edit mode) redraws
        // without animation.
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.addOnScrollListener(new ListScrollListener(this, 2));
        View findViewById2 = view.findViewById(R.id.goToBottomParentFL);
        this.goToBottomParent = findViewById2;
        findViewById2.setOnClickListener(new ConversationClickListener(this, 2));
        this.waitingLayout = view.findViewById(R.id.waitingFL);
        this.goToBottomButton = view.findViewById(R.id.goToBottomBtn);
        this.messageInput = view.findViewById(R.id.userMessage);
        this.sendLayout = view.findViewById(R.id.sendLayout);
        View findViewById3 = view.findViewById(R.id.sendBtn);
        this.sendButton = findViewById3;
        // Send starts disabled; the text watcher attached to the input further down is set up
        // afterwards.
        findViewById3.setEnabled(false);
        this.sendButton.setOnClickListener(new ConversationClickListener(this, 3));
        View findViewById4 = view.findViewById(R.id.addBtn);
        this.addButton = findViewById4;
        findViewById4.setOnClickListener(new ConversationClickListener(this, 4));
        this.messageInput.addTextChangedListener(new FieldTextWatcher(this, 6));
        // The adapter is told whether the thread id equals the travel id, ignoring case. The same
        // comparison picks the user-query field here and the update path in
        // ConversationTaskListener.
        this.adapter = new ChatMessageAdapter(this.userId, this.threadId, this.travelId.equalsIgnoreCase(this.threadId), this.itemCallback);
        this.recyclerView.setAdapter(this.adapter);
        this.conversationViewModel = (ChatViewModel) GuideDataUtils.getViewModelForFragment(ChatViewModel.class, this);
        // The fragment is the lifecycle owner, so observation stops on its own when the fragment
        // is destroyed, and onDestroy also removes the observer explicitly.
        this.conversationViewModel.resultLiveData.observe(this, this.observer);
        ChatViewModel chatViewModel = this.conversationViewModel;
        String currentTravelId = this.travelId;
        String currentThreadId = this.threadId;
        // Only rebuild the Firestore sources when the thread changes
        if (!AppUtils.nullToDefault(currentThreadId, "").equalsIgnoreCase(chatViewModel.authToken)) {
            // authToken holds the id of the thread the sources were built for. The match ignores
            // case, so thread "abc" against a stored "ABC" keeps the existing listeners, while any
            // other id resets initialLoad and rebuilds all three.
            chatViewModel.initialLoad = false;
            chatViewModel.authToken = currentThreadId;
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();
            // The field filtered on is threads.<travelId> when the two ids match, and
            // threads.<travelId>.<threadId> otherwise; travel T1 with thread X gives threads.T1.X.
            // Firestore's whereNotEqualTo(field, null) keeps only users who have that field with a
            // non-null value.
            chatViewModel.profileListener = new UserSnapshotListener(FirebaseFirestore.getInstance().collection("apps/ceag_app/users").whereNotEqualTo(AppUtils.nullToDefault(currentTravelId, "").equalsIgnoreCase(currentThreadId) ? com.google.android.gms.maps.model.SharedHelpers.concat("threads.", currentTravelId) : SqlFormat.concat("threads.", currentTravelId, ".", currentThreadId), null));
            chatViewModel.messageSource = new DocumentSnapshotListener(firestore.document("apps/ceag_app/threads/" + currentThreadId), 1);
            // Messages are read in ascending createdAt order, matching the Date stamped on each
            // message when it is sent.
            chatViewModel.chatListener = new ChatMessageListener(FirebaseFirestore.getInstance().collection("apps/ceag_app/threads/" + currentThreadId + "/messages").orderBy("createdAt", Query.Direction.ASCENDING), chatViewModel.getApplication().getBaseContext());
            MediatorLiveData liveData = chatViewModel.resultLiveData;
            // Each of the three sources feeds resultLiveData through its own ReloadObserver, with
            // codes 0, 1 and 2.
            liveData.addSource(chatViewModel.profileListener, new ReloadObserver(chatViewModel, 0));
            liveData.addSource(chatViewModel.messageSource, new ReloadObserver(chatViewModel, 1));
            liveData.addSource(chatViewModel.chatListener, new ReloadObserver(chatViewModel, 2));
        }
        // Results come back through ConversationTaskListener: code 1 serves the SelectionState
        // flow, and code 2 the launcher's picked Uri.
        this.dialogHelper3 = new SelectionState(new ConversationTaskListener(this, 1), this);
        this.pendingRequest = GuideDataUtils.registerCallbackLauncher(new ConversationTaskListener(this, 2), this);
        Analytics2.logScreen(getContext(), "Chat-conversation");
    }

    /**
     * Edit mode swaps the edit icon for a close icon, makes back INVISIBLE so it keeps its space,
     * and makes the send bar GONE. The view model's initialLoad mirrors the flag and the message
     * list is rebuilt with it. It needs bound views and a view model, so it can only be called
     * between onViewCreated and onDestroy.
     */
    public final void setEditMode(boolean editMode) {
        // 0 is View.VISIBLE; in edit mode it becomes 8, which is View.GONE.
        int visibility = 0;
        if (editMode) {
            this.editButton.setText(getString(R.string.close_icon));
            this.backButton.setVisibility(View.INVISIBLE);
        } else {
            this.backButton.setVisibility(View.VISIBLE);
            this.editButton.setText(getString(R.string.edit_icon));
        }
        ChatViewModel chatViewModel = this.conversationViewModel;
        chatViewModel.initialLoad = editMode;
        chatViewModel.buildMessageList(false, editMode, true);
        this.isEditMode = editMode;
        View view = this.sendLayout;
        if (view != null) {
            if (editMode) {
                visibility = 8;
            }
            view.setVisibility(visibility);
        }
    }
}
