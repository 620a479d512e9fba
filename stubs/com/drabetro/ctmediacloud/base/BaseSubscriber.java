package com.drabetro.ctmediacloud.base;

/**
 * Stand-in for the media-cloud SDK's request callback.
 */
public abstract class BaseSubscriber<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(String message);
}
