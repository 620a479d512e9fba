/*
 * Routes string failures to the Throwable overload.
 */
package com.drabetro.ctmediacloud.base;

/**
 * Stand-in for the media-cloud SDK's upload callback.
 */
public abstract class UploadSubscriber<T> extends BaseSubscriber<T> {

    public abstract void onLoading(long count, long current);

    public abstract void onFailure(Throwable e);

    @Override
    public void onFailure(String message) {
        onFailure(new Exception(message));
    }
}
