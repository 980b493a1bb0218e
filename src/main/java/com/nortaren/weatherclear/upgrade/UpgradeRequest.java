/*
 * A Volley string request that keeps a reference to its UpgradeApi and supplies an empty parameter
 * map.
 */
package com.nortaren.weatherclear.upgrade;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class UpgradeRequest extends StringRequest {

    final UpgradeApi upgradeApi;

    UpgradeRequest(UpgradeApi upgradeApi, int method, String url, Listener<String> responseListener, ErrorListener errorListener) {
        super(method, url, responseListener, errorListener);
        this.upgradeApi = upgradeApi;
    }

    @Override
    protected Map<String, String> getParams() {
        // An empty map, so the request adds no form parameters.
        return new HashMap<>();
    }
}
