/*
 * Turns the version response into a KUpgradeVersionBean and reports it to the callback, or reports
 * an error string when parsing fails.
 */
package com.nortaren.weatherclear.upgrade;

import com.nortaren.weatherclear.base.ResultCallback;
import com.nortaren.weatherclear.bean.KUpgradeVersionBean;
import com.nortaren.weatherclear.data.JsonUtils;
import com.android.volley.Response.Listener;

class UpgradeResponseListener implements Listener<String> {

    final ResultCallback callback;

    final UpgradeApi upgradeApi;
    UpgradeResponseListener(UpgradeApi upgradeApi, ResultCallback callback) {
        this.upgradeApi = upgradeApi;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        KUpgradeVersionBean versionInfo = JsonUtils.safeParse(response, KUpgradeVersionBean.class);
        if (versionInfo == null) {
            // When JsonUtils.safeParse cannot turn the body into the bean it yields null, which is
            // reported as a plain message.
            callback.onStringResult("parse json error");
        } else {
            callback.onResult(versionInfo);
        }
        // The loading flag is cleared after the callback on both branches.
        upgradeApi.loading = false;
    }
}
