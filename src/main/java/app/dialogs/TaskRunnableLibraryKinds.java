package app.dialogs;

// The first commit's TaskRunnable.java held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 73-82:
            case 1:
                i3.a_2 connection = (i3.a_2) target;
                connection.f.e.remove(connection.d.a.getBinder());
                break;
            case 2:
                l7.a_2 callback = (l7.a_2) target;
                ViewPagerBottomSheetBehavior viewPagerBottomSheetBehavior = callback.b;
                View findScrollingChild = viewPagerBottomSheetBehavior.A((View) viewPagerBottomSheetBehavior.i.get());
                viewPagerBottomSheetBehavior.t = new WeakReference<>(findScrollingChild);
                break;

// first commit, lines 208-249:
                    // n0 makes this happen once. 3 is MotionEvent.ACTION_CANCEL, sent to every
                    // child so they drop touches already in progress, and the event is recycled
                    // afterwards.
                    if (!drawerLayout.n0) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        int childCount = drawerLayout.getChildCount();
                        while (index < childCount) {
                            drawerLayout.getChildAt(index).dispatchTouchEvent(obtain);
                            index++;
                        }
                        obtain.recycle();
                        drawerLayout.n0 = true;
                    }
                }
                break;
            case 13:
                FragmentTabAdapter fragmentTabAdapter = (FragmentTabAdapter) target;
                fragmentTabAdapter.updatePending = false;
                fragmentTabAdapter.update();
                break;
            case 14:
                TripHeaderTextViews tripHeaderTextViews = (TripHeaderTextViews) target;
                // This loop never exits and blocks on remove(), so this kind must run on its own
                // thread and never on the main thread. It also never reaches default.
                while (true) {
                    try {
                        tripHeaderTextViews.cleanupReference((TrackedReference) ((ReferenceQueue) tripHeaderTextViews.referenceQueue).remove());
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            default:
                // Handles every kind not matched above.
                wa.d_2 settlingTracker = (wa.d_2) target;
                settlingTracker.c = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) settlingTracker.e;
                p2.d_2 dragHelper = bottomSheetBehavior.F0;
                if (dragHelper != null && dragHelper.h()) {
                    settlingTracker.a(settlingTracker.b);
                } else if (bottomSheetBehavior.E0 == 2) {
                    bottomSheetBehavior.M(settlingTracker.b);
