/*
 * Handles the server's version check. A newer version code goes to AppUpdateHelper.handleVersion
 * with the current top activity. A manual check with nothing newer gets a "latest version" toast.
 * A string result clears dialogShowing and is logged.
 */
package com.nortaren.weatherclear.upgrade;

import com.nortaren.weatherclear.base.ResultCallback;
import com.nortaren.weatherclear.bean.KUpgradeVersionBean;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.PackageUtils;
import com.nortaren.weatherclear.data.ToastUtil;

class UpgradeCallback implements ResultCallback<KUpgradeVersionBean> {
    final AppUpdateHelper owner;
    final boolean manualCheck;

    UpgradeCallback(AppUpdateHelper owner, boolean manualCheck) {
        this.owner = owner;
        this.manualCheck = manualCheck;
    }

    @Override
    public void onResult(KUpgradeVersionBean bean) {
        int versionCode = PackageUtils.getVersionCode();
        // Strictly greater only: e.g. server 12 against installed 11 starts the upgrade, while 11
        // against 11 counts as up to date.
        if (bean.getVer() > versionCode) {
            // 升级
            owner.handleVersion(bean, manualCheck, App.getInstance().getTopActivity());

        } else { //无升级
            // 手动更新的时候提示已经是最新版本了
            if (manualCheck) {
                ToastUtil.showShortToast(owner.context, "当前已是最新版本");
            }
        }
    }

    @Override
    public void onStringResult(String result) {
        // The flag is cleared so a later check can show the upgrade dialog again.
        owner.dialogShowing = false;
        owner.log(result);
    }
}
