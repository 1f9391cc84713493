package app.journal;

// The first commit's ActionTask.java held these pieces too: kinds of a merged class that nothing in the
// program makes. They were cut from it so that it compiles; they stand here unchanged, as fragments,
// and this file stays on the exclude list.
// Checked against the build: the program's pieces left here don't compile in the class as they
// stand: they name the classes CheckoutFragment and members that no class holds (getGuideUtils, id,
// onDoneEvent, periodTypeId, showVisitDialog, state), which exist nowhere in the program.

// kind 12 (a POI page's current day and its visit dialog; nothing makes an ActionTask of kind 12), first commit lines 82-82:
import loading.LoadingDialogFragment;

// kind 12 (a POI page's current day and its visit dialog; nothing makes an ActionTask of kind 12):
    private void showVisitDialog(Object resultObj) {
        final Boolean ready = (Boolean) resultObj;
        PoiFragment host = (PoiFragment) target;
        if (GuideDataUtils.isFragmentGone(host)) return;

        Visit poi = host.poi;
        final int subject = poi.id;
        final int subjectType = poi.subjectId;
        final int periodType = poi.periodTypeId;
        Context context = host.getContext();
        final boolean checked = host.poi.isChecked;
        final boolean deletable = Visit.isPlaceholder(UserSession.getUserId(context), host.poi);
        final boolean hasPic = host.hasPicture;
        final String subjectTypeStr = host.poi.subjectType;

        FragmentManager fm = host.getChildFragmentManager();
        // Removes any dialog tagged "loading" so that two stacked dialogs are never shown. The new
        // one is tagged with the class name.
        DialogFragmentBase.dismissByTag(fm, "loading");

        LoadingDialogFragment dumb = new LoadingDialogFragment();
        // Style 1 is DialogFragment.STYLE_NO_TITLE, and theme 0 keeps the default theme.
        dumb.setStyle(1, 0);
        Bundle data = new Bundle();
        data.putInt("KY_CURRENT_SUBJECT", subjectType);
        data.putInt("KY_ID_VISIT", subject);
        data.putInt("CURRENT_POSITION_POI", poi.dayIndex);
        data.putBoolean("canDeleteVisit", deletable);
        data.putInt("periodTypeId", periodType);
        data.putString("KEY_IS_SUBJECT_TYPE", subjectTypeStr);
        data.putBoolean("KEY_HAS_PICTURE", hasPic);
        dumb.setArguments(data);
        dumb.show(fm, LoadingDialogFragment.class.toString());
    }


// kind 12 (a POI page's current day and its visit dialog; nothing makes an ActionTask of kind 12):
            case 12: { // Move the current day to the POI's day when it differs, then remember the POI
                PoiFragment page = (PoiFragment) target;
                AdManager mgr = (AdManager) GuideDataUtils.getViewModelForActivity(AdManager.class, page.getActivity());
                LiveData live = mgr.state;
                Trip trip = (live != null) ? (Trip) ((AdRequester) live).getCurrent() : null;
                // Without a current trip nothing is written, including the preferences below.
                if (trip == null) {
                    return Boolean.FALSE;
                }
                DatabaseHelper2 dbHelper2 = page.getPreferences();
                Poi poi = page.poi;
                boolean newVisit = false;
                // The current day changes only when the POI's photoCount or periodTypeId differs
                // from the trip. It is then written to memory and to the database, and the method
                // returns true only in that case.
                if (poi.photoCount != trip.currentDayNumber || trip.currentPeriod != poi.periodTypeId) {
                    trip.currentDayNumber = poi.photoCount;
                    trip.currentPeriod = poi.periodTypeId;
                    Trip.updateCurrentDay(poi.photoCount, poi.periodTypeId, trip.pk, trip.shareId, dbHelper2);
                    newVisit = true;
                }
                // The POI id and subject id are always stored under the keys given by the guide
                // utils, whether or not the day changed.
                BasePlayer prefs = UserPreferences.getInstance(page.getContext());
                PridaTroUtils airport = page.getGuideUtils();
                String poiKey = airport.getPoiKey();
                prefs.putIntPref(page.poi.id, poiKey);
                String subjectKey = airport.getSubjectKey();
                prefs.putIntPref(page.poi.subjectId, subjectKey);
                return newVisit;
            }

// kind 12 (a POI page's current day and its visit dialog; nothing makes an ActionTask of kind 12), first commit lines 1437-1440:
            case 12: {
                showVisitDialog(outcome);
                break;
            }

// kind 19 (a tag checkout panel's selection save and close; its one maker, ClickHandler kind 11, is never made), first commit lines 49-49:
import checkout.CheckoutFragment;

// kind 19 (a tag checkout panel's selection save and close; its one maker, ClickHandler kind 11, is never made):
    private void onDoneEvent(Object value) {
        Void done = (Void) value;
        CheckoutFragment panel = (CheckoutFragment) target;

        if (GuideDataUtils.isFragmentGone(panel)) return;

        // The checkout panel is finished before ApiRequest(1) is queued on the MapBrowserViewModel
        // result queue.
        panel.finishCheckout();

        ObserverRegistry2 apiResult = MapBrowserViewModel.getInstance(panel.getActivity());
        ApiRequest job = new ApiRequest(1);
        ((ApiCallbackQueue) apiResult.liveData).enqueue(job);
    }


// kind 19 (a tag checkout panel's selection save and close; its one maker, ClickHandler kind 11, is never made), first commit lines 782-786:
            case 19: {
                CheckoutFragment panel = (CheckoutFragment) target;
                AppHelper.updateTagSelection(panel.tags, panel.selectionId, panel.selectionType, null, panel.getDbHelper());
                return null;
            }

// kind 19 (a tag checkout panel's selection save and close; its one maker, ClickHandler kind 11, is never made), first commit lines 1474-1477:
            case 19: {
                onDoneEvent(outcome);
                break;
            }

