/*
 * Base for screens that host a WebView built in code. onCreateValidate sets the subclass's layout
 * and creates and configures the WebView with the subclass's client. When is_load_web_view_key is
 * true it loads the url extra directly, with optional extra headers; otherwise it posts a
 * MultiTaskRunner with the data and url extras to the main thread. Subclasses supply the layout
 * and client through getLayoutResId and createWebViewClient. backButton walks the web history and
 * falls back to closeActivity, while onDestroy destroys the WebView and empties its container.
 */
package com.velbevik.view.web;

import app.tasks.ClickDispatcher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.MultiTaskRunner;
import app.util.Analytics2;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;

import webdialog.ActivityWebViewClient;
import webdialog.CustomWebChromeClient;

import app.dispatch.TaskDispatcher;

import java.io.File;
import java.util.HashMap;

import app.media.ExecutorHub;

import androidx.core.content.ContextCompat;

import app.location.worker.TravelHelper;

import app.guide.util.GuideDataUtils;

import app.account.UserPreferences;

/**
 * Base activity that shows a web page.
 */
public abstract class BaseWebViewActivity extends BaseActivity {

    /**
     * Used both as the history index of the first page and as the value written to KEY_PUB_COUNT.
     */
    public static final int DEFAULT_VALUE  = 0;

    public WebView webView;

    public LinearLayout webViewContainer;

    /**
     * Leaves the screen when the WebView lacks focus, has no history to go back to, or shows
     * about:blank. Any exception thrown along the way also closes the screen.
     */
    @Override
    public void backButton() {
        try {
            if ((!webView.isFocused()) || (!webView.canGoBack()) || "about:blank".equalsIgnoreCase(webView.getUrl())) {
                //Can't go back, so leave the screen.
                closeActivity();
            } else {
                webView.goBack();

                // After going back, a non-empty history with a current index of 0 means the first
                // page is showing.
                WebBackForwardList myWebHistory = webView.copyBackForwardList();
                if (myWebHistory.getSize() > DEFAULT_VALUE && myWebHistory.getCurrentIndex() <= DEFAULT_VALUE) {
                    // Because && binds tighter than ||, a blank first history entry restarts the
                    // screen even when the intent is null.
                    Intent intentExtrats = getIntent();

                    // Back at the first page: restart the screen when it was not loaded from a URL
                    // or when the first history entry is blank
                    if (intentExtrats != null && !intentExtrats.getBooleanExtra("is_load_web_view_key", false) ||
                            "about:blank".equalsIgnoreCase(myWebHistory.getItemAtIndex(DEFAULT_VALUE).getUrl()))
                        restartActivity();
                }
            }
        } catch (Exception e) {
            //close the activity
            closeActivity();
        }
    }

