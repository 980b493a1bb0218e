/*
 * Shows an upgrade download's progress in a ProgressDialog, in kilobytes, and finishes the flow.
 * On success or failure it closes the dialog and clears AppUpdateHelper's dialogShowing flag. A
 * forced update schedules the app's exit either way. On success it also records the file path and
 * starts the install.
 */
package com.nortaren.weatherclear.upgrade;

import android.app.ProgressDialog;

import com.nortaren.weatherclear.base.TaskScheduler;
import com.nortaren.weatherclear.data.ToastUtil;

import java.io.File;

class DownloadProgressListener implements UpgradeManager.DownloadListener {
    final AppUpdateHelper owner;
    final ProgressDialog progressDialog;


    DownloadProgressListener(AppUpdateHelper owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    // 更新进度条
    @Override
    public void onProgress(int progress, long downloadSize, long totalSize) {
        // Bytes are divided by 1024 to match the kilobyte max set in onStart.
        progressDialog.setProgress((int) (downloadSize / 1024));
    }

    // 下载异常
    @Override
    public void onError(Exception e) {
        progressDialog.dismiss();
        // Cleared so a later update check may show its dialog again.
        owner.dialogShowing = false;
        if (owner.forceUpdate) {
            owner.scheduleExit();
        }
        // The toast is posted through TaskScheduler, not shown directly from this callback.
        TaskScheduler.post(() -> ToastUtil.showShortToast(owner.context, "下载失败，请稍后再试"));
    }

    // 下载完成安装包路径
    @Override
    public void onSuccess(File file) {
        owner.dialogShowing = false;
        progressDialog.dismiss();
        // Stored so InstallPermissionCallback can install this file again without downloading it.
        owner.apkPath = file.getAbsolutePath();
        UpgradeManager.installApk(file.getAbsolutePath());
        if (owner.forceUpdate) {
            owner.scheduleExit();
        }
    }

    // 下载进度文件总大小
    @Override
    public void onStart(long totalSize) {
        progressDialog.setProgressNumberFormat("%1dKB / %2dKB");

        // Max is set in kilobytes, e.g. 5,242,880 bytes gives 5120, so it matches the values from
        // onProgress.
        progressDialog.setMax((int) totalSize / 1024);
    }
}
