package app.journal.ui2;

// The first commit's ActionTask.java held these pieces too: kinds of a merged class that nothing in the
// program makes. They were cut from it so that it compiles; they stand here unchanged, as fragments,
// and this file stays on the exclude list.
// Checked against the build: the program's pieces left here don't compile in the class as they
// stand: they name the classes AccommodationAdapter, AccommodationItem, BadgeNotificationTripViewFragment,
// BadgeSnapshotListener, PoiUrlEntry, RefreshAction and members that no class holds
// (BadgeNotificationTripViewFragment, adapter), which exist nowhere in the program.

// types 0 and 2 (a URL entry's refresh before the journal publish dialog, a trip badge's unread messages listener; nothing makes an ActionTask of these types), first commit lines 54-54:
import app.notification.BadgeSnapshotListener;

// types 0 and 2 (a URL entry's refresh before the journal publish dialog, a trip badge's unread messages listener; nothing makes an ActionTask of these types), first commit lines 63-63:
import app.refresh.RefreshAction;

// types 0 and 2 (a URL entry's refresh before the journal publish dialog, a trip badge's unread messages listener; nothing makes an ActionTask of these types), first commit lines 88-88:
import com.velbevik.view.travel.notification.badge.BadgeNotificationTripViewFragment;

// types 0 and 2 (a URL entry's refresh before the journal publish dialog, a trip badge's unread messages listener; nothing makes an ActionTask of these types), first commit lines 126-128:
            case 0:
                ((PoiUrlEntry) this.target).getContext();
                return Boolean.TRUE;

// types 0 and 2 (a URL entry's refresh before the journal publish dialog, a trip badge's unread messages listener; nothing makes an ActionTask of these types), first commit lines 139-140:
            case 2:
                return com.bumptech.glide.TripHelper.getMainTripId(((BadgeNotificationTripViewFragment) this.target).getDatabase());

// types 0 and 2 (a URL entry's refresh before the journal publish dialog, a trip badge's unread messages listener; nothing makes an ActionTask of these types):
            case 0: {
                Boolean refresh = (Boolean) object;
                PoiUrlEntry poiUrlEntry = (PoiUrlEntry) this.target;
                if (GuideDataUtils.isFragmentGone(poiUrlEntry)) break;
                // Type 0 always loads TRUE, so this path needs a connection. Without one, the
                // spinner started in onPrepareInternal is stopped.
                if (refresh) {
                    if (pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, poiUrlEntry)) {
                        poiUrlEntry.startRefresh();
                        ExecutorHub.postOnMainThread(new RefreshAction(4, poiUrlEntry, true));
                    } else {
                        SwipeRefreshLayout swipeRefreshLayout = poiUrlEntry.refreshLayout;
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                    break;
                }
                SwipeRefreshLayout swipeRefreshLayout = poiUrlEntry.refreshLayout;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                FragmentManager childFragmentManager = poiUrlEntry.getChildFragmentManager();
                // An earlier publish dialog with the same tag is dismissed first, so only one is
                // shown.
                DialogFragmentBase.dismissByTag(childFragmentManager, JournalPublishFragment.class.toString());
                JournalPublishFragment journalPublishFragment = new JournalPublishFragment();
                journalPublishFragment.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
                journalPublishFragment.setArguments(new Bundle());
                journalPublishFragment.show(childFragmentManager, JournalPublishFragment.class.toString());
                break;
            }

