/*
 * Shows an about screen with the app channel and version name, and a button handled by
 * DevSettingClickListener. Swipe mode is set before super.onCreate runs.
 */
package com.nortaren.weatherclear.activites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.base.VersionUtils;
import com.nortaren.weatherclear.data.AppUtils;
import com.nortaren.weatherclear.widget.swipeback.app.SwipeBackActivity;

public class DevSettingActivity extends SwipeBackActivity {
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeMode(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_about);
        TextView verText = (TextView) findViewById(R.id.tv_ver);
        ((TextView) findViewById(R.id.tv_channel)).setText(AppUtils.getChannel());
        verText.setText(VersionUtils.getVersionName(this));
        ((Button) findViewById(R.id.btn_upload_log)).setOnClickListener(new DevSettingClickListener(this));
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        // The new-task flag lets callers start this screen from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, DevSettingActivity.class);
        context.startActivity(intent);
    }
}
