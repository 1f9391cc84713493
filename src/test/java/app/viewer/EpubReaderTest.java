package app.viewer;

import android.app.Application;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.guide.util.AppPaths;
import app.webcontent.WebContentFragment;
import app.webdialog.WebViewOnlyDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An e-book among the trip's documents, from the trip screen's header menu (DocumentViewerTest.openTrip), downloaded
 * from its row and tapped: the reader page. A class of its own, so that the app's singletons start with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EpubReaderTest.DeviceWebView.class)
public class EpubReaderTest {
    /** A web view whose settings start as a device's: a file page reads no other file unless allowed. */
    @Implements(WebView.class)
    public static class DeviceWebView extends ShadowWebView {
        public DeviceWebView() {
            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
    }

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void downloadedEpubTappedInTheListOpensInTheReaderPage() throws Exception {
        FragmentActivity trip = DocumentViewerTest.openTrip(standIn);
        Application context = RuntimeEnvironment.getApplication();

        // The header menu's Documents lists the e-book, the third; its row's Download fetches it, then the row is
        // tapped: the web view dialog loads the reader page, written beside the book, which names the book and the
        // reader's scripts (epub.js and JSZip) in the app's assets.
        RecyclerView rows = DocumentViewerTest.openDocuments(trip);
        DocumentViewerTest.download(2, rows);
        DocumentViewerTest.tap(2, rows, trip);
        WebViewOnlyDialog dialog = null;
        // The page is prepared off the main thread.
        for (long end = System.currentTimeMillis() + 20_000; dialog == null && System.currentTimeMillis() < end; StartApp.settle()) {
            dialog = (WebViewOnlyDialog) trip.getSupportFragmentManager().findFragmentByTag(WebViewOnlyDialog.class.toString() + -1);
        }
        WebView web = StartApp.find(dialog.getChildFragmentManager(), WebContentFragment.class).webView;
        File page = new File(AppPaths.getInstance(context).getEpubDir(), "epub.html");
        assertEquals("file://" + page.getPath(), shadowOf(web).getLastLoadedUrl());
        // The page reads the book beside it, which a device's web view lets a file page do only when allowed.
        assertTrue(web.getSettings().getAllowFileAccessFromFileURLs());
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("ePub(\"doc_503.epub\")"));
        assertTrue(new File(page.getParentFile(), "doc_503.epub").isFile());
        Matcher script = Pattern.compile("<script src=\"file:///android_asset/([^\"]+)\"").matcher(html);
        List<String> scripts = new ArrayList<>();
        while (script.find()) {
            scripts.add(script.group(1));
            context.getAssets().open(script.group(1)).close();
        }
        assertEquals(List.of("article/jszip.min.js", "article/epub.min.js"), scripts);
    }
}
