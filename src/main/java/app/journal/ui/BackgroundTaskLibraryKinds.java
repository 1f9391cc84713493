package app.journal.ui;

// The first commit's BackgroundTask.java held these pieces too: kinds of a merged class that nothing in the
// program makes. They were cut from it so that it compiles; they stand here unchanged, as fragments,
// and this file stays on the exclude list.
// Kinds 9 and 22, and kind 3's result, went back into BackgroundTask, where they compile. What stays
// here doesn't compile: it names classes and members that exist nowhere in the program: kind 0 the
// entry list EntryListFragment, kind 3's check model.Subscription, kind 16 PhotoViewHolder's itemId and
// length and TravelApi.getVideoStreamAsFile, kind 17 tripdocs.DocumentList, DocumentLoader and
// items.DocumentItem, kind 19 the accommodation package and the map browser's members, kind 21
// model.InfoItem, InfoItemDao, info.InfoListHelper and entities.BaseItem, kind 24 TripHelper.z0, nearby.NearbyInfo
// and forms.FormProvider.

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds), first commit lines 24-27:
import accommodation.AccommodationAdapter;
import accommodation.AccommodationItem;
import accommodation.AccommodationMapFragment;
import accommodation.StopItem;

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds), first commit lines 86-86:
import entities.BaseItem;

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds), first commit lines 96-96:
import forms.FormProvider;

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds), first commit lines 123-123:
import info.InfoListHelper;

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds), first commit lines 130-130:
import items.DocumentItem;

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds), first commit lines 159-160:
import model.InfoItem;
import model.InfoItemDao;

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds), first commit lines 165-165:
import model.Subscription;

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds), first commit lines 172-172:
import nearby.NearbyInfo;

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds), first commit lines 207-208:
import tripdocs.DocumentList;
import tripdocs.DocumentLoader;

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds):
                case 0:
                    {
                        DatabaseHelper2 database = ((EntryListFragment) owner).getDatabase();
                        JournalStore.deleteJournalData((String) param, database);
                        return null;
                    }

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds), first commit lines 443-449:
                case 3:
                    {
                        DatabaseHelper2 database = DatabaseHelper2.getInstance(((BaseMapFragment) owner).getContext());
                        // True means hide the view: there is no active subscription, or the
                        // selected guide is already downloaded.
                        return !Subscription.isActive(database) || Guide.isDownloaded(Guide.getSelectedId(database));
                    }

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds), first commit lines 628-634:
                case 16:
                    {
                        PhotoViewHolder holder = (PhotoViewHolder) owner;
                        int itemId = holder.itemId;
                        int length = holder.length;
                        return TravelApi.getVideoStreamAsFile(itemId, holder.itemView.getContext(), length);
                    }

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds):
                case 17:
                    {
                        DatabaseAccessor database4 = DatabaseHelper2.getInstance((Application) param);
                        DocumentList documentList = new DocumentList();
                        try {
                            // Reads the documents of the main trip role in ZORDER order.
                            Cursor cursor = database4.rawQuery(" SELECT  ZDOCUMENT.ZIDMTRIP as ZDOC_ZIDMTRIP,ZDOCUMENT.ZFILE_NAME as ZDOC_ZFILE_NAME,ZDOCUMENT.ZURL as ZDOC_ZURL,ZDOCUMENT.ZURL_TMP as ZDOC_ZURL_TMP,ZDOCUMENTRELATION.ZTRAVELID as ZDOC_ZTRAVELID FROM  ZTI_TRIPROLE_RELATION  LEFT JOIN ZDOCUMENTRELATION on ZDOCUMENTRELATION.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID and ZDOCUMENTRELATION.ZMODELTYPE="
                                    + 15
                                    + " left join ZDOCUMENT on ZDOCUMENTRELATION.ZDOCUMENTID=ZDOCUMENT.ZIDMTRIP where   ZTI_TRIPROLE_RELATION.zismain=1  and ZDOCUMENTRELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID and ZDOCUMENT.ZTYPE = 1 order by  ZDOCUMENT.ZORDER asc ",
                                    null);
                            try {
                                String currentName = AppPaths.getInstance(database4.context).getRootPath();
                                while (cursor != null && cursor.moveToNext()) {
                                    Document document = new Document();
                                    document.id = CursorReader.getInt("ZDOC_ZIDMTRIP", cursor);
                                    document.fileName = CursorReader.getString("ZDOC_ZFILE_NAME", cursor);
                                    document.url = CursorReader.getString("ZDOC_ZURL", cursor);
                                    document.presignedUrl = CursorReader.getString("ZDOC_ZURL_TMP", cursor);
                                    document.tripId = CursorReader.getInt("ZDOC_ZTRAVELID", cursor);
                                    document.localPath = currentName;
                                    DocumentItem item = DocumentItem.from(document);
                                    // hasPending becomes true as soon as any document still needs
                                    // downloading.
                                    if (item.needsDownload()) {
                                        documentList.hasPending = true;
                                    }
                                    documentList.items.add(item);
                                }
                            } catch (Throwable th) {
                                if (cursor != null) {
                                    try {
                                        cursor.close();
                                    } catch (Throwable th3) {
                                        th.addSuppressed(th3);
                                    }
                                }
                                throw th;
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Throwable th4) {
                        }
                        return documentList;
                    }

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds):
                case 19:
                    {
                        MapsforgeBrowserFragment mainFragment5 = (MapsforgeBrowserFragment) owner;
                        Trip trip = (Trip) mainFragment5.tripData.value;
                        AccommodationMapFragment accommodationMapFragment = (AccommodationMapFragment) mainFragment5.isp;
                        int tripTypeId = trip.typeId;
                        int shareId = trip.shareId;
                        if (accommodationMapFragment.overlay != null) {
                            accommodationMapFragment.setBusy(true);
                            List overlayItems = accommodationMapFragment.overlay.getItems();
                            // The overlay items and route segments are cleared before the cursor
                            // is read. A cancelled or failed run therefore leaves them partly
                            // filled, not stale.
                            overlayItems.clear();
                            List routeSegments = accommodationMapFragment.routeLayer.segments;
                            routeSegments.clear();
                            Context applicationContext = accommodationMapFragment.getApplicationContext();
                            String gpxFilename = AppPaths.getInstance(applicationContext).getGpxPath(shareId, tripTypeId,
                                    Guide.getSelectedId(DatabaseHelper2.getInstance(applicationContext)));
                            boolean gpxFileExists = new File(gpxFilename).exists();
                            ArrayList routePoints = new ArrayList<>();
                            Cursor cursor = (Cursor) param;
                            if (cursor != null) {
                                // The cursor is reset to before the first row so that moveToNext
                                // starts at row 0, even if the cursor was read earlier.
                                cursor.moveToPosition(-1);
                            }
                            // The loop ends on the first null overlay or cancel request, leaving
                            // the overlay and segments filled only up to that row.
                            while (cursor != null && accommodationMapFragment.overlay != null && cursor.moveToNext()
                                    && !accommodationMapFragment.cancelled) {
                                Poi entity = new Poi(CursorReader.getInt("_id", cursor));
                                entity.latitude = CursorReader.getDouble("ZA_ZLATITUDE", cursor);
                                entity.longitude = CursorReader.getDouble("ZA_ZLONGITUDE", cursor);
                                // Rows without a valid location are skipped.
                                if (!entity.hasValidLocation()) {
                                    continue;
                                }
                                entity.poiId = CursorReader.getInt("ZA_ZIDMTRIP", cursor);
                                entity.name = CursorReader.getString("ZA_ZNAME", cursor);
                                entity.rating = CursorReader.getFloat("ZA_ZRATING", cursor);
                                entity.picture = CursorReader.getBlob("ZA_ZPICTURE", cursor);
                                entity.categoryName = CursorReader.getString("ZCATEGORY_ZNAME", cursor);
                                entity.orderInPeriod = CursorReader.getInt("ZVISIT_ZORDERINPERIOD", cursor);
                                entity.position = cursor.getPosition() + 1;
                                entity.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
                                entity.periodType = CursorReader.getInt("ZVISIT_ZPERIODTYPE", cursor);
                                entity.mainColor = AppUtils.parseColor(0, CursorReader.getString("ZA_MAINCOLOR", cursor));
                                entity.symbol = CursorReader.getString("ZSYMBOL", cursor);
                                entity.tripTypeId = tripTypeId;
                                entity.cityAreaName = CursorReader.getString("ZCITYAREA_ZNAME", cursor);
                                entity.creatorId = CursorReader.getInt("ZVISIT_ZCREATORID", cursor);
                                entity.creatorType = CursorReader.getString("ZVISIT_ZCREATORTYPE", cursor);
                                entity.isLocal = CursorReader.getInt("ZVISIT_ZISLOCAL", cursor) == 1;
                                AccommodationModel accommodationModel = new AccommodationModel(entity);
                                // dayNumber takes the cursor position plus one, the same number
                                // shown on the stop.
                                accommodationModel.dayNumber = entity.position;
                                accommodationModel.isAccommodation = CursorReader.getInt("ZPERIODTYPE_ZISACCOMMODATION",
                                        cursor) == 1;
                                routePoints.add(entity);
                                if (accommodationModel.isAccommodation) {
                                    overlayItems.add(new AccommodationItem(accommodationMapFragment, accommodationModel, 1));
                                } else {
                                    overlayItems.add(new StopItem(accommodationMapFragment, accommodationModel));
                                }
                            }
                            // With a GPX file, the route is drawn from its track segments and
                            // routePoints is no longer used. Without one, a single segment joins
                            // the stops in cursor order.
                            if (gpxFileExists) {
                                try {
                                    for (GpxTrkSeg s : (ArrayList<GpxTrkSeg>) GpxParser
                                            .parse(AppUtils.readFile(gpxFilename)).segments) {
                                        if (accommodationMapFragment.cancelled) {
                                            return null;
                                        }
                                        ArrayList points = new ArrayList<>();
                                        String segmentData = s.coordinates;
                                        if (AppUtils.isEmpty(segmentData)) {
                                            continue;
                                        }
                                        // GPX coordinates are space-separated "lon,lat" pairs, so
                                        // index 1 is latitude and index 0 longitude. For example
                                        // "2.35,48.85 2.36,48.86" gives the points (48.85, 2.35)
                                        // and (48.86, 2.36). A segment with a single pair adds no
                                        // points but still adds an empty RouteSegment.
                                        String[] point = segmentData.split(" ");
                                        if (point.length > 1) {
                                            for (String point2 : point) {
                                                if (accommodationMapFragment.cancelled) {
                                                    break;
                                                }
                                                String[] geoPointString = point2.split(",");
                                                if (geoPointString.length > 1) {
                                                    // A malformed number throws NumberFormatException.
                                                    // That is not the IOException caught below, so it
                                                    // leaves through loadInBackground.
                                                    GeoPoint pointRecord = new GeoPoint(
                                                            Double.valueOf(geoPointString[1]).doubleValue(),
                                                            Double.valueOf(geoPointString[0]).doubleValue());
                                                    points.add(pointRecord);
                                                    routePoints.add(pointRecord);
                                                }
                                            }
                                        }
                                        routeSegments.add(new RouteSegment(points));
                                    }
                                    // Returning here skips the fallback segment. An IOException
                                    // instead leaves whatever segments were added before it and
                                    // returns null.
                                    return null;
                                } catch (IOException e2) {
                                }
                            } else {
                                routeSegments.add(new RouteSegment(routePoints));
                            }
                        }
                        return null;
                    }

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds):
                case 21:
                    {
                        GeneralInfoFragment mainFragment7 = (GeneralInfoFragment) owner;
                        DatabaseHelper2 database = DatabaseHelper2.getInstance(mainFragment7.getContext());
                        InfoItem def = (InfoItem) param;
                        ArrayList agencies = InfoItemDao.getChildren("" + def.id, database);
                        InfoListHelper.prepare(agencies, database);
                        SearchResult resultAgency;
                        // resultType 1 means no children: the item's own description is shown. 2
                        // means a single child, shown directly. 3 means several children, so the
                        // article list is opened. onRelease branches on these values.
                        if (AppUtils.isEmptyList(agencies)) {
                            ArticleDescription descriptionErrorDesc = ArticleDescription.findDescription(def.id, database);
                            String descriptionErrorDescDesc = descriptionErrorDesc != null ? descriptionErrorDesc.textHtml : null;
                            if (descriptionErrorDesc != null) {
                                def.title = descriptionErrorDesc.subject;
                            }
                            resultAgency = new SearchResult();
                            resultAgency.resultType = 1;
                            resultAgency.description = descriptionErrorDescDesc;
                        } else if (agencies.size() == 1) {
                            InfoItem agency = (InfoItem) agencies.get(0);
                            ArticleDescription description = ArticleDescription.findDescription(agency.id, mainFragment7.getPreferences());
                            String descriptionDesc = description != null ? description.textHtml : null;
                            if (description != null) {
                                agency.title = description.subject;
                            }
                            SearchResult result2 = new SearchResult();
                            result2.resultType = 2;
                            result2.description = descriptionDesc;
                            result2.item = agency;
                            resultAgency = result2;
                        } else {
                            resultAgency = new SearchResult();
                            resultAgency.resultType = 3;
                        }
                        return resultAgency;
                    }

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds), first commit lines 954-955:
                case 24:
                    return com.bumptech.glide.TripHelper.z0(DatabaseHelper2.getInstance((Application) param));

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds):
            case 16:
                {
                    ApiResponse response = (ApiResponse) result;
                    PhotoViewHolder owner2 = (PhotoViewHolder) owner;
                    // The holder may have been rebound to another item while the video was
                    // fetched, so the result is applied only if the image view's tag still equals
                    // the key passed in param.
                    if (((ImageViewWithCallBack) ((MultiWrapper) owner2.imageHolder.wrapper).target).getTag()
                            .equals((String) param)) {
                        boolean loaded = ApiResponse.isOk(response);
                        ImageCallback imageCallback = owner2.imageCallback;
                        if (loaded) {
                            ImageHolder binding = owner2.imageHolder;
                            ((MultiWrapper) binding.wrapper).setImageCallback(imageCallback);
                            String imageKey = owner2.imageFileName;
                            String path = (String) response.data;
                            ImageViewWithCallBack imageView = (ImageViewWithCallBack) ((MultiWrapper) binding.wrapper).target;
                            if (imageView != null) {
                                ImageLoader.loadFile(imageKey, path, AppPaths.getInstance(imageView.getContext()).journalPicDir,
                                        Priority.NORMAL, imageView);
                            }
                        } else {
                            imageCallback.onFailed();
                        }
                    }
                    return;
                }

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds), first commit lines 1332-1337:
            case 17:
                {
                    DocumentList documentList = (DocumentList) result;
                    ((DocumentLoader) owner).updateUI(documentList);
                    return;
                }

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds), first commit lines 1371-1394:
            case 19:
                {
                    MapsforgeBrowserFragment dxrdAG = (MapsforgeBrowserFragment) owner;
                    if (dxrdAG.isp != null && !GuideDataUtils.isFragmentGone(dxrdAG)) {
                        // needsFit is one-shot: the first result fits and refreshes the map, and
                        // later results only redraw the overlay.
                        if (dxrdAG.needsFit) {
                            dxrdAG.needsFit = false;
                            if (!((AccommodationMapFragment) dxrdAG.isp).isPositioned()) {
                                BoundsFilter rect2 = ((AccommodationMapFragment) dxrdAG.isp).getMapDef();
                                if (rect2 != null) {
                                    MapController rs4 = dxrdAG.isp;
                                    if (rs4 != null) {
                                        ((AccommodationAdapter) rs4).setDefaultFilter(rect2);
                                    }
                                }
                            }
                            ((AccommodationMapFragment) dxrdAG.isp).refresh();
                        } else {
                            ((AccommodationMapFragment) dxrdAG.isp).getOverlayController().invalidate();
                        }
                    }
                    return;
                }

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds):
            case 21:
                {
                    SearchResult historyViewer = (SearchResult) result;
                    GeneralInfoFragment viewer = (GeneralInfoFragment) owner;
                    if (!GuideDataUtils.isFragmentGone(viewer) && historyViewer != null) {
                        int amount = historyViewer.resultType;
                        InfoItem info = (InfoItem) param;
                        if (amount == 1) {
                            String name = info.title;
                            int accountId = info.id;
                            Analytics.logItemSelected(viewer.getContext(), accountId, name);
                            TripHistoryViewer.preparePictureToShow(info.title, AppUtils.orDefault(historyViewer.description, ""),
                                    "file://" + AppPaths.getInstance(viewer.getContext()).getRootPath(), false, true,
                                    viewer.getDialogManager());
                        } else if (amount == 2) {
                            String summary = historyViewer.getTitle();
                            BaseItem agency2 = historyViewer.item;
                            int itemId = agency2 != null ? agency2.id : missingId;
                            Analytics.logItemSelected(viewer.getContext(), itemId, summary);
                            TripHistoryViewer.preparePictureToShow(historyViewer.getTitle(),
                                    AppUtils.orDefault(historyViewer.description, ""),
                                    "file://" + AppPaths.getInstance(viewer.getContext()).getRootPath(), false, true,
                                    viewer.getDialogManager());
                        } else {
                            String name = info.title;
                            int accountId = info.id;
                            Analytics.logItemSelected(viewer.getContext(), accountId, name);
                            String amount2 = info.title;
                            StringBuilder builder = new StringBuilder();
                            String name4 = android.support.v4.media.StringHelpers.appendNumber(info.id, "", builder);
                            viewer.getActivity().getIntent();
                            FragmentActivity activity = viewer.getActivity();
                            Intent intent1 = new Intent(activity, GeneralInfoActivity.class);
                            intent1.putExtra("title_key", amount2);
                            intent1.putExtra("facebook-session", name4);
                            intent1.putExtra("showArticleBkg", false);
                            NavigationHelper.launchActivity(activity, intent1, false);
                        }
                    }
                    return;
                }

// kinds 0, 3, 9, 16, 17, 19, 21, 22 and 24 (an entry list's journal delete, a map's premium button, an upsell button's place count, a journal video's download, the trip documents, the mapsforge browser's stops and route (MapsforgeBrowserFragment, the one maker of kind 19, is never created), a general info item, a player's value, a form's nearby info; nothing makes a BackgroundTask of these kinds), first commit lines 1458-1463:
            case 24:
                {
                    NearbyInfo nearbyInfo = (NearbyInfo) result;
                    ((FormProvider) owner).handleFormResult(nearbyInfo);
                    return;
                }

// the import of kind 19's owner, which no kind left here uses, first commit lines 39-39:
import app.map.browser2.MapsforgeBrowserFragment;


