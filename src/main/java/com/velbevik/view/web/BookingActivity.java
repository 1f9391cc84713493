/*
 * Booking web screen built on WebViewActivity. Back simply finishes, and
 * BaseWebViewActivity.isValidUrl loads links in this same WebView. onCreateValidate adds
 * notification cancelling, an email share button, picture navigation, an optional copy button and
 * a progress indicator.
 */
package com.velbevik.view.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.LocationListener;

import webdialog.ActivityWebViewClient;
import webdialog.BookingClickListener;
import webdialog.PictureNavigator;

import app.shape.AppInfo;

import app.launcher.ActivityLauncher;

/**
 * Web view screen for booking pages.
 */
public class BookingActivity extends com.velbevik.view.web.WebViewActivity implements LocationListener {

    public static final int DEFAULT_VALUE  = 0;
    public PictureNavigator helper;
    /**
     * Built at construction and returned by createWebViewClient, so every request for a client
     * gets this one instance.
     */
    public ActivityWebViewClient webViewClient = new ActivityWebViewClient(this,1);

    /**
     * The key joins a prefix, the runtime class name and AppInfo.keySuffix, for example
     * "KY_CURRENT_SUBJECT_com.velbevik.view.web.BookingActivity_" followed by the suffix.
     * AppInfo.getInstance is called first, and its result is not used.
     */
    @Override
    public final String getSubjectKey() {
        String name = BookingActivity.this.getClass().getName();
        AppInfo.getInstance(getApplicationContext());
        return "KY_CURRENT_SUBJECT_" + name + "_" + AppInfo.keySuffix;
    }



    @Override
    public final String getPoiKey() {
        String name = BookingActivity.this.getClass().getName();
        AppInfo.getInstance(getApplicationContext());
        return "id_poi_key_of_br_" + name + "_" + AppInfo.keySuffix;
    }




    @Override
    public final void backButton() {
        finish();
    }




    @Override
    public final int getLayoutResId() {
        return R.layout.guide_booking_web_view_activity;
    }

    @Override
    public final WebViewClient createWebViewClient() {
        return webViewClient;
    }



    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // -1 is the default when no NOTIFICATION_ID extra was passed, so a cancel happens only
            // when an id was supplied.
            int notification_id = intent.getIntExtra("NOTIFICATION_ID", -1);
            if(notification_id != -1){
                AppUtils.cancelNotification(intent.getIntExtra("NOTIFICATION_ID", -1), getApplicationContext());
            }
        }

        findViewById(R.id.shareEmailBtn).setOnClickListener(new BookingClickListener(this, 0));

        RelativeLayout previousPictureRL = findViewById(R.id.previousPictureRL);
        RelativeLayout nextPictureRL = findViewById(R.id.nextPictureRL);
        helper = new PictureNavigator(this, previousPictureRL, nextPictureRL);

        //copyButton
        View copyButton = findViewById(R.id.copyTravelInfoBtn);
        // The copy button is shown and given a click handler only when SHOW_CP_T_C is true.
        // Otherwise it is hidden with GONE.
        if (getIntent().getBooleanExtra("SHOW_CP_T_C", false)) {
            copyButton.setVisibility(View.VISIBLE);
            copyButton.setOnClickListener(new BookingClickListener(this, 1));
        } else {
            copyButton.setVisibility(View.GONE);
        }

        ActivityLauncher.showProgress(56500, this);
    }



    @Override
    public final void onDestroy() {
        super.onDestroy();
        helper = null;
        if(webViewClient!=null){
            webViewClient = null;
        }
    }
}
