package app.observer;

// The first commit's TypedObserver.java held these pieces too: its kinds 12 (a route tracker's trip),
// 17 (an address search's result), 24 (a presenter's reload) and 25 (a loading dialog's trip), which nothing
// in the program makes (no TypedObserver of those kinds is created, and their owners exist nowhere). They
// were cut from it so that it compiles; they stand here unchanged, as fragments, and this file stays on the
// exclude list.
// Checked against the build: the program's pieces left here don't compile in the class as they
// stand: they name the classes MapHolder, RouteTracker and rl.LoadingDialogFragment, which exist nowhere in the
// program. Kind 24 (a presenter's reload) went back into TypedObserver, where it compiles.

// from TypedObserver.java:
import map.MapHolder;

// from TypedObserver.java:
import rl.LoadingDialogFragment;

// from TypedObserver.java:
import route.RouteTracker;

// from TypedObserver.java:
			case 12: {
				final Trip trip = (Trip) dataParam;
                final RouteTracker routeTracker = (RouteTracker) owner;
                if (!GuideDataUtils.isFragmentGone(routeTracker)) {
                    // This compares against the trip still held by the tracker, so it has to run
                    // before the next line overwrites that field. Otherwise the new trip would be
                    // compared with itself.
                    final boolean updateNeeded = Trip.isUpdateNeeded(routeTracker.trip, trip);
                    routeTracker.trip = trip;
                    // The background task is posted when the trip needs an update, or when the new
                    // trip's current day equals the tracker's day, even if nothing else changed.
                    if (updateNeeded || trip.currentDayNumber == routeTracker.dayNumber) {
                        // obtain(false) is called on every qualifying emission, and its result is
                        // cast to ApplicationInitializer for the posted task.
                        final ApplicationInitializer applicationInitializer = (ApplicationInitializer) routeTracker.registry.get(false);
                        ExecutorHub.postOnEventThread(new TripTask(applicationInitializer, routeTracker.dayNumber, trip, 14));
                    }
                }
				break;
			}
			

// from TypedObserver.java:
			case 17: {
                a_2.z(dataParam);
				GuideDataUtils.isFragmentGone(((MapHolder) owner));
				break;
			}
			

// from TypedObserver.java:
			case 25: {
				final Trip trip = (Trip) dataParam;
                final LoadingDialogFragment loadingDialogFragment = (LoadingDialogFragment) owner;
                ExecutorHub.postOnMainThread(new DispatchTask(loadingDialogFragment, trip, 28));
				break;
			}
			
