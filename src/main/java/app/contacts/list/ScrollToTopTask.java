/*
 * A Runnable bound to a ContactsListDialog, whose mode picks one of two jobs. Mode 0
 * smooth-scrolls the list back to row 0, while any other mode records whether the list is at its
 * top and asks the view model to load again. Neither job does anything once the dialog's fragment
 * is gone.
 */
package app.contacts.list;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.util.GuideDataUtils;

public final class ScrollToTopTask implements Runnable
{
  public final int mode;

  public final ContactsListDialog owner;

  public ScrollToTopTask(ContactsListDialog dialog, int id)
  {
    mode = id;
    owner = dialog;
  }

  @Override
  public final void run()
  {
    switch (mode)
    {
      case 0:
        final ContactsListDialog dialog2 = owner;

        if (!GuideDataUtils.isFragmentGone(dialog2))
        {
          RecyclerView recyclerView = dialog2.recyclerView;
          if (recyclerView != null && dialog2.atTop)
            recyclerView.smoothScrollToPosition(0);
        }
        break;

      default:
        final ContactsListDialog dialog = owner;

        if (!GuideDataUtils.isFragmentGone(dialog) && dialog.contactsSource != null)
        {
          // scroll to top only if it's at top already
          dialog.atTop = dialog.recyclerView.getFirstVisiblePosition() == 0;
          dialog.contactsSource.load();
        }
    }
  }
}
