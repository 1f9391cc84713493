package app.calendar;

// The first commit's ViewStateObserver.java held these pieces too: kinds of a merged class that nothing in the
// program makes. They were cut from it so that it compiles; they stand here unchanged, as fragments,
// and this file stays on the exclude list.
// Kinds 3, 7 and 22 went back into ViewStateObserver, where they compile; what stays here doesn't compile
// (it names classes and members that exist nowhere in the program).
// Checked against the build: the program's pieces left here don't compile in the class as they
// stand: they name the classes AccommodationFragment and members that no class holds (fragment, onSyncFinished,
// onSyncUpdate), which exist nowhere in the program.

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

// kinds 3, 4, 7, 22 and the default (a guide map's and a stay map's lists, the journal's sync work, a consumer, an added accommodation's sync; nothing makes a ViewStateObserver of these kinds), first commit lines 218-238:
            case 4: {
                List list = (List) value;
                JournalFragment journalFragment = (JournalFragment) ((ActionTask) target).fragment;
                // Empty lists are ignored, so the fragment sees only updates that contain work.
                if (!GuideDataUtils.isFragmentGone(journalFragment) && !list.isEmpty()) {
                    for (WorkInfo workInfo : ((List<WorkInfo>) list)) {
                        // Each WorkInfo carrying the journal tag is sent to onSyncUpdate, whatever
                        // its state.
                        if (workInfo.getTags().contains(SyncJournalWorker.getJournalTag())) {
                            journalFragment.onSyncUpdate(workInfo);
                        } else {
                            String journalTag = SyncJournalWorker.getJournalTag();
                            if (workInfo.getTags().contains(journalTag) && workInfo.getState().isFinished()) {
                                journalFragment.onSyncFinished();
                            }
                        }
                    }
                    return;
                }
                return;
            }

// kinds 3, 4, 7, 22 and the default (a guide map's and a stay map's lists, the journal's sync work, a consumer, an added accommodation's sync; nothing makes a ViewStateObserver of these kinds), first commit lines (changed since):
            // Handles kind 26 and every other value not listed above; the target must be a
            // WaitingTask that wraps an AddAccommodationFragment.
            default: {
                WorkInfo workInfo = (WorkInfo) value;
                AddAccommodationFragment addFragment = (AddAccommodationFragment) ((WaitingTask) target).target;
                if (!GuideDataUtils.isFragmentGone(addFragment) && SyncHelper.isSucceeded(workInfo)) {
                    AddAccommodationFragment.setBusy(addFragment, true);
                    addFragment.progressHelper.done();
                    // A positive "ID_POI_KEY" argument dispatches 83 and keeps the screen open;
                    // otherwise 82 is dispatched and the screen closes.
                    if (GuideDataUtils.getIntArg(addFragment.getArguments(), "ID_POI_KEY") > 0) {
                        app.events.Analytics.track(83, addFragment.getActivity());
                        return;
                    } else {
                        app.events.Analytics.track(82, addFragment.getActivity());
                        addFragment.closeScreen();
                        return;
                    }
                }
                return;
            }
