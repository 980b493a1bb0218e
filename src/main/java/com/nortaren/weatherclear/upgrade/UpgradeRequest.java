package com.nortaren.weatherclear.upgrade;

import com.android.volley.toolbox.m;
import com.c.a.s.a_2;
import com.c.a.s.b_2;

import java.util.HashMap;
import java.util.Map;

class UpgradeRequest extends m {

    final UpgradeApi upgradeApi;

    UpgradeRequest(UpgradeApi upgradeApi, int method, String url, b_2<String> responseListener, a_2 errorListener) {
        super(method, url, responseListener, errorListener);
        this.upgradeApi = upgradeApi;
    }

    @Override
    protected Map<String, String> i() {
        Map<String, String> map = new HashMap<>();
        return map;
    }
}
