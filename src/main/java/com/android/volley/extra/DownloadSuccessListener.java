/*
 * Volley success listener for ImageLoader.download: it reports the size of the disk-cache file for
 * the url as progress, and logs the download.
 */
package com.android.volley.extra;

import com.android.volley.Response;
import com.android.volley.VolleyLog;

class DownloadSuccessListener implements Response.Listener<byte[]> {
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
    public void onResponse(byte[] data) {
        if (callback != null)
            callback.onProgress(loader.getCacheFile(url).length());
        VolleyLog.d("download %s: %s", url, data);
    }
}
