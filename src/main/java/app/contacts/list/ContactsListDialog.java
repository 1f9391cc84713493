/*
 * Shows a contacts list in a dialog, as a sticky-header recycler grid fed by a ChatListAdapter,
 * with data reaching it through the holder of a ContactsViewModel that this dialog observes. The
 * constructor builds the observer, handler, refresh task and network callback. onViewCreated
 * registers the callback, wires the list and subscribes the observer. onResume posts a
 * DispatchTask to the main thread each time the dialog resumes. onDestroy removes the observer and
 * sources from the holder, unregisters the callback and drops the references. The refresh task is
 * a ScrollToTopTask in a non-zero mode, so running it records whether the list is at its top and
 * then reloads the view model.
 */
package app.contacts.list;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.Analytics2;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import app.dialogs.CustomDialogFragment;

import app.observer.TypedObserver;

import app.contacts.ContactsViewModel;
import app.contacts.ContactsCallback;
import app.contacts.ContactsObserver;

import app.network.NetworkCallback;


import app.flight.SearchFlightResultHandler;

import app.chat.adapter.ChatListAdapter;

import app.decoration.StickyHeaderOverlayDecoration;

import app.journal3.DispatchTask;

import app.media.ExecutorHub;

import app.guide.util.GuideDataUtils;

import app.ui.util.ClickDispatcher;

public class ContactsListDialog extends CustomDialogFragment
{
  public String filter;

  public StickyListHeadersRecyclerGridView recyclerView;
  public ChatListAdapter adapter;

  public TypedObserver observer;
  public ContactsViewModel contactsSource;

  /**
   * The refresh task sets this just before a reload: it is true when the first visible row was
   * position 0. Mode 0 of ScrollToTopTask scrolls back to the top only while this is true.
   */
  public boolean atTop = false;

  public Handler handler;
  public ScrollToTopTask refreshTask;

  public NetworkCallback networkCallback;

  /**
   * Guards unregisterNetworkCallback in onDestroy. ConnectivityManager throws
   * IllegalArgumentException for a callback that was never registered, and that would happen if
   * the dialog were destroyed before onViewCreated.
   */
  private boolean networkCallbackRegistered = false;

  public ContactsListDialog()
  {
    observer = new TypedObserver(this, 23);
    handler = new Handler();
    // Id 1 is not 0, so ScrollToTopTask.run takes its default branch, which records the scroll
    // position and reloads.
    refreshTask = new ScrollToTopTask(this, 1);
    networkCallback = new NetworkCallback(this, 5);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.users_travel_contacts_list_dialog, group, false);
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    filter = null;
    AppUtils.clearListView(recyclerView);
    recyclerView = null;
    AppUtils.dismissIfPossible(adapter);
    adapter = null;

    // contactsSource stays null if onViewCreated never ran. The callback and the contacts observer
    // are each passed to holder only when they are present.
    if (contactsSource != null)
    {
      contactsSource.holder.removeObserver(observer);

      ContactsCallback callback = contactsSource.callback;
      if (callback != null)
        contactsSource.holder.removeSource(callback);

      ContactsObserver contactsObserver = contactsSource.observer;
      if (contactsObserver != null)
        contactsSource.holder.removeSource(contactsObserver);
      // A recreated dialog keeps this view model, so its sources are built again.
      contactsSource.voyageKey = null;

      contactsSource = null;
    }

    observer = null;

    // This has to run before networkCallback is cleared, because ConnectivityManager unregisters
    // by the same instance that was registered.
    if (networkCallbackRegistered)
    {
      util.AppUtils.getConnectivityManager(getContext()).unregisterNetworkCallback(networkCallback);
      networkCallbackRegistered = false;
    }
    networkCallback = null;

    refreshTask = null;

    handler = null;
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    ExecutorHub.postOnMainThread(new DispatchTask(this, 14));
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

    util.AppUtils.getConnectivityManager(getContext()).registerDefaultNetworkCallback(networkCallback);
    networkCallbackRegistered = true;

    view.findViewById(R.id.backBtn).setOnClickListener(new ClickDispatcher(this, 12));

    recyclerView = view.findViewById(R.id.recyclerViewList);
    util.AppUtils.setupRecyclerView(recyclerView, false, 4, getContext());

    adapter = new ChatListAdapter(new SearchFlightResultHandler(this, 7));
    recyclerView.setAdapter(adapter);
    StickyHeaderOverlayDecoration decor = new StickyHeaderOverlayDecoration(adapter, getResources().getDimension(R.dimen.edge_length), 783);
    recyclerView.removeItemDecoration(decor);
    // Index 0 puts the sticky header decoration first in the recycler's list of decorations.
    recyclerView.addItemDecoration(decor, 0);

    TypedObserver observer = this.observer;
    ContactsViewModel contactsSource = GuideDataUtils.getViewModelForFragment(ContactsViewModel.class, this);
    contactsSource.holder.observe(this, observer);
    // The field is assigned only after holder has been given the observer, which lets
    // onDestroy's null check stand for "attached".
    this.contactsSource = contactsSource;

    Analytics2.trackScreen(getContext(), "Chat-list");
  }
}
