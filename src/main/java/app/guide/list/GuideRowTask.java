/*
 * Runs one of several holder actions as a two-step task: createTask builds a value from the
 * holder's data, and handleResult acts on the resulting message. The kind field, fixed at
 * construction, picks the branch in both methods. The meaning of owner, context and extra changes
 * with kind, so each caller must pass exactly the types that kind's casts expect, or a
 * ClassCastException follows. Depending on kind, handleResult treats the message as a link string,
 * an EpubResult, a DeepLinkHandler, a DownloadResult or a Boolean. Every handleResult branch
 * returns false.
 */
package app.guide.list;

import app.shape.AppInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.UserPreferences;
import app.action.EpubDocLoadTask;
import app.action.GeofenceDialogController;
import app.action.GuideTask;
import app.api.DocumentApi;
import app.api.HttpRequests;
import app.api.TravelApi;
import app.database.DatabaseHelper2;
import app.deeplink.DeepLinkHandler;
import app.deeplink.DocumentEntry;
import app.deeplink.DocumentRequest;
import app.deeplink.ManageFlightInfo;
import app.dialogs.DialogFragmentBase;
import app.document.Document;
import app.ui.holder.ClickableViewHolder;
import app.document2.DocumentListDialog;
import app.download.DownloadResult;
import html.HtmlEscaper;
import app.guide.model.EpubResult;
import app.guide.subjects.GuideNortaRiaDialog;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.dravolia.BaseDravoLiaFragment;
import app.ui4.TripItemHolder;
import app.media.ExecutorHub;
import app.menu.MenuHolder;
import app.messages.BrowserCallbacks;
import app.nav.NavigationHelper;
import app.poi.viewholder.PoiViewHolder;
import app.poi2.Ancillary;
import app.poi2.Poi;
import app.poi2.TravelDocument;
import app.poi3.ArticleImage;
import app.poi3.ArticleText;
import app.poi3.TypedValue2;
import app.api.ApiResponse;
import app.media.BasePlayer;
import app.support2.AppUtils2;
import app.sync2.TripUtils;
import app.tasks.CursorReader;
import app.travel.guide.GuideViewHolder;
import app.trip.TripEntryCallback;
import app.util.AppUtils;
import app.viewholder2.FileItemViewHolder;
import com.ceag.app.R;
import com.velbevik.dao.model.container.travel.TravelRole;
import com.velbevik.view.browse.list.tag.DravoLiaTagListActivity;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.itinerary.suggested.SuggestedItineraryActivity;
import com.velbevik.view.travel.menu.floating.TripMenuActivity;

