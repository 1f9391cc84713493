/*
 * Info-tab web screen whose back button steps back through the web history while it can. When it
 * cannot, it deletes the local file named by the url extra if the load flag is set, then opens the
 * last map mode instead of finishing.
 */
package com.velbevik.view.web;

import android.content.Intent;

import com.ceag.app.R;

import app.nav.NavigationHelper;

import java.io.File;

/**
 * Web view screen shown in the info tab.
 */
public class InfoTabWebViewActivity extends com.velbevik.view.web.WebViewActivity {



    @Override
    public final void backButton() {
        if (!webView.isFocused() || !webView.canGoBack()) {
            Intent intent = getIntent();
            if (intent != null && intent.getBooleanExtra("is_load_web_view_key", false)) {
                //we have to delete the file
                File toDelete = new File(intent.getStringExtra("url_web_view_key"));
                toDelete.delete();
            }

            NavigationHelper.openLastMapMode(this);
        } else {
            webView.goBack();
        }
    }





    @Override
    public final int getLayoutResId() {
        return R.layout.info_tab_web_view_activity;
    }



}
