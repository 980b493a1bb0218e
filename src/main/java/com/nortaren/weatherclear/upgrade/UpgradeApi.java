/*
 * Fetches the latest version info with a Volley GET to the update config url. The parsed result
 * goes to the given callback through UpgradeResponseListener.
 */
package com.nortaren.weatherclear.upgrade;

import com.nortaren.weatherclear.base.ResultCallback;
import com.nortaren.weatherclear.bean.KUpgradeVersionBean;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.ApiConfig;
import com.android.volley.Request;
import com.android.volley.extra.ImageLoader;

public class UpgradeApi {

    boolean loading;

    public void fetchVersion(final ResultCallback<KUpgradeVersionBean> callback) {

        UpgradeResponseListener responseListener = new UpgradeResponseListener(this, callback);
        UpgradeErrorListener errorListener = new UpgradeErrorListener(this);
        Request<String> request = new UpgradeRequest(this, Request.Method.GET, ApiConfig.UPDATE_CONFIG_URL, responseListener, errorListener);
        // Caching is off, so each check reaches the server instead of reusing an earlier answer.
        request.setShouldCache(false);
        // The request runs on the queue owned by the image loader singleton.
        ImageLoader
            .getInstance(App.getInstance())
            .getRequestQueue()
            .add(request);

    }

}
