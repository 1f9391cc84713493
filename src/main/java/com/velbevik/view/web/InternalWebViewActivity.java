/*
 * Web screen for links opened inside the app. openUrl builds its intent with the load flag on and
 * the feature flags off, and onCreateValidate reads those flags to show or hide the share, copy,
 * open-in-browser and bar views. Back always finishes. The ActivityWebViewClient built at
 * construction is reused for every createWebViewClient call.
 */
package com.velbevik.view.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ceag.app.R;

import webdialog.ActivityWebViewClient;
import webdialog.PictureNavigator;
import webdialog.InternalClickListener;

import app.nav.NavigationHelper;

import app.guide.util.GuideDataUtils;

import app.launcher.ActivityLauncher;

import java.io.Serializable;

/**
 * Web view screen that opens a URL inside the app.
 */
public class InternalWebViewActivity extends com.velbevik.view.web.WebViewActivity {

    public static final int DEFAULT_VALUE  = 0;
    public PictureNavigator navigationHelper;
    public ActivityWebViewClient webViewClient = new ActivityWebViewClient(this,2);





    @Override
    public final void backButton() {
        finish();
    }



    @Override
    public final int getLayoutResId() {
        return R.layout.internal_web_view_activity;
    }

    /**
     * Opens the given URL in a new internal web view screen.
     */
    public static void openUrl(String url, boolean finishCurrentActivity, Activity caller) {

        // Does nothing when the caller is already finished, so no screen is launched from a
        // closing activity.
        if (GuideDataUtils.isActivityFinished(caller)) {
            return;
        }

        // The intent uses the application context for its component, while launchActivity receives
        // the caller and finishCurrentActivity.
        Intent intent = new Intent(caller.getApplicationContext(), com.velbevik.view.web.InternalWebViewActivity.class);
        intent.putExtra("url_web_view_key", url);
        intent.putExtra("title_key", "");
        // With the load flag true, the base class loads the url directly, and the explicit null
        // header map makes it call loadUrl without headers. ALL_EXT_B true and HAS_SHARE_FEATURE
        // false mean the open-in-browser button gets a handler and the share button is hidden.
        intent.putExtra("is_load_web_view_key", true);
        intent.putExtra("ALL_EXT_B", true);
        intent.putExtra("SHOW_CP_T_C", false);
        intent.putExtra("HAS_SHARE_FEATURE",false);
        intent.putExtra("WEB_VIEW_EXTRA_HEADER", (Serializable)null);
        intent.putExtra("WEB_VIEW_REMOVE_TOP_BOTTOM_BAR",false);


        NavigationHelper.launchActivity(caller, intent, finishCurrentActivity);
    }

    @Override
    public final WebViewClient createWebViewClient() {
        return webViewClient;
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);

        RelativeLayout previousPictureRL = findViewById(R.id.previousPictureRL);
        RelativeLayout nextPictureRL = findViewById(R.id.nextPictureRL);
        navigationHelper = new PictureNavigator(this, previousPictureRL, nextPictureRL);

        //share button
        View shareButton = findViewById(R.id.shareBtn);
        boolean hasShareFeature = getIntent().getBooleanExtra("HAS_SHARE_FEATURE", false);
        if(hasShareFeature) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new InternalClickListener(this, 0));
        }else {
            shareButton.setVisibility(View.GONE);
        }


        //copyButton
        View copyButton = findViewById(R.id.copyTravelInfoBtn);
        if (getIntent().getBooleanExtra("SHOW_CP_T_C", false)) {
            copyButton.setVisibility(View.VISIBLE);
            copyButton.setOnClickListener(new InternalClickListener(this, 1));
        } else {
            copyButton.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        // The progress indicator is shown only for screens that load a url directly.
        if (intent.getBooleanExtra("is_load_web_view_key", false)) {
            ActivityLauncher.showProgress(56500, this);
        }


        //open in browser feature
        if(hasShareFeature){
            // With sharing on, the open-in-browser button is always hidden. ALL_EXT_B defaults to
            // true here, so the button gets a handler unless the extra is explicitly false.
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            findViewById(R.id.openInBrowserBtn).setVisibility(View.GONE);
        }else{
           if (intent.getBooleanExtra("ALL_EXT_B", true)) {
                findViewById(R.id.openInBrowserBtn).setOnClickListener(new InternalClickListener(this,2));
            } else {
                findViewById(R.id.openInBrowserBtn).setVisibility(View.INVISIBLE);
            }
        }

        //remove bar option
        if(getIntent().getBooleanExtra("WEB_VIEW_REMOVE_TOP_BOTTOM_BAR",false)){
            // Both the share tool bar and the top bar are hidden when
            // WEB_VIEW_REMOVE_TOP_BOTTOM_BAR is set.
            findViewById(R.id.shareToolBarRL).setVisibility(View.GONE);
            findViewById(R.id.top_bar_layout).setVisibility(View.GONE);
        }

    }



    /**
     * Runs the base cleanup first, which destroys the WebView, and then drops the picture
     * navigator and the client reference.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        navigationHelper = null;
        if(webViewClient!=null){
            webViewClient = null;
        }
    }
}
