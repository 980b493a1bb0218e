/*
 * Volley error listener for ImageLoader.download: it reports the failure to the optional
 * DownloadCallback and logs the url together with the error at debug level.
 */
package com.android.volley.extra;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class DownloadErrorListener implements Response.ErrorListener {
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
    public void onErrorResponse(VolleyError error) {
        // download passes the callback through without a null check, so null is allowed here.
        if (callback != null)
            callback.onError(error);
        VolleyLog.d("download failed %s: %s", url, error);
    }
}
