package com.nortaren.weatherclear.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.base.VersionUtils;
import com.nortaren.weatherclear.data.AppUtils;
import com.nortaren.weatherclear.widget.swipeback.app.SwipeBackActivity;

/**
 * About screen: the app's version and channel. It shares its layout with DevSettingActivity,
 * whose log-upload button is hidden here.
 */
public class AboutActivity extends SwipeBackActivity {
    /**
     * This overrides Activity.onCreate even without the annotation, so super.onCreate must still
     * be called.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeMode(1);
        super.onCreate(savedInstanceState);
        // Views can be looked up only after setContentView.
        setContentView(R.layout.setting_activity_about);
        ((TextView) findViewById(R.id.tv_ver)).setText(VersionUtils.getVersionName(this));
        ((TextView) findViewById(R.id.tv_channel)).setText(AppUtils.getChannel());
        findViewById(R.id.btn_upload_log).setVisibility(View.GONE);
    }
}
