package com.nortaren.weatherclear.upgrade;

import com.nortaren.weatherclear.base.AppLogger;
import com.c.a.s.a_2;
import com.c.a.x;

class UpgradeErrorListener implements a_2 {

    final UpgradeApi upgradeApi;

    UpgradeErrorListener(UpgradeApi upgradeApi) {
        this.upgradeApi = upgradeApi;
    }

    @Override
    public void a(x error) {
        AppLogger.logInfo("UpgradeAppApi", error.getMessage());
        upgradeApi.loading = false;
    }
}
