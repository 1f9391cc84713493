package app.ui.fragments;

// FragmentLiveDataObserver.java held these kinds too, which nothing in the program makes (no
// FragmentLiveDataObserver is built with kind 4 or 6): a selection state's callback (listeners.SelectionCallback,
// state.SelectionState exist nowhere) and a route tracker's list (route.RouteTracker). They were cut from it so
// that it compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.
// Checked against the build: the program's pieces left here don't compile in the class as they
// stand: they name the classes RouteTracker, SelectionCallback, SelectionState, which exist nowhere in the
// program.

// imports:
import listeners.SelectionCallback;
import route.RouteTracker;
import state.SelectionState;

// onChanged's cases:
            case 4: {
                String str = (String) o;
                // No lifecycle check here; only a null callback skips delivery.
                SelectionCallback callback = (SelectionCallback) ((SelectionState) target).callback;
                if(callback != null) {
                    callback.onSelected(str);
                }
                return;
            }
            case 6: {
                ArrayList data = (ArrayList) o;
                RouteTracker tracker = (RouteTracker) target;
                tracker.getClass();
                if (!GuideDataUtils.isFragmentGone(tracker)) {
                    BaseRecyclerAdapter adapter = tracker.adapter;
                    // With no adapter the data is dropped, not queued.
                    if (adapter != null) {
                        adapter.submitList(data, null);
                    }
                }
                return;
            }
