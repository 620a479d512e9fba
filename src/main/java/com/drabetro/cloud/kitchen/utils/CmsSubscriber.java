/*
 * Request callback base that shows any failure message as a short toast; subclasses implement only
 * onSuccess.
 */
package com.drabetro.cloud.kitchen.utils;

import android.content.Context;
import android.widget.Toast;

import com.drabetro.ctmediacloud.base.BaseSubscriber;

/**
 * 请求回调，失败时提示
 */
public abstract class CmsSubscriber<T> extends BaseSubscriber<T> {

    /**
     * Must still be usable when the response arrives, since the toast is shown with it.
     */
    protected Context context;

    public CmsSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
