package app.journal;

// The first commit's SwitchObserver.java held these pieces too: kinds of a merged class that nothing in the
// program makes. They were cut from it so that it compiles; they stand here unchanged, as fragments,
// and this file stays on the exclude list.
// Checked against the build: the program's pieces left here don't compile in the class as they
// stand: they name the classes MapDataListener, MapFragment, TripTaskResult and members that no class holds
// (resetState), which exist nowhere in the program.

// kinds 17, 18 and 20 (a map's trip data listener, a map fragment's trip load, a display options dialog's request results; nothing makes a SwitchObserver of these kinds), first commit lines 25-25:
import app.display.DisplayOptionsDialog;

// kinds 17, 18 and 20 (a map's trip data listener, a map fragment's trip load, a display options dialog's request results; nothing makes a SwitchObserver of these kinds), first commit lines 39-40:
import app.mapview.MapDataListener;
import app.mapview.MapFragment;

// kinds 17, 18 and 20 (a map's trip data listener, a map fragment's trip load, a display options dialog's request results; nothing makes a SwitchObserver of these kinds), first commit lines 64-64:
import app.trips.TripTaskResult;

// kinds 17, 18 and 20 (a map's trip data listener, a map fragment's trip load, a display options dialog's request results; nothing makes a SwitchObserver of these kinds), first commit lines 443-453:
            case 17:
                ((MapDataListener) host).onDataUpdated((TripTaskResult) value);
                return;
            case 18: {
                TripTaskResult tripTaskResult = (TripTaskResult) value;
                BaseMapFragment2 baseMapFragment2 = (MapFragment) host;
                // The previous pending task is handed to replaceLoad, and the returned task is
                // stored so the next emission can replace it in turn.
                baseMapFragment2.pendingTask = ExecutorHub.replaceLoad(new BackgroundTask(baseMapFragment2, tripTaskResult, 16), baseMapFragment2.pendingTask);
                return;
            }

// kinds 17, 18 and 20 (a map's trip data listener, a map fragment's trip load, a display options dialog's request results; nothing makes a SwitchObserver of these kinds):
            case 20: {
                ApiRequest apiRequest = (ApiRequest) value;
                DisplayOptionsDialog displayOptionsDialog = (DisplayOptionsDialog) host;
                if (!GuideDataUtils.isFragmentGone(displayOptionsDialog) && apiRequest != null) {
                    int requestKind = apiRequest.kind;
                    // The follow-up request has kind 1, and this branch only resets on kind 1. If
                    // that request comes back here, it does not enqueue again.
                    if (requestKind == 2) {
                        displayOptionsDialog.resetState();
                        ObserverRegistry2 apiResult = MapBrowserViewModel.getInstance(displayOptionsDialog.getActivity());
                        ApiRequest refreshRequest = new ApiRequest(1);
                        ((ApiCallbackQueue) apiResult.liveData).enqueue(refreshRequest);
                        return;
                    } else if (requestKind == 1 || requestKind == 3) {
                        displayOptionsDialog.resetState();
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }

