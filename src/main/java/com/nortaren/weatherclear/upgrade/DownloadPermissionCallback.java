/*
 * Receives the result of the storage-permission request made before a download. When granted it
 * starts AppUpdateHelper's download for the stored bean and activity. When denied it shows a short
 * failure toast and does nothing else.
 */
package com.nortaren.weatherclear.upgrade;

import com.nortaren.weatherclear.data.ToastUtil;
import com.github.dfqin.grantor.PermissionListener;

class DownloadPermissionCallback implements PermissionListener {
    final UpgradeDownloadClickListener outer;

    DownloadPermissionCallback(UpgradeDownloadClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void permissionDenied(String[] permission) {
        ToastUtil.showShortToast(outer.owner.context, "授权失败");
    }

    @Override
    public void permissionGranted(String[] permission) {
        outer.owner.downloadApk(outer.bean, outer.activity);
    }
}
