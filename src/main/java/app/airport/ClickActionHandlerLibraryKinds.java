package app.airport;

// The first commit's ClickActionHandler.java held these pieces too: its actions 1 (a trip notification
// badge opens the trip's notifications dialog) and 2 (a notification badge opens its dialog), which nothing
// in the program makes (no ClickActionHandler of action 1 or 2 is created, and the badge fragments they
// serve exist nowhere). They were cut from it so that it compiles; they stand here unchanged, as fragments,
// and this file stays on the exclude list.
// Checked against the build: the program's pieces left here don't compile in the class as they
// stand: they name the classes AccommodationFragment, BadgeNotificationTripViewFragment,
// BadgeNotificationViewFragment, TripNotificationsDialog, which exist nowhere in the program.

// from ClickActionHandler.java:
import com.velbevik.view.travel.notification.badge.BadgeNotificationTripViewFragment;
import com.velbevik.view.travel.notification.badge.BadgeNotificationViewFragment;

// from ClickActionHandler.java:
import notification.AccommodationFragment;
import notification.TripNotificationsDialog;

// from ClickActionHandler.java:
            case 1:
                final BadgeNotificationTripViewFragment badgeNotificationTripViewFragment = (BadgeNotificationTripViewFragment) obj;
                FragmentManager fm = badgeNotificationTripViewFragment.getChildFragmentManager();
                // Any copy already shown under the same tag is dismissed first, so repeated taps
                // leave one dialog, not a stack. The tag is Class.toString(), which yields "class
                // " plus the full class name.
                DialogFragmentBase.dismissByTag(fm, TripNotificationsDialog.class.toString());
                TripNotificationsDialog viewNotificationDialog = new TripNotificationsDialog();
                viewNotificationDialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
                Bundle args = new Bundle();
                viewNotificationDialog.setArguments(args);
                viewNotificationDialog.show(fm, TripNotificationsDialog.class.toString());
                return;
            case 2:
                final BadgeNotificationViewFragment badgeNotificationViewFragment = (BadgeNotificationViewFragment) obj;
                FragmentManager fm2 = badgeNotificationViewFragment.getChildFragmentManager();
                // Same tag-based dismiss-then-show as action 1, so only one instance is shown at a
                // time.
                DialogFragmentBase.dismissByTag(fm2, AccommodationFragment.class.toString());
                AccommodationFragment viewNotificationDialog2 = new AccommodationFragment();
                viewNotificationDialog2.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
                Bundle args2 = new Bundle();
                viewNotificationDialog2.setArguments(args2);
                viewNotificationDialog2.show(fm2, AccommodationFragment.class.toString());
                return;
