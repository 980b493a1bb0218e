package com.android.volley.extra;

import com.c.a.s;
import com.c.a.x;
import com.c.a.y;

/**
 * Hands the request error to the callback, if any, and logs it with the url.
 */
class DownloadErrorListener implements s.a_2 {
    final ImageLoader loader;
    final ImageLoader.DownloadCallback callback;
    final String url;

    DownloadErrorListener(ImageLoader loader,
            ImageLoader.DownloadCallback callback, String url) {
        this.loader = loader;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void a(x error) {
        if (callback != null)
            callback.onError(error);
        y.c("download failed %s: %s", url, error);
    }
}
