/*
 * Loads one place of interest by its id in the background and prepares its description for
 * display. loadInBackground reads the first row of a detail cursor built from the view model's
 * Application into a Poi. When formatHtml is set, it rewrites the description into display HTML
 * and stores it in address. Otherwise it strips the tags into at most 2000 characters of styled
 * text and stores that in description2. onRelease casts its argument to Poi and posts it to the
 * view model, so it accepts the object loadInBackground returns, null included.
 */
package app.article2;

import app.media.BasePlayer;

import android.database.Cursor;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.poi2.Poi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.database.DatabaseHelper2;

import html.HtmlEscaper;

import static app.util.AppUtils.fixHtmlStyles;
import static app.util.AppUtils.isBlank;
import static app.util.AppUtils.toHtmlParagraphs;
import static app.util.AppUtils.toSpannedText;

/**
 * Load data for the places of interest
 */
public final class ArticleLoader extends BasePlayer {

    /**
     * Supplies the Application used to reach the database and receives the loaded result in
     * onRelease.
     */
    public final @NonNull ArticleViewModel viewModel;

    /**
     * Place of interest id.
     */
    public final int articleId;

    /**
     * Passed unchanged to Poi.buildPoiDetailCursor.
     */
    public final int pageLimit;

    /**
     * Passed unchanged to Poi.buildPoiDetailCursor.
     */
    public final boolean useCache;

    /**
     * Chooses the output: true writes an HTML string to poi.address, false writes styled text to
     * poi.description2.
     */
    public final boolean formatHtml;

    public ArticleLoader(ArticleViewModel viewModel,
                         int articleUid,
                         int pageLimit,
                         boolean useCache,
                         boolean formatHtml) {
        this.viewModel = viewModel;
        this.articleId = articleUid;
        this.pageLimit = pageLimit;
        this.useCache = useCache;
        this.formatHtml = formatHtml;
    }

    @Override
    public final Object loadInBackground() {
        @Nullable
        Poi poi = null;
        @Nullable
        Object result = null;
        // Ids of zero or below skip the query, so the method returns null.
        if (articleId >= 1) {
            @NonNull
            final ArticleViewModel viewModel = this.viewModel;
            DatabaseHelper2 dbHelper = DatabaseHelper2.getInstance(viewModel.application);
            // try-with-resources closes the cursor, and catching Throwable turns any failure in
            // the query or row read into a null result.
            try (
                    Cursor cursor = Poi.buildPoiDetailCursor(
                            articleId,
                            pageLimit,
                            dbHelper,
                            useCache)
            ) {
                // A null cursor or one with no rows leaves poi null. Only the first row is read.
                if (cursor != null && cursor.moveToFirst()) {
                    poi = Poi.fromCursorFull(cursor, dbHelper);
                }
            } catch (Throwable ignore) {
                poi = null;
            }

            if (poi != null) {
                if (formatHtml) {

                    String description = poi.description;
                    boolean featured = poi.featured;

                    String desc = null;
                    // The break below ends the loop after one pass, so this acts as an if. A blank
                    // description leaves desc null, which then clears address.
                    while (!isBlank(description)) {
                        try {

                            // Featured descriptions are first converted to paragraph HTML, so the
                            // later tag rewrites also see those paragraphs.
                            if (featured) {
                                description = toHtmlParagraphs(description);
                            }

                            // upper-case every text matched by the first group
                            Matcher m = HtmlEscaper.h_UPPER_FUNCTION.matcher(description);
                            while (m.find()) {
                                String function = m.group(1);
                                // Each match upper-cases every occurrence of its group text in the
                                // whole description, not only the matched spot.
                                description = description.replaceAll(function, function.toUpperCase());
                            }

                            // Headings are wrapped in three small tags, and each list item becomes
                            // a line break followed by a bullet entity.
                            desc = fixHtmlStyles(description
                                    .replaceAll("<h2>", "<h2> <small><small><small>")
                                    .replaceAll("</h2>", "</small></small></small></font></h2>")
                                    .replaceAll("<li>", "<br/>&#8226; ")
                                    .replaceAll("</li>", ""));

                            // formatting content of table
                            desc = desc
                                    .replaceAll("</tr>", "")
                                    .replaceAll("<tr>", "<br>")
                                    .replaceAll("<td>", "&emsp;")
                                    .replaceAll("</td>", " ")
                            ;

                            // Trimming drops the blank space left at the ends by the replacements.
                            desc = desc
                                    .trim()
                            ;

                        } catch (Exception ioe) { /*nothing to do*/ }
                        // An exception keeps the last value of desc assigned before the failure.
                        // That is null if fixHtmlStyles never returned.
                        break;
                    }
                    // The formatted HTML overwrites address. The raw description is left as it
                    // was.
                    poi.address = desc;
                } else {

                    String description = poi.description;

                    Spanned text = null;
                    // The same single-pass loop is used: a blank description or a failure leaves
                    // text null.
                    while (!isBlank(description)) {
                        try {
                            // strip all HTML tags
                            Pattern htmlTagsPat = Pattern.compile("<.*?>", Pattern.DOTALL);
                            // The lazy ".*?" with DOTALL removes each tag up to its first '>',
                            // even when the tag spans lines.
                            Matcher m = htmlTagsPat.matcher(description);
                            // appendReplacement and appendTail here take a StringBuffer. Replacing
                            // each match with "" keeps only the text between tags.
                            StringBuffer sb = new StringBuffer();
                            while (m.find()) {
                                m.appendReplacement(sb, "");
                            }
                            m.appendTail(sb);

                            // Entities are unescaped only after tags are removed, so an escaped
                            // "&lt;b&gt;" stays as the visible text "<b>".
                            String s = fixHtmlStyles(HtmlEscaper.unescape(sb.toString())).trim();

                            // truncate the description
                            int descrMaxLen = 2000;
                            // Caps the length: a 3500-character text keeps its first 2000
                            // characters, and shorter text is unchanged.
                            s = s.substring(0, Math.min(s.length(), descrMaxLen));

                            text = toSpannedText(
                                    s,
                                    false,
                                    null,
                                    null);
                        } catch (Exception ioe) { /*nothing to do*/ }
                        break;
                    }
                    // The stripped text goes to description2, so the raw description stays
                    // available.
                    poi.description2 = text;
                }
                // A non-null result always means a POI row was read.
                result = poi;
            }
        }
        return result;
    }

    @Override
    public final void onRelease(Object data) {
        // Any data that is not a Poi throws ClassCastException here. A null is posted as is.
        @Nullable
        final Poi poi = (Poi) data;
        viewModel.postResponse(poi);
    }
}
