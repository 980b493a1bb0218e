/*
 * Progress listener for the notice-time seek bar. Each change stores the position as the setting's
 * timeIndex and shows the formatted time. It hides the pro_container view at position 0 and shows
 * it for any other position.
 */
package com.nortaren.weatherclear.activites;

import android.view.View;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.view.LghSeekBar;

class NoticeTimeSeekListener implements LghSeekBar.OnProgressListener
{
    final NoticeBeforeRainSetting setting;

    NoticeTimeSeekListener(NoticeBeforeRainSetting setting)
    {
        this.setting = setting;
    }

    @Override
    public void onProgress(int progress)
    {
        setting.timeIndex = progress;
        setting.noticeTimeView.setText(setting.formatNoticeTime(setting.timeIndex));

        if (progress == 0)
            setting.findViewById(R.id.pro_container).setVisibility(View.GONE);
        else
            setting.findViewById(R.id.pro_container).setVisibility(View.VISIBLE);
    }
}
