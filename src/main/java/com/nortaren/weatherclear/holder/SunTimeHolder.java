/*
 * Fills a card with the next two sun events, each shown as a day label with a sunrise or sunset
 * icon, an event name and a formatted time. The constructor binds the six text views and draws
 * once, and onDataChanged redraws from the same model. Which events appear is chosen by comparing
 * the model's observed time with today's sunrise and sunset, so the pair moves forward through
 * today and tomorrow.
 */
package com.nortaren.weatherclear.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.DateUtil;

public class SunTimeHolder extends BaseCardHolder
{

    /**
     * Each event uses three views: a day label that carries the sun icon as its top compound
     * drawable, the event name, and the time.
     */
    private TextView firstEventIcon;
    private TextView firstEventView;
    private TextView firstTimeView;
    private TextView secondEventIcon;
    private TextView secondEventView;
    private TextView secondTimeView;


    public SunTimeHolder(View view, WeatherDataModel weatherDataModel)
    {
        super(view, weatherDataModel);
        firstEventIcon = null;
        firstEventView = null;
        firstTimeView = null;
        secondEventIcon = null;
        secondEventView = null;
        secondTimeView = null;
        firstEventIcon = (TextView)view.findViewById(R.id.ss_first_event_ico);
        firstEventView = (TextView)view.findViewById(R.id.ss_first_event);
        firstTimeView = (TextView)view.findViewById(R.id.ss_first_time);
        secondEventIcon = (TextView)view.findViewById(R.id.ss_second_event_ico);
        secondEventView = (TextView)view.findViewById(R.id.ss_second_event);
        secondTimeView = (TextView)view.findViewById(R.id.ss_second_time);
        // This runs only after all six lookups, because every branch writes to every view.
        refreshSunTimes();
    }

    private void refreshSunTimes()
    {
        // Nothing is drawn until the calculation has finished, so the views keep their layout
        // text. A null model also draws nothing, through the check below.
        if (model != null && !model.mDataCalc.getCalculated()) return;
        // Index 0 of dailySunrise and dailySunset is today and index 1 is tomorrow, so both arrays
        // need at least two entries. For example, with sunrise 05:40, sunset 18:50 and observed
        // time 19:30, both tests fail and the last branch shows tomorrow's sunrise, then
        // tomorrow's sunset. A time exactly equal to sunrise counts as before it.
        if(null != model)
        {
            //日出前
            if(model.mDataCalc.observedTime.getTime() <= model.mDataCalc.dailySunrise[0].getTime())
            {
                // The observed time is at or before today's sunrise, so both of today's events are
                // still ahead.
                firstEventIcon.setText(R.string.tt_today);
                // The second argument is the top slot, so the icon sits above the day label.
                firstEventIcon.setCompoundDrawablesWithIntrinsicBounds(null, getSunDrawable("SUN_RISE"), null, null);
                firstEventView.setText(R.string.hourly_sun_rise);
                firstTimeView.setText(DateUtil.formatTime(model.mDataCalc.dailySunrise[0].getTime()));
                secondEventIcon.setText(R.string.tt_today);
                secondEventIcon.setCompoundDrawablesWithIntrinsicBounds(null, getSunDrawable("SUN_DROP"), null, null);
                secondEventView.setText(R.string.hourly_sun_drop);
                secondTimeView.setText(DateUtil.formatTime(model.mDataCalc.dailySunset[0].getTime()));
            } else
            //天在日落前
            if(model.mDataCalc.observedTime.getTime() <= model.mDataCalc.dailySunset[0].getTime())
            {
                // The observed time is between sunrise and sunset: today's sunset comes first,
                // then tomorrow's sunrise.
                firstEventIcon.setText(R.string.tt_today);
                firstEventIcon.setCompoundDrawablesWithIntrinsicBounds(null, getSunDrawable("SUN_DROP"), null, null);
                firstEventView.setText(R.string.hourly_sun_drop);
                firstTimeView.setText(DateUtil.formatTime(model.mDataCalc.dailySunset[0].getTime()));
                secondEventIcon.setText(R.string.tt_tomorrow);
                secondEventIcon.setCompoundDrawablesWithIntrinsicBounds(null, getSunDrawable("SUN_RISE"), null, null);
                secondEventView.setText(R.string.hourly_sun_rise);
                secondTimeView.setText(DateUtil.formatTime(model.mDataCalc.dailySunrise[1].getTime()));
            } else
            {
                // Today's sunset has passed, so both events come from tomorrow.
                firstEventIcon.setText(R.string.tt_tomorrow);
                firstEventIcon.setCompoundDrawablesWithIntrinsicBounds(null, getSunDrawable("SUN_RISE"), null, null);
                firstEventView.setText(R.string.hourly_sun_rise);
                firstTimeView.setText(DateUtil.formatTime(model.mDataCalc.dailySunrise[1].getTime()));
                secondEventIcon.setText(R.string.tt_tomorrow);
                secondEventIcon.setCompoundDrawablesWithIntrinsicBounds(null, getSunDrawable("SUN_DROP"), null, null);
                secondEventView.setText(R.string.hourly_sun_drop);
                secondTimeView.setText(DateUtil.formatTime(model.mDataCalc.dailySunset[1].getTime()));
            }
        }
    }

    /**
     * Any name other than SUN_RISE gets the sunset icon.
     */
    private Drawable getSunDrawable(String s)
    {
        if(s.equals("SUN_RISE"))
            return App.getInstance().getResources().getDrawable(R.drawable.w_sunrise);
        else
            return App.getInstance().getResources().getDrawable(R.drawable.w_sunset);
    }

    @Override
    public void onDataChanged(String s)
    {
        refreshSunTimes();
    }


    @Override
    public void release()
    {
    }
}
