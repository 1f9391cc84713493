package app.calendar;

// The first commit's ViewStateObserver.java held these pieces too: kinds of a merged class that nothing in the
// program makes. They were cut from it so that it compiles; they stand here unchanged, as fragments,
// and this file stays on the exclude list.

// kind 2 (an accommodation list's rows; nothing makes a ViewStateObserver of this kind: the trip list tabs make 16 and 17, and app.accommodation.AccommodationFragment is made only by other moved kinds), first commit lines 91-91:
import app.accommodation.AccommodationFragment;

// kind 2 (an accommodation list's rows; nothing makes a ViewStateObserver of this kind: the trip list tabs make 16 and 17, and app.accommodation.AccommodationFragment is made only by other moved kinds), first commit lines 198-212:
            case 2: {
                List list = (List) value;
                AccommodationFragment accommodationFragment = (AccommodationFragment) target;
                if (!GuideDataUtils.isFragmentGone(accommodationFragment)) {
                    BaseRecyclerAdapter adapter = accommodationFragment.adapter;
                    // Updates that arrive before the adapter and list view exist are dropped, not
                    // queued.
                    if (adapter == null || accommodationFragment.listView == null) {
                        return;
                    }
                    adapter.submitList(list, new TaskRunnable(accommodationFragment, 8));
                    return;
                }
                return;
            }
