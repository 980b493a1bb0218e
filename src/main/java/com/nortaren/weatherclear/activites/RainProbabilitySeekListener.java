/*
 * Progress listener for the probability seek bar. It stores the position as probabilityIndex and
 * shows the matching probabilityOptions entry, so progress must stay within that list's bounds.
 */
package com.nortaren.weatherclear.activites;

import com.nortaren.weatherclear.view.LghSeekBar;

class RainProbabilitySeekListener implements LghSeekBar.OnProgressListener
{
    final NoticeBeforeRainSetting setting;

    RainProbabilitySeekListener(NoticeBeforeRainSetting setting)
    {
        this.setting = setting;
    }

    @Override
    public void onProgress(int progress)
    {
        setting.probabilityIndex = progress;
        setting.probabilityView.setText(setting.probabilityOptions.get(setting.probabilityIndex));
    }
}
