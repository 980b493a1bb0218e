package com.nortaren.weatherclear.activites;

import com.nortaren.weatherclear.view.LghSeekBar;

/**
 * Seek bar listener that selects a probability option by index.
 */
class IntervalSeekListener implements LghSeekBar.OnProgressListener
{
    final NoticeBeforeRainSetting setting;

    IntervalSeekListener(NoticeBeforeRainSetting setting)
    {
        this.setting = setting;
    }

    @Override
    public void onProgress(int p1)
    {
        setting.probabilityIndex = p1;
        // The index must stay within probabilityOptions, or get throws.
        setting.probabilityView.setText(setting.probabilityOptions.get(setting.probabilityIndex));
    }
}
