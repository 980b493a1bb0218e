package com.nortaren.weatherclear.activites;

import com.nortaren.weatherclear.base.TaskScheduler;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.ProcessUtil;
import com.nortaren.weatherclear.data.ToastUtil;
import com.github.dfqin.grantor.c_2;

/**
 * Result callback for the permission request: b receives the granted permissions, a the denied
 * ones.
 */
class PermissionCallback implements c_2
{
    final MainActivity activity;

    PermissionCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void b(String[] hasPermission)
    {
        // The start work is posted with a 100 ms delay instead of being run inside the grant
        // callback.
        TaskScheduler.runDelayed(new DelayedStartTask(this), 100);
    }

    @Override
    public void a(String[] noPermission)
    {
        // Any denied permission shows a toast and then kills the process, so the app never runs
        // with partial permissions.
        ToastUtil.showToast(App.getInstance(), "权限异常");
        ProcessUtil.killCurrentProcess();
    }
}
