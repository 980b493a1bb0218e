/*
 * Handles the storage-permission result before an install. When denied it shows a toast and kills
 * the process. When granted it installs the package already downloaded if it parses as a valid
 * archive. Otherwise, or when no package has been downloaded, it starts a new download.
 */
package com.nortaren.weatherclear.upgrade;

import android.text.TextUtils;

import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.PackageUtils;
import com.nortaren.weatherclear.data.ProcessUtil;
import com.nortaren.weatherclear.data.ToastUtil;
import com.github.dfqin.grantor.PermissionListener;

class InstallPermissionCallback implements PermissionListener {
    final UpgradeInstallClickListener outer;

    InstallPermissionCallback(UpgradeInstallClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void permissionDenied(String[] permissions) {
        ToastUtil.showShortToast(App.getInstance(), "权限异常");
        // The process ends right after the toast is requested, so the user cannot go on without
        // the permission.
        ProcessUtil.killCurrentProcess();
    }

    @Override
    public void permissionGranted(String[] permissions) {
        outer.owner.log("permission1 : " + permissions);
        // An empty apkPath means no download has finished yet.
        if (TextUtils.isEmpty(outer.owner.apkPath)) {
            outer.owner.downloadApk(outer.bean, outer.activity);
        } else {
            // a valid, already downloaded package is installed directly
            if (PackageUtils.getArchiveInfo(outer.owner.context, outer.owner.apkPath) != null) {
                outer.owner.dialogShowing = false;
                if (outer.owner.forceUpdate) {
                    // For a forced update the activities are closed before the installer starts.
                    App.getInstance().finishActivities();
                }
                UpgradeManager.installApk(outer.owner.apkPath);
            } else {
                outer.owner.downloadApk(outer.bean, outer.activity);
            }
        }
    }
}
