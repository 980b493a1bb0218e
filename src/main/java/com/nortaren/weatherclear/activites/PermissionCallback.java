/*
 * Links MainActivity's permission request to app startup. On grant, it hands a DelayedStartTask to
 * TaskScheduler with a delay of 100. On denial, it shows a short toast reporting a permission
 * error and then ends the current process through ProcessUtil.
 */
package com.nortaren.weatherclear.activites;

import com.nortaren.weatherclear.base.TaskScheduler;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.ProcessUtil;
import com.nortaren.weatherclear.data.ToastUtil;
import com.github.dfqin.grantor.PermissionListener;

/**
 * Result callback for the permission request: permissionGranted receives the granted permissions,
 * permissionDenied the denied ones.
 */
class PermissionCallback implements PermissionListener
{
    final MainActivity activity;

    PermissionCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void permissionGranted(String[] hasPermission)
    {
        TaskScheduler.runDelayed(new DelayedStartTask(this), 100);
    }

    @Override
    public void permissionDenied(String[] noPermission)
    {
        ToastUtil.showShortToast(App.getInstance(), "权限异常");
        ProcessUtil.killCurrentProcess();
    }
}