import itinerary.FragmentCallbacks;
import itinerary.ItineraryDayFragment;
import talbevo.TalbeVoCallback;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public final class GuideRowTask extends CursorReader {
    // Selects which of the task variants this instance runs.
    public final int kind;
    /**
     * Meaning depends on kind: a view holder for most kinds, but the TripEntryCallback for kind 3.
     */
    public final Object owner;
    /**
     * Usually a Context or a WaitingButton to take one from; kind 3 stores the DocumentRequest
     * here.
     */
    public final Object context;
    /**
     * Kind-specific helper such as a controller, dialog, menu holder, fragment or callback; kind 3
     * stores the Context here.
     */
    public final Object extra;

    /**
     * Fixes kind at 3 and rotates the arguments: the request goes to context, the Context to extra
     * and the callback to owner. That is where case 3 of createTask and of handleResult read them.
     */
    public GuideRowTask(DocumentRequest owner, Context context, TripEntryCallback extra) {
        this.kind = 3;
        this.context = owner;
        this.extra = context;
        this.owner = extra;
    }

    /**
     * General constructor; the object types must match the chosen kind's casts. For example,
     * GuideIconRow passes itself, a Context, a GeofenceDialogController and 1.
     */
    public GuideRowTask(RecyclerView.ViewHolder owner, Object context, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.context = context;
        this.extra = extra;
    }

    @Override
    public final boolean handleResult(Object message) {
        // Kinds with no case of their own, such as 2, 4 or 8, fall to the default document-entry
        // branch.
        switch (this.kind) {
            case 0:
                GeofenceDialogController controller = (GeofenceDialogController) this.extra;
                String link = (String) message;
                Fragment fragment = controller.fragment;
                FragmentManager fm = fragment.getChildFragmentManager();
                FragmentActivity activity = fragment.getActivity();
                // Nothing is shown when the activity is invalid or the link is blank. Otherwise
                // the prefixes are tested in order and the first match wins; links matching none
                // go to handleSocialLink.
                if (!GuideDataUtils.isActivityInvalid(activity) && !AppUtils.isBlank(link)) {
                    if (AppUtils.isPdfLink(link)) {
                        GuideDataUtils.postAlert(activity, link, false, false, false);
                    } else if (link.startsWith("mtrip://suggested_itineraries")) {
                        SuggestedItineraryActivity.launch(activity);
                    } else if (link.startsWith("mtrip://subjects?type=")) {
                        String data = link.substring("mtrip://subjects?type=".length());
                        // A dialog already shown under this tag is dismissed before the new one is
                        // shown under the same tag.
                        DialogFragmentBase.dismissByTag(fm, GuideNortaRiaDialog.class.toString());
                        GuideNortaRiaDialog dlg = new GuideNortaRiaDialog();
                        dlg.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                        Bundle args = new Bundle();
                        args.putString("KY_DATA", data);
                        dlg.setArguments(args);
                        dlg.show(fm, GuideNortaRiaDialog.class.toString());
                    } else if (link.startsWith("mtrip://tag/")) {
                        String tid = link.substring("mtrip://tag/".length());
                        int tagId = Integer.parseInt(tid);
                        final int requestCode = DravoLiaTagListActivity.DEFAULT_REQUEST;
                        if (!GuideDataUtils.isActivityInvalid(activity)) {
                            final FragmentActivity from = activity;
                            BasePlayer prefs = UserPreferences.getInstance(from.getApplicationContext());
                            String className = DravoLiaTagListActivity.class.getName();
                            AppInfo.getInstance(from.getApplicationContext());
                            // The key includes the activity class name and the app key suffix, as
                            // the tag list reads it (KeyTagFragment.getTagKey). The tag id is
                            // written before the activity is launched.
                            String key = "KY_KEY_TAG_" + className + "_" + AppInfo.keySuffix;
                            prefs.putIntPref(tagId, key);
                            Intent intent = new Intent(from, DravoLiaTagListActivity.class);
                            NavigationHelper.launchActivity(from, intent, true);
                        }
                    } else if (link.startsWith("mtrip://article/")) {
                        final String articleId = link.substring("mtrip://article/".length());
                        // The article suffix must also be numeric. The parsed id and the activity
                        // go into a GuideTask posted through ExecutorHub.postOnCallbackThread.
                        int i = Integer.parseInt(articleId);
                        final FragmentActivity from = activity;
                        if (!GuideDataUtils.isActivityInvalid(activity)) {
                            ExecutorHub.postOnCallbackThread(
                                    new GuideTask(from, i,0));
                        }
                    } else {
                        AppUtils.handleSocialLink(link, -1, true, activity.getApplicationContext(), fm);
                    }
                }
                return false;
            case 1:
                GeofenceDialogController ctrl = (GeofenceDialogController) this.extra;
                // Shows the epub from the message using the activity of the controller's fragment.
                EpubResult result = (EpubResult) message;
                Fragment fragment2 = ctrl.fragment;
                AppUtils2.showEpubDialog(result, fragment2.getActivity());
                return false;
            case 3:
                // Hands the DeepLinkHandler to the TripEntryCallback that the three-argument
                // constructor stored in owner.
                DeepLinkHandler handler = (DeepLinkHandler) message;
                TripEntryCallback callback = (TripEntryCallback) this.owner;
                callback.onDeepLinkReady(handler);
                return false;
            case 5:
                DownloadResult downloadResult = (DownloadResult) message;
                // The holder's item must be a TravelDocument, and the holder's current adapter
                // position is later passed to open.
                ClickableViewHolder vh = (ClickableViewHolder) this.owner;
                Document doc = (TravelDocument) vh.item;
                int pos = vh.getBindingAdapterPosition();
                DocumentListDialog dialog = (DocumentListDialog) this.extra;
                // Acts only if isFragmentGone reports false for the dialog, the dialog has an
                // activityHelper and the download result is non-null.
                if (!GuideDataUtils.isFragmentGone(dialog) && dialog.activityHelper != null
                        && downloadResult != null) {
                    // Documents whose mimeToType value is 33 load through EpubDocLoadTask with the
                    // doc id and URL. All others open the download result at the holder's position
                    // with the dialog's tripEntryId argument.
                    if (Document.mimeToType(doc.url) == 33) {
                        int docType = doc.id;
                        String url = doc.url;
                        FragmentActivity act = dialog.getActivity();
                        ExecutorHub.postOnCallbackThread(new EpubDocLoadTask(docType, url, false, act));
                    } else {
                        Bundle args = dialog.getArguments();
                        int tripEntryId = GuideDataUtils.getIntArgument(args, "tripEntryId");
                        FragmentActivity act = dialog.getActivity();
                        downloadResult.open(pos, tripEntryId, false, null, act);
                    }
                }
                return false;
            case 6:
                MenuHolder childVH = (MenuHolder) this.extra;
                DeepLinkHandler handler2 = (DeepLinkHandler) message;
                TripMenuActivity activity2 = childVH.activity;
                // Does nothing if the menu activity is finishing or has no presenter.
                if (!activity2.isFinishing()) {
                    BrowserCallbacks callback2 = activity2.presenter;
                    if (callback2 != null) {
                        ManageFlightInfo data2 = (ManageFlightInfo) callback2.current;
                        // isLocked is set only when the current trip role is locked and the
                        // request is not allowed; that case goes to TripHelper.showReadOnly instead of opening.
                        char isLocked = 0;
                        if (data2 != null) {
                            TravelRole role = data2.role;
                            if (TravelRole.isLocked(role) && handler2.link.isLocked()) {
                                isLocked = 1;
                            }
                        }
                        // Outside the read-only case, isLocked is recomputed from the role alone.
                        // So a locked role with an unlocked link still opens in locked mode, an
                        // unlocked role opens unlocked, and a null current item opens unlocked.
                        if (isLocked != 0) {
                            com.bumptech.glide.TripHelper.showReadOnly(activity2);
                        } else {
                            if (data2 != null) {
                                TravelRole role = data2.role;
                                if (TravelRole.isLocked(role)) {
                                    isLocked = 1;
                                }
                            }
                            handler2.openLink(isLocked != 0, activity2);
                        }
                    }
                }
                return false;
            case 7:
                // Nothing happens without extra. Otherwise extra's type picks what the download
                // opens with: 0 an ArticleText, 1 an ArticleImage, and any other value a
                // FragmentCallbacks whose own type chooses again.
                if (this.extra != null) {
                    DownloadResult downloadResult2 = (DownloadResult) message;
                    TypedValue2 extraData = (TypedValue2) this.extra;
                    FileItemViewHolder vh2 = (FileItemViewHolder) this.owner;
                    TravelDocument doc2 = (TravelDocument) vh2.item;
                    int type = extraData.type;
                    Object data3 = extraData.value;
                    switch (type) {
                        case 0:
                            ArticleText article = (ArticleText) data3;
                            TripUtils.openDownloadedFile(doc2, downloadResult2, article);
                            break;
                        case 1:
                            ArticleImage image = (ArticleImage) data3;
                            TripUtils.openDownloadedFile(doc2, downloadResult2, image);
                            break;
                        default:
                            FragmentCallbacks fragData = (FragmentCallbacks) data3;
                            type = fragData.type;
                            // Inner types 1 and 2 do nothing; 0 opens with an
                            // ItineraryDayFragment, and any other value opens with an ArticleText.
                            switch (type) {
                                case 0:
                                    ItineraryDayFragment frag = (ItineraryDayFragment) fragData.target;
                                    TripUtils.openDownloadedFile(doc2, downloadResult2, frag);
                                    break;
                                case 1:
                                    break;
                                case 2:
                                    break;
                                default:
                                    ArticleText article2 = (ArticleText) fragData.target;
                                    TripUtils.openDownloadedFile(doc2, downloadResult2, article2);
                                    break;
                            }
                            break;
                    }
                }
                return false;
            case 9:
                // The Boolean favorite state refreshes the fragment's list first, then updates the
                // holder's favorite display.
                Boolean value = (Boolean) message;
                AppUtils.booleanOrFalse(value);
                BaseDravoLiaFragment frag2 = (BaseDravoLiaFragment) this.extra;
                frag2.refreshList();
                ((PoiViewHolder) this.owner).updateFavorite(value);
                return false;
            default:
                // Entries whose document_type is "file" open the download result as a
                // DocumentRequest built from the entry, when the host fragment is present and the
                // result is non-null. Other entries go to the callback's onItemClicked.
                DownloadResult docResult = (DownloadResult) message;
                GuideViewHolder guideHolder = (GuideViewHolder) this.owner;
                boolean isFile = "file".equals(((DocumentEntry) guideHolder.item).document_type);
                TalbeVoCallback documentCallback = (TalbeVoCallback) this.extra;
                if (isFile) {
                    DocumentEntry entry = (DocumentEntry) guideHolder.item;
                    guideHolder.getBindingAdapterPosition();
                    Fragment hostFragment = documentCallback.tripFragment;
                    if (!GuideDataUtils.isFragmentGone(hostFragment) && docResult != null) {
                        DocumentRequest request = new DocumentRequest(entry.id);
                        request.isFile = true;
                        request.url = entry.presignedUrl;
                        // Same doc_2_<id> name that createTask's default branch writes under the
                        // graphics directory; for example, id 42 gives doc_2_42.
                        request.fileName = "doc_2_" + entry.id;
                        request.title = entry.name;
                        // Opens at position 0 with -1 as the trip entry id, unlike kind 5, which
                        // passes the holder position and the dialog's tripEntryId.
                        docResult.open(0, -1, true, request, hostFragment.getActivity());
                    }
                } else {
                    documentCallback.onItemClicked((DocumentEntry) guideHolder.item);
                }
                return false;
        }
    }

    @Override
    public final Object createTask() {
        Object resultObj;
        switch (this.kind) {
            case 0:
                // For kind 0, context must be a WaitingButton, and its Context opens the
                // DatabaseHelper2 instance.
                Context ctx = ((WaitingButton) this.context).getContext();
                DatabaseHelper2 db = DatabaseHelper2.getInstance(ctx);
                GuideRateRow row = (GuideRateRow) this.owner;
                // Finds the URL for the rate row's linkId, stored as rate, with an empty string as
                // the second argument. The result of addBookingDates on that URL is the returned
                // value.
                String url = Ancillary.findUrlById(row.rate, "", db);
                resultObj = AppUtils2.addBookingDates(url, db);
                break;
            case 1:
                DatabaseHelper2 db2;
                GuideIconRow iconRow = (GuideIconRow) this.owner;
                int groupId = iconRow.groupId;
                Context ctx2 = (Context) this.context;
                db2 = DatabaseHelper2.getInstance(ctx2);
                int voyageType = -1;
                DatabaseHelper2 dbConn = db2;
                // The returned value carries an optional article number, and a value that is read
                // later as the article URL.
                androidx.recyclerview.widget.NumberedValue cursor = com.bumptech.glide.TripHelper.getGuideArticle(groupId, voyageType, null, dbConn);
                EpubResult result = null;
                // When cursor.hasNumber() is false, result stays null.
                if (cursor.hasNumber()) {
                    long articleId = cursor.number;
                    StringBuilder sb = new StringBuilder();
                    String filename = android.support.v4.media.StringHelpers.appendValue(sb, articleId, ".epub");
                    AppPaths paths = AppPaths.getInstance(ctx2);
                    String epubDir = paths.getEpubDir();
                    String localEpubPath = com.google.android.gms.maps.model.SharedHelpers.join(epubDir, "/", filename);
                    File f = new File(localEpubPath);
                    // The download runs only when the file is not on disk yet, so an existing file
                    // is reused without a network call. Returns null when the response is invalid,
                    // its data is not a web URL, or the download fails.
                    if (!f.exists()) {
                        Object extra = cursor.value;
                        String articleUrl = (String) extra;
                        dbConn = db2;
                        // The main trip id from the database, not this row's groupId, is sent with
                        // the epub link request.
                        int groupId2 = com.bumptech.glide.TripHelper.getMainTripId(dbConn);
                        ApiResponse response = TravelApi.getEpubLink(articleId, articleUrl, groupId2, ctx2);
                        boolean ok = ApiResponse.isValid(response);
                        if (!ok || !AppUtils.isValidWebUrl((String) response.data)) {
                            return null;
                        }
                        if (!HttpRequests.requestSucceeds((String) response.data, localEpubPath)) {
                            return null;
                        }
                    }
                    // Rewrites epub.html from the bundled asset on every run, even when the epub
                    // was already cached, replacing each _EPUB_URL_ with this file name. Any
                    // exception in this block leaves result null.
                    try (InputStream stream = ctx2.getAssets().open("article/epub.html")) {
                        String epubHtmlPath = epubDir + "/epub.html";
                        String content = AppUtils.readStream(stream);
                        String defaultValue = "";
                        String safeContent = AppUtils.nullToDefault(content, defaultValue);
                        String formatToken = "_EPUB_URL_";
                        String replaceTarget = formatToken;
                        String replacement = filename;
                        String modified = safeContent.replaceAll(replaceTarget, replacement);
                        // A single epub.html in the epub directory is overwritten for each
                        // article, so after each successful run it points at the last one
                        // prepared.
                        AppUtils.writeTextToFile(epubHtmlPath, modified);
                        String pathStr = epubDir + "/epub.html";
                        String readPath = pathStr;
                        // The result pairs the epub file name with the path of the rewritten HTML
                        // page.
                        EpubResult epubResult = new EpubResult(filename, readPath);
                        result = epubResult;
                    } catch (Exception ignored) {
                    }
                }
                resultObj = result;
                break;
            case 3:
                // Reads the fields where the three-argument constructor put them: the request from
                // context and the Context from extra.
                Context c3 = (Context) this.extra;
                DocumentRequest req3 = (DocumentRequest) this.context;
                resultObj = new DeepLinkHandler(req3, c3);
                break;
            case 5:
                ClickableViewHolder docHolder = (ClickableViewHolder) this.owner;
                TravelDocument docModel = (TravelDocument) docHolder.item;
                int docId = docModel.id;
                StringBuilder pathBuilder2 = new StringBuilder();
                String localPath;
                // Negative ids read from a tmp subfolder. With localPath /d and key a.pdf, id -1
                // gives /d/tmp/a.pdf, while id 5 gives /d/a.pdf.
                if (docId < 0) {
                    pathBuilder2.append(docModel.localPath);
                    pathBuilder2.append("/tmp/");
                    pathBuilder2.append(docModel.key);
                    localPath = pathBuilder2.toString();
                } else {
                    pathBuilder2.append(docModel.localPath);
                    pathBuilder2.append('/');
                    pathBuilder2.append(docModel.key);
                    localPath = pathBuilder2.toString();
                }
                resultObj = TripUtils.prepareFileOpen(docId, docModel.url, localPath, false, (Context) this.context);
                break;
            case 6:
                // Builds the handler from the callback of the TripItemHolder in owner, whereas
                // handleResult case 6 reads a MenuHolder from extra.
                Context ctxMenu = (Context) this.context;
                TripItemHolder menu = (TripItemHolder) this.owner;
                DocumentRequest req6 = menu.callback;
                resultObj = new DeepLinkHandler(req6, ctxMenu);
                break;
            case 7:
                FileItemViewHolder viewHolderFile = (FileItemViewHolder) this.owner;
                TravelDocument docFile = (TravelDocument) viewHolderFile.item;
                int fileId = docFile.id;
                StringBuilder pathBuilderFile = new StringBuilder();
                // Same path rule as kind 5: a negative id inserts /tmp/ before the key.
                String filePath = (fileId < 0)
                    ? pathBuilderFile.append(docFile.localPath).append("/tmp/").append(docFile.key).toString()
                    : pathBuilderFile.append(docFile.localPath).append('/').append(docFile.key).toString();
                resultObj = TripUtils.prepareFileOpen(fileId, docFile.url, filePath, false, (Context) this.context);
                break;
            case 9:
                PoiViewHolder poiHolder = (PoiViewHolder) this.owner;
                // Toggles the favorite by trying to save the opposite of the holder's flag. It
                // returns the new value only if setFavoriteByPk reports success, so a failed save
                // from false returns false.
                boolean poiFav = poiHolder.favorite;
                Context ctxPoi = ((WaitingButton) this.context).getContext();
                DatabaseHelper2 dbPoi = DatabaseHelper2.getInstance(ctxPoi);
                int poiId2 = poiHolder.poiId;
                boolean poiTarget = !poiFav;
                boolean poiSaved = Poi.setFavoriteByPk(poiId2, dbPoi, poiTarget);
                resultObj = java.lang.Boolean.valueOf(poiSaved ? poiTarget : poiFav);
                break;
            default:
                // Only entries whose document_type is "file" produce a DownloadResult; all others
                // return null.
                GuideViewHolder holder = (GuideViewHolder) this.owner;
                Object modelGuide = holder.item;
                DocumentEntry guideItem = (DocumentEntry) modelGuide;
                String guideType = guideItem.document_type;
                resultObj = null;
                if ("file".equals(guideType)) {
                    ApiResponse apiResp = null;
                    DocumentEntry guideModel = (DocumentEntry) holder.item;
                    int guideId2 = guideModel.id;
                    int voyageId2 = guideModel.voyageId;
                    String guidePresignedUrl = guideModel.presignedUrl;
                    Context ctxGuide2 = (Context) this.context;
                    AppPaths pathsGuide = AppPaths.getInstance(ctxGuide2);
                    String graphicsDir = pathsGuide.getGraphicsDir();
                    StringBuilder pathGuide = new StringBuilder();
                    pathGuide.append(graphicsDir);
                    pathGuide.append("/doc_2_");
                    pathGuide.append(guideModel.id);
                    String filePathGuide = pathGuide.toString();
                    DownloadResult dr = new DownloadResult();
                    // Breaking out of this labeled block skips the remaining steps but still
                    // returns dr, with its url set to the presigned URL.
                    label_guide_try:
                    try {
                        String originalUrl = guidePresignedUrl;
                        dr.url = originalUrl;
                        // hasValidOriginal is true when the presigned URL is blank. So
                        // shouldFetchFromApi means a non-blank URL that does not start with
                        // mtrip:local, and the short-circuit skips startsWith for a blank URL.
                        boolean hasValidOriginal = AppUtils.isBlank(guidePresignedUrl);
                        boolean shouldFetchFromApi = (!hasValidOriginal && !dr.url.startsWith("mtrip:local"));
                        File localFile = new File(filePathGuide);
                        boolean alreadyExists = localFile.exists();
                        // A missing file is fetched only if the URL qualifies or the id is
                        // positive. Afterwards the file must exist and the response must succeed,
                        // and then dr.url becomes the response data; otherwise the block is left
                        // early.
                        if (!alreadyExists) {
                            boolean isLegacyDocId = guideId2 > 0;
                            if (shouldFetchFromApi || isLegacyDocId) {
                                apiResp = DocumentApi.resolveAttachmentUrl(guideId2, voyageId2, ctxGuide2, guidePresignedUrl, filePathGuide);
                                Object apiObj = apiResp;
                                boolean apiSuccess = (apiObj != null && apiResp.isSuccessful());
                                File welcomeCheck = new File(filePathGuide);
                                boolean apiReady = (welcomeCheck.exists() && apiSuccess);
                                if (apiReady) {
                                    String finalUrl = (String) apiResp.data;
                                    dr.url = finalUrl;
                                } else {
                                    break label_guide_try;
                                }
                            } else {
                                break label_guide_try;
                            }
                        }
                        // The type comes from the presigned URL's MIME. A file that is not large
                        // and has a supported type opens in the app; any other file gets a VIEW
                        // intent for its URI.
                        int mime = Document.mimeToType(guidePresignedUrl);
                        boolean largeFileFlag = TripUtils.isLargeFile(filePathGuide);
                        boolean supportedType = Document.isSupportedType(mime);
                        boolean openableFlag = (!largeFileFlag) && supportedType;
                        if (openableFlag) {
                            dr.openInApp = true;
                        } else {
                            File targetFile = new File(filePathGuide);
                            String action = "android.intent.action.VIEW";
                            Intent openIntent = new Intent(action);
                            Uri fileUri = AppUtils.getFileUri(ctxGuide2, targetFile);
                            String safeMime = HtmlEscaper.mimeTypeOf(guidePresignedUrl);
                            openIntent.setDataAndType(fileUri, safeMime);
                            int grantFlags = 1073741824;
                            openIntent.setFlags(grantFlags);
                            int fallbackFlag = 1;
                            openIntent.addFlags(fallbackFlag);
                            PackageManager pm = ctxGuide2.getPackageManager();
                            int matchFlags = 0;
                            // The intent is kept only when at least one activity can handle it.
                            List<?> apps = pm.queryIntentActivities(openIntent, matchFlags);
                            int appCount = apps.size();
                            boolean hasIntentApps = (appCount > 0);
                            if (hasIntentApps) {
                                dr.intent = openIntent;
                            } else {
                                // With no handler, a fresh presigned URL is fetched only when no
                                // resolve call was made and the id is positive. It replaces dr.url
                                // only if that response is valid.
                                boolean needsPresigned = (apiResp == null && guideId2 > 0);
                                if (needsPresigned) {
                                    ApiResponse presignResp = DocumentApi.getAttachmentPresignedUrl(guideId2, ctxGuide2, voyageId2);
                                    if (ApiResponse.isValid(presignResp)) {
                                        String presignedFallback = (String) presignResp.data;
                                        dr.url = presignedFallback;
                                    }
                                } else if (ApiResponse.isValid(apiResp)) {
                                    AppUtils.isBlank((String) apiResp.data);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    resultObj = dr;
                }
                break;
        }
        return resultObj;
    }
}
