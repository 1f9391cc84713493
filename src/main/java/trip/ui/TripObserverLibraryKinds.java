package trip.ui;

// TripObserver.java held this piece too: kind 2, a flight's ancillaries list, which nothing in the
// program makes (no new TripObserver(..., ..., 2) exists) and whose fragment e9.FlightDetailsFragment
// exists nowhere. It stands here unchanged, as fragments, with that import, and this file stays on
// the exclude list.
// Checked against the build: the program's pieces left here don't compile in the class as they
// stand: they name the classes FlightDetailsFragment, which exist nowhere in the program.

// import of kind 2:
import e9.FlightDetailsFragment;

// onChanged, kind 2:
            case 2:
                onChanged((ArrayList) obj, (FlightDetailsFragment) obj3, (AugmentedRealityActivity) obj2);
                return;

// kind 2's handler:
    /**
     * Updates are dropped while the activity is finishing or before the adapter exists. An empty
     * list hides the ancillaries section rather than submitting it.
     */
    private void onChanged(ArrayList list, FlightDetailsFragment fragment, AugmentedRealityActivity activity) {
        if (!activity.isFinishing() && fragment.mAdapter != null) {
            if (AppUtils.isEmptyList(list)) {
                ((View) fragment.ancillariesHolder).setVisibility(View.GONE);
                return;
            }
            ((View) fragment.ancillariesHolder).setVisibility(View.VISIBLE);
            ((MultiTypeAdapter) fragment.mAdapter).submitList(list, null);
        }
    }
