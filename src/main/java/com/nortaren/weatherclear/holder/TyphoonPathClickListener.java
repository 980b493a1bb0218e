package com.nortaren.weatherclear.holder;

import android.content.Intent;
import android.view.View;

import com.nortaren.weatherclear.activites.KFeedBackActivity;
import com.nortaren.weatherclear.core.App;

    class TyphoonPathClickListener implements View.OnClickListener
{
    final WeatherSummaryHolder holder;

    TyphoonPathClickListener(WeatherSummaryHolder weatherSummaryHolder)
    {
        this.holder = weatherSummaryHolder;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(App.getInstance(), KFeedBackActivity.class);
        // A new task is needed because the activity is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", "http://typhoon.zjwater.gov.cn/wap.htm");
        intent.putExtra("title", "\u53F0\u98CE\u5B9E\u65F6\u8DEF\u5F84\u56FE");
        App.getInstance().startActivity(intent);
    }
}
