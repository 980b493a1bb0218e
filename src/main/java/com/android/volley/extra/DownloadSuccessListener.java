package com.android.volley.extra;

import com.c.a.s;
import com.c.a.y;

/**
 * On success reports the size of the cached file for the url, not the length of the returned
 * bytes.
 */
class DownloadSuccessListener implements s.b_2<byte[]> {
    final ImageLoader loader;
    final ImageLoader.DownloadCallback callback;
    final String url;

    DownloadSuccessListener(ImageLoader loader,
            ImageLoader.DownloadCallback callback, String url) {
        this.loader = loader;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void a(byte[] data) {
        if (callback != null)
            callback.onProgress(loader.getCacheFile(url).length());
        y.c("download %s: %s", url, data);
    }
}
