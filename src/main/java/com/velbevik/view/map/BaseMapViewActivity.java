package com.velbevik.view.map;

import android.os.Bundle;

import app.shape.AppInfo;

import com.velbevik.view.BaseActivity;
import com.velbevik.view.LocationListener;

/**
 * Subclasses provide the layout, view setup and data loading. onCreateValidate calls them in that
 * order, so initViews can find views and initData can use them.
 */
public abstract class BaseMapViewActivity extends BaseActivity implements LocationListener {

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    @Override
    public void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initData();
    }

    /** The list screen whose stored subject and place this map shares; by default the map's own. */
    public Class getListActivityClass() {
        return getClass();
    }

    @Override
    public String getSubjectKey() {
        // Keys include the list screen class and app key suffix, so a map shares its list screen's
        // stored values while different screens and apps keep separate ones.
        return "KY_CURRENT_SUBJECT_" + getListActivityClass().getName() + "_" + AppInfo.getInstance(getApplicationContext()).keySuffix;
    }

    @Override
    public String getPoiKey() {
        return "id_poi_key_of_br_" + getListActivityClass().getName() + "_" + AppInfo.getInstance(getApplicationContext()).keySuffix;
    }
}
