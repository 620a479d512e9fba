/*
 * Template activity that fixes one setup order for subclasses: data, layout, view binding, view
 * setup, then post-setup work. Subclasses must also implement onClick from the declared
 * View.OnClickListener.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Runs before the layout exists, so bound views are still null here.
        initData(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
        afterViewInit();
    }

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void afterViewInit();
}
