package com.nortaren.weatherclear.activites;

import android.view.View;

import com.nortaren.weatherclear.upload.LogUploader;

/**
 * The developer screen's button uploads the log files (they are kept after the upload).
 */
class DevSettingClickListener implements View.OnClickListener {
    final DevSettingActivity activity;

    DevSettingClickListener(DevSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The argument false is what keeps the log files. LogUploader is a shared instance.
        LogUploader.getInstance().upload(false);
    }
}
