package com.drabetro.ctmediacloud;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the media-cloud SDK's request handle: the request runs on the main looper a round trip later.
 */
public class OpenCmsClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable request;

    OpenCmsClient(Runnable request) {
        this.request = request;
        handler.postDelayed(request, 20);
    }

    public void cancelRequests() {
        handler.removeCallbacks(request);
    }
}
