/*
 * Prepares a document for viewing and then shows it on the activity, in one of two modes fixed by
 * the constructor. Mode 0 makes sure a local EPUB copy exists, writes an HTML wrapper page that
 * points at it from a bundled template, and hands both names to an EPUB dialog. Mode 1 reads the
 * travel documents for an id from the database and either dispatches a single match or lists
 * several in a dialog. onRelease casts its argument to the type loadInBackground returns for the
 * same mode, so the two switches must stay in step.
 */
package app.action;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.cursor.CursorReader;
import app.database.DatabaseHelper2;
import app.document.Document;
import app.document2.DocumentListDialog;
import app.guide.model.EpubResult;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.poi2.TravelDocument;
import app.support2.AppUtils2;
import app.tasks2.DispatchTask;
import app.util.AppUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public final class EpubDocLoadTask extends BasePlayer {
    /**
     * Picks the "doc_2_" file-name prefix instead of "doc_" in mode 0, and is forwarded to the
     * document list dialog in mode 1.
     */
    public final boolean useAltPrefix;

    /**
     * 0 for EPUB preparation and 1 for document lookup; it is set only by which constructor is
     * used and is read by both switches below.
     */
    public final int mode;
    /**
     * In mode 0 this is the number in the EPUB file name; in mode 1 it is the visit id given to
     * the document query and to the list dialog.
     */
    public final int docId;
    public final FragmentActivity activity;

    public EpubDocLoadTask(int docId, String name, boolean useAltPrefix, FragmentActivity activity) {
        this.mode = 0;
        this.docId = docId;
        this.useAltPrefix = useAltPrefix;
        this.activity = activity;
    }

    public EpubDocLoadTask(int docId, FragmentActivity activity, boolean useAltPrefix) {
        this.mode = 1;
        this.docId = docId;
        this.activity = activity;
        this.useAltPrefix = useAltPrefix;
    }

    @Override
    public final Object loadInBackground() {
        switch (mode) {
            case 0: {
                Context ctx = activity.getApplicationContext();
                // Example: docId 42 with useAltPrefix set gives the name "doc_2_42", so the file
                // looked for is "<epub dir>/doc_2_42.epub".
                String name = (useAltPrefix ? "doc_2_" : "doc_") + docId;
                String baseDir = AppPaths.getInstance(ctx).getEpubDir();
                String fileName = name + ".epub";
                String epubPath = baseDir + "/" + fileName;

                File epubFile = new File(epubPath);
                // When the EPUB is missing, the file with the same base name and no extension in
                // the graphics directory is copied in. If that source is absent or the copy
                // reports failure, the task yields null.
                if (!epubFile.exists()) {
                    String graphicsDir = AppPaths.getInstance(ctx).getGraphicsDir();
                    String srcPath = graphicsDir + "/" + name;
                    File srcFile = new File(srcPath);
                    if (!srcFile.exists() || !AppUtils.copyFile(epubFile, srcPath)) {
                        return null;
                    }
                }

                // The template is read fresh each time and the wrapper is always rewritten to the
                // same epub.html, so the page on disk reflects only the document prepared most
                // recently.
                try (InputStream templateStream = ctx.getAssets().open("article/epub.html")) {
                    String template = AppUtils.readStream(templateStream);
                    // replaceAll treats the file name as a replacement string, and names built
                    // from a prefix plus an int contain no '$' or '\', so it is inserted
                    // literally. A null template becomes empty, so the write still happens.
                    String processed = AppUtils.nullToDefault(template, "").replaceAll("_EPUB_URL_", fileName);
                    String outPath = baseDir + "/epub.html";
                    AppUtils.writeTextToFile(outPath, processed);
                    return new EpubResult(fileName, baseDir + "/epub.html");
                } catch (Exception ignored) {
                    return null;
                }
            }
            default: {
                DatabaseHelper2 db = DatabaseHelper2.getInstance(activity.getApplicationContext());
                ArrayList<TravelDocument> result = new ArrayList<>();

                // Each row becomes one TravelDocument. A Throwable partway through ends the loop,
                // and the documents built so far are still returned, so the list is never null but
                // may be partial or empty.
                try (Cursor cursor = TravelDocument.queryByVisit(docId, db)) {
                    String graphicsPath = AppPaths.getInstance(db.context).getGraphicsDir();

                    while (cursor != null && cursor.moveToNext()) {
                        Document doc = new Document();
                        doc.id = CursorReader.getInt("ZDOC_ZIDMTRIP", cursor);
                        doc.fileName = CursorReader.getString("ZDOC_ZFILE_NAME", cursor);
                        doc.url = CursorReader.getString("ZDOC_ZURL", cursor);
                        doc.presignedUrl = CursorReader.getString("ZDOC_ZURL_TMP", cursor);
                        doc.tripId = CursorReader.getInt("ZDOC_ZTRAVELID", cursor);
                        // Every document gets the graphics directory as its local path, which is
                        // the same directory passed to fromDto.
                        doc.localPath = graphicsPath;

                        result.add(TravelDocument.fromDto(false, doc, graphicsPath));
                    }
                } catch (Throwable ignored) {
                }
                return result;
            }
        }
    }

    @Override
    public final void onRelease(Object result) {
        switch (mode) {
            case 0: {
                EpubResult epubResult = (EpubResult) result;
                FragmentActivity activity = this.activity;
                // The result is shown only while the activity is still usable; otherwise the
                // prepared result is dropped.
                if (!GuideDataUtils.isActivityInvalid(activity)) {
                    AppUtils2.showEpubDialog(epubResult, activity);
                }
                break;
            }
            default: {
                ArrayList<TravelDocument> docs = (ArrayList<TravelDocument>) result;
                FragmentActivity activity = this.activity;
                if (!GuideDataUtils.isActivityInvalid(activity) && docs != null) {
                    // A single document is dispatched directly on the callback thread, two or more
                    // open a list dialog, and an empty list does nothing.
                    if (docs.size() == 1) {
                        TravelDocument singleDoc = docs.get(0);
                        if (!GuideDataUtils.isOwnerFinished(activity)) {
                            ExecutorHub.postOnCallbackThread(new DispatchTask(25, activity, singleDoc));
                        }
                    } else if (!AppUtils.isEmptyList(docs)) {
                        FragmentManager fm = activity.getSupportFragmentManager();
                        DocumentListDialog.newInstance(docId, useAltPrefix, true, docs, null, fm);
                    }
                }
                break;
            }
        }
    }
}
