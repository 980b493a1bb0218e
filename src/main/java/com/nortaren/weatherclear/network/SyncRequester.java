/*
 * Runs a Volley string request synchronously. A RequestFuture serves as both listeners,
 * ParamsRequest turns params into headers, and the calling thread waits for a response or error.
 */
package com.nortaren.weatherclear.network;

import com.nortaren.weatherclear.core.App;
import com.android.volley.extra.ImageLoader;
import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.ExecutionException;

public class SyncRequester {
    public static String requestSync(int method, String url, String... params)
            throws InterruptedException, ExecutionException {
        RequestFuture<String> future = RequestFuture.newFuture();
        ParamsRequest req = new ParamsRequest(method, url, future, future, params);
        future.setRequest(req);
        req.setShouldCache(false);
        ImageLoader.getInstance(App.getInstance()).getRequestQueue().add(req);
        // get has no timeout, so the call blocks until Volley delivers; a Volley error comes out
        // as ExecutionException.
        return future.get();
    }
}
