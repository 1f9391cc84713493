package app.search;

// The first commit's SearchResultsLoader.java held these pieces too: its kind 3, the place search of a
// PoiSearchFragment, which nothing makes (no SearchResultsLoader is made with kind 3, and
// app.poisearch.PoiSearchFragment exists nowhere), with its import. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 35-35:
import app.poisearch.PoiSearchFragment;

// first commit (edited since):
            case 3:
                String str3 = (String) arg;
                ArrayList arrayList4 = new ArrayList();
                // A blank query returns an empty list without touching the database.
                if (!AppUtils.isBlank(str3)) {
                    PoiSearchFragment poiSearchFragment = (PoiSearchFragment) this.source;
                    // The hint text itself is not a query.
                    if (!str3.equalsIgnoreCase(poiSearchFragment.getString(R.string.Search_Poi_or_street_by_name))) {
                        Context context4 = poiSearchFragment.getContext();
                        try (Cursor cursor4 = app.util3.AppUtils.queryPoiCursor(str3, false, DatabaseHelper2.getInstance(context4))) {
                            AppSettings.getInstance(context4);
                            boolean hasLoadedFlag = AppSettings.getInstance(poiSearchFragment.getContext()).hasLoadedFlag;
                            // One location snapshot is shared by every item in this result.
                            Location recentLocation = LastKnownLocation.INSTANCE.getRecentLocation();
                            while (cursor4 != null && cursor4.moveToNext()) {
                                arrayList4.add(new PoiListItem(hasLoadedFlag, recentLocation, cursor4, context4));
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                return arrayList4;

// first commit (edited since):
            case 3:
                util.AppUtils.setupRecyclerView(recyclerView, false, 1, ((PoiSearchFragment) this.source).getContext());
                return;

// first commit, lines 358-365:
            case 3:
                View view = ((PoiSearchFragment) this.source).progressView;
                if (view != null) {
                    // 4 is View.INVISIBLE, so the view keeps its layout space.
                    view.setVisibility(4);
                    return;
                }
                return;
