/*
 * Handles the upgrade dialog's download button. It asks for storage read and write permission for
 * the given activity. The result goes to DownloadPermissionCallback, which reads this listener's
 * owner, activity and bean to start the download.
 */
package com.nortaren.weatherclear.upgrade;

import android.app.Activity;
import android.view.View;

import com.nortaren.weatherclear.bean.KUpgradeVersionBean;
import com.github.dfqin.grantor.PermissionsUtil;

class UpgradeDownloadClickListener implements View.OnClickListener {
    final AppUpdateHelper owner;
    final Activity activity;
    final KUpgradeVersionBean bean;

    UpgradeDownloadClickListener(AppUpdateHelper owner, Activity activity, KUpgradeVersionBean bean) {
        this.owner = owner;
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // Both storage permissions are requested together and handled as a single result.
        String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        PermissionsUtil.requestPermission(activity, new DownloadPermissionCallback(this), permissions);
    }
}
