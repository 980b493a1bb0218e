/*
 * Click handler that passes a save click on to the rain notice setting's saveAndFinish.
 */
package com.nortaren.weatherclear.activites;

import android.view.View;

class RainNoticeSaveListener implements View.OnClickListener
{
    final NoticeBeforeRainSetting setting;

    RainNoticeSaveListener(NoticeBeforeRainSetting setting)
    {
        this.setting = setting;
    }

    @Override
    public void onClick(View v)
    {
        setting.saveAndFinish();
    }
}
