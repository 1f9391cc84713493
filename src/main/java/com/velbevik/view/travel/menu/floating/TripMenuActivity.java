package com.velbevik.view.travel.menu.floating;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.MultiWrapper;
import app.guide.util.GuideDataUtils;
import app.menu.AppViewModelFactory;
import app.menu.MenuHolder;
import app.menu.TripMenuCallback;
import app.messages.BrowserCallbacks;
import app.observer.TypedObserver;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.component.ImageViewWithCallBack;

import travel.guide.adapter.GuideRecyclerAdapter;
import trip.ui.PictureCarousel;

/**
 * The trip's menu: the agency's picture in the header, the trip's header pictures and the menu
 * entries of the user's trip. The menu state comes from AppViewModel (TypedObserver kind 5 binds
 * it); a tapped entry runs its deep link through GuideRowTask kind 6.
 */
public final class TripMenuActivity extends BaseActivity {
    public TripMenuCallback presenter;
    public View contentView;
    public BrowserCallbacks headerView;
    public PictureCarousel footerView;
    public GuideRecyclerAdapter menuAdapter;

    @Override
    public void onCreateValidate(Bundle bundle) {
        super.onCreateValidate(bundle);
        setContentView(R.layout.trip_menu_activity);
        this.contentView = findViewById(R.id.contentView);
        // The presenter shows the agency's picture; it is the header that binds the trip.
        this.presenter = new TripMenuCallback(this, this);
        this.presenter.view = new MultiWrapper(0f, 0f, (ImageViewWithCallBack) findViewById(R.id.agencyIV));
        this.headerView = this.presenter;
        this.footerView = new PictureCarousel(this);
        this.menuAdapter = new GuideRecyclerAdapter(new MenuHolder(this), 4);
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(this.menuAdapter);
        GuideDataUtils.getViewModelForActivity(AppViewModelFactory.class, this).get(true)
                .observe(this, new TypedObserver(this, 5));
    }
}
