/*
 * Dialog for the main journal's settings. onViewCreated binds the back and delete buttons and
 * posts JournalLoadTask in mode 0 to fill the name and link views. It also subscribes the
 * TypedObserver to the ApiCallbackQueue of an activity-scoped EventChannelProvider. Confirming
 * deletion posts JournalLoadTask in its other mode. onDestroy removes the observer and drops the
 * provider and observer references.
 */
package app.journal.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import observers.ApiResult;
import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.observer.TypedObserver;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;

import app.task.ApiCallbackQueue;
import io.EventChannelProvider;

/**
 * view and manage journal
 */
public class JournalSettingsFragment extends DialogFragmentBase {

    public EditTextFrameLayout tripNameField;

    /**
     * Saved in onViewCreated only so that onDestroy can unsubscribe from it.
     */
    public EventChannelProvider channelProvider;

    /**
     * Created with the fragment and subscribed with the activity as owner, so only the explicit
     * removal in onDestroy ends the subscription.
     */
    public TypedObserver observer = new TypedObserver(this, 26);

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
	return layoutInflater.inflate(R.layout.journal_settings_activity, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
	super.onDestroy();
	this.tripNameField = null;
	EventChannelProvider provider = this.channelProvider;
	TypedObserver typedObserver = this.observer;
	// Removal uses the saved references before both fields are nulled; reversing the order would
	// pass nulls.
	ApiResult.removeObserver(provider, typedObserver);
	this.channelProvider = null;
	this.observer = null;
    }

    /**
     * deletes the journal once the delete confirmation is accepted
     */
    @Override
    public final void onPositiveBtnClick(int dialogId, String s, Object o) {
	// Only the delete confirmation is acted on; positive clicks from other dialogs are ignored.
	if (dialogId == R.string.Are_you_sure_you_want_to_delete_this_journal) {
	    ExecutorHub.postOnCallbackThread(new JournalLoadTask(this, 1));
	}
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
	super.onViewCreated(view, bundle);
	view.findViewById(R.id.backBtn).setOnClickListener(new JournalSettingsClickListener(this, 0));
	view.findViewById(R.id.deleteBtn).setOnClickListener(new JournalSettingsClickListener(this, 1));
	this.tripNameField = view.findViewById(R.id.yourTripNameET);
	ExecutorHub.postOnMainThread(new JournalLoadTask(this, 0));
	TypedObserver typedObserver = this.observer;
	FragmentActivity activity = getActivity();
	// The provider comes from the activity's view models, and the next line observes with the
	// activity, not this fragment, as lifecycle owner.
	EventChannelProvider provider = (EventChannelProvider) GuideDataUtils.getViewModelForActivity(EventChannelProvider.class, activity);
	((ApiCallbackQueue) provider.get(true)).observe(activity, typedObserver);
	// Stored after subscribing, for the unsubscribe in onDestroy.
	this.channelProvider = provider;
    }
}
