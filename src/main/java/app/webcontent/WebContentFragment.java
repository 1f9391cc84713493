package app.webcontent;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.location.worker.TravelHelper;
import app.location2.BaseFragment;
import app.util.AppUtils;
import app.webdialog.WebViewDialog;

import com.ceag.app.R;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * The content of a web dialog: a page (is_load_web_view_key, url_web_view_key and its extra headers) or
 * the HTML it is given (data_web_view_key), under an optional title. Links of given HTML open in a new
 * web dialog; links of a page load in place. Pages that open windows get child web views on top, which
 * back closes first; backSteps counts history entries that back skips at once.
 */
public class WebContentFragment extends BaseFragment {
    public WebView webView;
    public final LinkedList<WebView> childWebViews = new LinkedList<>();
    public int backSteps;
    public String currentUrl;
    public ViewGroup webViewContainer;
    public TextView titleView;
    /** Shown while the page loads. */
    public View loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    /** The content's layout; one of a kind of content holds the same views. */
    public int getLayoutResId() {
        return R.layout.web_content_fragment;
    }

    /** Whether the kind of content takes the link itself, before the web view loads it. */
    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    /** The close button of a kind of content that has one. */
    public void onCloseClicked() {
        closeDialog();
    }

    /** Closes the web dialog that holds this content. */
    public void closeDialog() {
        if (getParentFragment() instanceof DialogFragment) {
            ((DialogFragment) getParentFragment()).dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        titleView = view.findViewById(R.id.titleTV);
        loadingView = view.findViewById(R.id.waitingProgressBar);
        webViewContainer = view.findViewById(R.id.webViewLL);

        String title = args.getString("title_key");
        boolean removeBars = args.getBoolean("WEB_VIEW_REMOVE_TOP_BOTTOM_BAR", false);
        if (AppUtils.isBlank(title) || removeBars) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        webView = createWebView();
        int background = args.getInt("KW_VIEW_BKG", -18);
        // -18 means that no background colour was passed.
        webView.setBackgroundColor(background != -18 ? background : Color.WHITE);
        webViewContainer.addView(webView);

        if (args.getBoolean("is_load_web_view_key", false)) {
            currentUrl = args.getString("url_web_view_key");
            // A page of the app's own files (the e-book reader, epub.html) reads the book beside it.
            webView.getSettings().setAllowFileAccessFromFileURLs(currentUrl != null && currentUrl.startsWith("file://"));
            HashMap<String, String> headers = (HashMap<String, String>) args.getSerializable("WEB_VIEW_EXTRA_HEADER");
            if (currentUrl != null) {
                if (headers != null) {
                    webView.loadUrl(currentUrl, headers);
                } else {
                    webView.loadUrl(currentUrl);
                }
            }
        } else {
            webView.loadDataWithBaseURL(args.getString("url_web_view_key"),
                    AppUtils.nullToDefault(args.getString("data_web_view_key"), ""), "text/html", "utf-8", null);
        }
    }

    /** A web view set up as the app's web views are, with this content's client and chrome client. */
    public WebView createWebView() {
        WebView web = new WebView(requireContext());
        web.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        TravelHelper.configureWebView(web);
        web.getSettings().setSupportMultipleWindows(true);
        web.setWebViewClient(new ContentClient());
        web.setWebChromeClient(new ContentChromeClient());
        return web;
    }

    /**
     * Called once a page has loaded, and when a caller loads another address into the web view: the
     * address becomes the current one and the wait ends.
     */
    public void onUrlChanged() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (webView != null && webView.getUrl() != null) {
            currentUrl = webView.getUrl();
        }
    }

    /** Closes the newest window that the page opened. */
    public void closeLastChildWebView() {
        if (childWebViews.isEmpty()) {
            return;
        }
        WebView child = childWebViews.removeLast();
        if (webViewContainer != null) {
            webViewContainer.removeView(child);
        }
        child.destroy();
        backSteps = 0;
        if (childWebViews.isEmpty() && webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        while (!childWebViews.isEmpty()) {
            childWebViews.removeLast().destroy();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        webViewContainer = null;
        titleView = null;
        loadingView = null;
        super.onDestroyView();
    }

    /** Keeps pages in place; a link of given HTML opens in a new web dialog. */
    public final class ContentClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (shouldOverrideUrl(view, url)) {
                return true;
            }
            Bundle args = getArguments();
            if (args != null && args.getBoolean("url_web_force_new_dialog_for_new_url_key", false)
                    && view == webView && isAdded()) {
                WebViewDialog.showDialog(-1, url, true, "", null, -1, false, -18, false, false, false, null, null,
                        false, getParentFragmentManager());
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (view != webView) {
                return;
            }
            onUrlChanged();
            Bundle args = getArguments();
            String script = args == null ? null : args.getString("webview_javascript_key");
            if (!AppUtils.isBlank(script)) {
                view.evaluateJavascript(script, null);
            }
        }
    }

    /** Opens the windows a page asks for as child web views on top of it, and closes them again. */
    public final class ContentChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            if (webViewContainer == null) {
                return false;
            }
            WebView child = createWebView();
            childWebViews.add(child);
            webView.setVisibility(View.GONE);
            webViewContainer.addView(child);
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(child);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            if (!childWebViews.isEmpty() && childWebViews.getLast() == window) {
                closeLastChildWebView();
            }
        }
    }
}