    /**
     * close the activity
     */
    public final void closeActivity() {
        // Here the url extra is treated as a local file path, and that file is deleted only when
        // is_load_web_view_key is true.
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("is_load_web_view_key", false)) {
            //we have to delete the file
            File toDelete = new File(intent.getStringExtra("url_web_view_key"));
            toDelete.delete();
        }
        finish();
    }

    public int getLayoutResId() {
        return R.layout.web_view_activity;
    }

    /**
     * Default client. BookingActivity and InternalWebViewActivity override this to return a client
     * they build at construction.
     */
    public WebViewClient createWebViewClient() {
        return new ActivityWebViewClient(this,0);
    }

    /**
     * Handles a URL that the web view is asked to open.
     *
     * @return false if opening the URL failed
     */
    public final boolean isValidUrl(WebView webView, String url) {
        // Each branch sets true once it has handled the URL, so false comes back only when a
        // handler threw and the error was logged. PDF links are checked first, before the null
        // checks on url.
        boolean retVal = false;
        try {
            if (AppUtils.isPdfLink(url)) {
                GuideDataUtils.postAlert(BaseWebViewActivity.this, url, false, false, false);
                retVal = true;
            } else if (url != null && url.startsWith("tel:")) {
                // tel is handled with native call
                AppUtils.dialPhone(BaseWebViewActivity.this, url);
                retVal = true;
            } else if (url != null && url.startsWith("mailto:")) {//open mail application
                GuideDataUtils.startViewIntent(Intent.ACTION_SENDTO, Uri.parse(url), BaseWebViewActivity.this);
                retVal = true;
            } else {
                // BookingActivity keeps navigation inside its own WebView. Every other subclass
                // opens an InternalWebViewActivity for the URL instead.
                if (this instanceof com.velbevik.view.web.BookingActivity) {
                    //load new location in the same web view
                    webView.loadUrl(url);
                    retVal = true;
                } else {
                    //open the URL in a new internal web view screen
                    com.velbevik.view.web.InternalWebViewActivity.openUrl(url, false, this);
                    retVal = true;
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e, true, " Can't launch " + url);
        }
        return retVal;
    }

    @Override
    public void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);

        // The layout must be set before any findViewById below, so a subclass changes the views
        // found here by overriding getLayoutResId.
        setContentView(getLayoutResId());

        Intent intent = getIntent();

        boolean showBestApp = intent.getBooleanExtra("show_best_app", false);
        View view = findViewById(R.id.closePub);

        // When show_best_app is set, the screen tracks an "ads" event, resets KEY_PUB_COUNT to 0,
        // hides the top navigation bar and shows closePub with a click handler. A TaskDispatcher
        // is also scheduled at the end of this method.
        if (showBestApp) {
            Analytics2.trackEvent(getApplicationContext(), "ads");
            UserPreferences.getInstance(getApplicationContext()).putIntPref(DEFAULT_VALUE, "KEY_PUB_COUNT");

            View topBar = findViewById(R.id.topNavigationBarLL);
            topBar.setVisibility(View.GONE);

            if (view != null) {
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new ClickDispatcher(this, 18));
            }
        } else {
            // The "Web" event is tracked only when the layout contains the closePub view.
            if (view != null) {
                Analytics2.trackEvent(getApplicationContext(), "Web");
                view.setVisibility(View.GONE);
            }
        }


        String title = intent.getStringExtra("title_key");

        //set screen title
        if (!AppUtils.isBlank(title)) {
            View titleTV = findViewById(R.id.titleTV);
            if (titleTV != null) {
                ((TextView) titleTV).setText(title);
            }
        }

        Intent intentExtrats = getIntent();
        boolean isLoadFromData = intentExtrats.getBooleanExtra("is_load_web_view_key", false);
        // -18 means that no background color was passed
        int kwViewBkg = intentExtrats.getIntExtra("KW_VIEW_BKG", -18);
        String dataKey = intentExtrats.getStringExtra("data_web_view_key");
        String pageKey = intentExtrats.getStringExtra("url_web_view_key");


        //create the web view
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient());

        TravelHelper.configureWebView(webView);


        //load the web page
        if (isLoadFromData) {
            Intent intent2 = this.getIntent();
            // The header map is optional. When the extra is absent or null, the URL is loaded
            // without extra headers.
            HashMap<String, String> webViewHeaderData = null;
            if(intent2!=null) {
                webViewHeaderData = (HashMap<String, String>) intent2.getSerializableExtra("WEB_VIEW_EXTRA_HEADER");
            }
            if(webViewHeaderData!=null){
                webView.loadUrl(pageKey, webViewHeaderData);
            }else{
                webView.loadUrl(pageKey);
            }
        } else {
            ExecutorHub.postOnMainThread(new MultiTaskRunner(this, dataKey, pageKey,false,1));
        }

        webViewContainer = findViewById(R.id.webViewLL);

        // A passed background colour goes on both the container and the WebView. Without one, only
        // the WebView gets cell_background_color.
        if (kwViewBkg!=-18) {
            webViewContainer.setBackgroundColor(kwViewBkg);
            webView.setBackgroundColor(kwViewBkg);
        }else{
            webView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.cell_background_color));
            webView.setBackgroundResource(0);
        }
        // The WebView is added to the container only after its client, settings, content and
        // colour are set.
        webViewContainer.addView(webView);

        if (showBestApp) {
            // The no-argument Handler uses this thread's Looper, so the TaskDispatcher runs on
            // that thread after 10000 ms, which is 10 seconds.
            Handler handler = new Handler();
            handler.postDelayed(new TaskDispatcher(this, 23), 10000);
        }
    }



    @Override
    public void onDestroy() {
        // The WebView is destroyed before its reference is cleared, and after that the container
        // is emptied.
        if (webView != null)
        {
            webView.destroy();
            webView = null;
        }

        if (webViewContainer != null) {
            webViewContainer.removeAllViews();
            webViewContainer = null;
        }

        // Removes the data extra from this activity's intent, so later getIntent calls in this
        // instance no longer carry it.
        getIntent().removeExtra("data_web_view_key");
        super.onDestroy();
    }
}