// types 0 and 2 (a URL entry's refresh before the journal publish dialog, a trip badge's unread messages listener; nothing makes an ActionTask of these types), first commit lines 378-400:
            case 2: {
                Integer n = (Integer) object;
                BadgeNotificationTripViewFragment badgeNotificationTripViewFragment = (BadgeNotificationTripViewFragment) this.target;
                if (GuideDataUtils.isFragmentGone(badgeNotificationTripViewFragment)) break;
                // Without a voyage id of at least 1, no listener is attached and the fragment's
                // base refresh runs instead.
                if (AppUtils.parseIntOrMinusOne(n) < 1) {
                    BadgeNotificationTripViewFragment.invokeSuperRefresh(badgeNotificationTripViewFragment);
                    break;
                }
                int n2 = n;
                Context context = badgeNotificationTripViewFragment.getContext();
                Query query = FirebaseFirestore.getInstance().collection("apps/ceag_app/messages").whereEqualTo("deleted", Boolean.FALSE).whereEqualTo("userId", Integer.valueOf(UserSession.getUserId(context)));
                Integer noVoyage = 0;
                // Messages with voyage id 0 are listed alongside those of the current voyage. Only
                // unread, undeleted messages of the signed-in user match.
                Query filtered = (n2 > 0 ? query.whereIn("Data.voyage_id", Arrays.asList(new Integer[]{noVoyage, n})) : query.whereEqualTo("Data.voyage_id", noVoyage)).whereEqualTo("read", Boolean.FALSE);
                // The counter is reset before the listener is attached, so the first snapshot
                // starts from zero. The registration is kept on the fragment.
                badgeNotificationTripViewFragment.unreadCount = 0;
                badgeNotificationTripViewFragment.listenerRegistration = filtered.addSnapshotListener(new BadgeSnapshotListener(badgeNotificationTripViewFragment, 0));
                break;
            }

// types 0 and 2 (a URL entry's refresh before the journal publish dialog, a trip badge's unread messages listener; nothing makes an ActionTask of these types), first commit lines 651-657:
            case 0: {
                // The spinner started here is stopped again in onRelease.
                SwipeRefreshLayout swipeRefreshLayout = ((PoiUrlEntry) this.target).refreshLayout;
                if (swipeRefreshLayout == null) return;
                swipeRefreshLayout.setRefreshing(true);
                return;
            }

// type 3 (the mapsforge presenter's accommodation items; its maker, map2.BaseMapPresenter, has one subclass, MapsforgeBrowserFragment, which nothing creates), first commit lines 15-16:
import app.accommodation.AccommodationAdapter;
import app.accommodation.AccommodationItem;

// type 3 (the mapsforge presenter's accommodation items; its maker, map2.BaseMapPresenter, has one subclass, MapsforgeBrowserFragment, which nothing creates), first commit lines 141-153:
            case 3: {
                ArrayList arrayList = new ArrayList();
                BaseMapPresenter baseMapPresenter = (BaseMapPresenter) this.target;
                // This load uses a null filter, unlike the city-filtered loads in types 11 and 12.
                // Each POI's comment count is copied onto its model.
                for (Poi poi : (ArrayList<Poi>) Poi.loadSubjects(true, true, null, DatabaseHelper2.getInstance(baseMapPresenter.getContext()))) {
                    AccommodationAdapter accommodationAdapter = (AccommodationAdapter) baseMapPresenter.adapter;
                    AccommodationModel accommodationModel = new AccommodationModel(poi);
                    accommodationModel.commentCount = poi.commentCount;
                    arrayList.add(new AccommodationItem(accommodationAdapter, accommodationModel, 1));
                }
                return arrayList;
            }

// type 3 (the mapsforge presenter's accommodation items; its maker, map2.BaseMapPresenter, has one subclass, MapsforgeBrowserFragment, which nothing creates), first commit lines 401-407:
            case 3: {
                ArrayList arrayList = (ArrayList) object;
                BaseMapPresenter baseMapPresenter = (BaseMapPresenter) this.target;
                if (GuideDataUtils.isFragmentGone(baseMapPresenter) || arrayList == null) break;
                ((AccommodationAdapter) baseMapPresenter.adapter).setAccommodation(arrayList);
                break;
            }

// the import of type 3's owner, which no type left here uses, first commit lines 47-47:
import map2.BaseMapPresenter;

