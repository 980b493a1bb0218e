/*
 * Shows the summary card: a title chosen by the hour of nowTime, the summary text and icon from
 * WeatherSummaryHelper, and a typhoon tip row. The title is worked out first because it sets
 * isPastHour, which picks the forecast window the helper checks. After each summary,
 * applyAlertWarning runs and may replace the text and icon with a typhoon alert, and its result
 * shows or hides the tip row. Data changes, city changes and typhoon updates redraw through the
 * same steps, and the EventBus registration lasts from the constructor until release.
 */
package com.nortaren.weatherclear.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.data.DateUtil;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.records.CityChangedEvent;
import com.nortaren.weatherclear.records.SummaryShownEvent;
import com.nortaren.weatherclear.records.TyphoonUpdateEvent;
import com.nortaren.weatherclear.view.ExpandTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WeatherSummaryHolder extends BaseCardHolder
{

    /**
     * Compared with the code in CityChangedEvent so that only this card's city reacts.
     */
    private String cityCode;
    /**
     * True before 20:00, which selects the window up to tomorrowMidnight; false from 20:00, which
     * selects the hours after it.
     */
    private boolean isPastHour;
    private ExpandTextView descriptionView;
    private View rootView;
    private WeatherSummaryHelper summaryHelper;
    private TextView titleView;
    private ImageView skyIconView;
    private TextView taifengTips;


    public WeatherSummaryHolder(View view, WeatherDataModel weatherDataModel, String cityCode)
    {
        super(view, weatherDataModel);
        isPastHour = false;
        this.cityCode = "";
        // EventBus rejects a second registration of the same subscriber, hence the check.
        if( !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        rootView = view;
        this.cityCode = cityCode;
        descriptionView = (ExpandTextView)view.findViewById(R.id.tv_summary_description);
        titleView = (TextView)view.findViewById(R.id.tv_title);
        skyIconView = (ImageView)view.findViewById(R.id.iv_summary_sky);

        // This must run before the summary is built, because getTitleRes sets isPastHour.
        titleView.setText(getTitleRes());
        summaryHelper = new WeatherSummaryHelper(cityCode, model);
        String showdata = summaryHelper.getSummaryDescription(isPastHour,skyIconView);
        AppLogger.logWarning("WeatherSummaryHolder", "WeatherSummaryHolder " + showdata);
        if (summaryHelper.isCurrentCity())
        {
            WeatherPreferences.getInstance().setSummaryDescription(showdata);
        }

        descriptionView.setText(showdata);
        // Runs after setText, so a typhoon alert's description replaces the summary text.
        updateTaifengTips(summaryHelper.applyAlertWarning(skyIconView, descriptionView));
        // The event is sticky, so subscribers that register later still receive it.
        EventBus.getDefault().postSticky(new SummaryShownEvent());
    }

    private int getTitleRes()
    {

        int i;
        if (model != null)
        {
            i = DateUtil.getHourOfDay(model.mDataCalc.nowTime.getTime());

            // For example, at 21:00 isPastHour becomes false and summary_title2 is used, while at
            // 08:00 it becomes true. With a null model, isPastHour is left unchanged.
            if(i >= 20)
            {
                isPastHour = false;
                return R.string.summary_title2;
            } else
            {
                isPastHour = true;
                return R.string.summary_title;
            }

        }
        else
        {
            return R.string.summary_title;
        }
    }

    private void updateTaifengTips(boolean isOpen)
    {
        // The tip view is looked up once and then reused.
        if(taifengTips == null)
            taifengTips = (TextView)rootView.findViewById(R.id.taifeng_tips);
        if(!isOpen)
        {
            // Both the tip and its padding are hidden together.
            taifengTips.setVisibility(View.GONE);
            rootView.findViewById(R.id.taifeng_padding).setVisibility(View.GONE);
        } else
        {
            taifengTips.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.taifeng_padding).setVisibility(View.VISIBLE);
            // A new listener is attached each time the row opens; it starts KFeedBackActivity with
            // a page url and a title.
            taifengTips.setOnClickListener(new TyphoonPathClickListener(this));
        }
    }

    @Override
    public void release()
    {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The title is refreshed before the summary, so the summary uses the new isPastHour value.
     */
    @Override
    public void onDataChanged(String s)
    {
        if(!model.mDataCalc.getCalculated())
        {
            AppLogger.logWarning("WeatherSummaryHolder", "onWeatherDataUpdated isDone");
            return;
        }
        if(null != descriptionView)
        {
            titleView.setText(getTitleRes());
            String summary = summaryHelper.getSummaryDescription(isPastHour,skyIconView);
            descriptionView.setText(summary);
            AppLogger.logWarning("WeatherSummaryHolder", "onWeatherDataUpdated " + summary);
            updateTaifengTips(summaryHelper.applyAlertWarning(skyIconView, descriptionView));
        }
    }


    @Subscribe
    public void onEventMainThread(TyphoonUpdateEvent event)
    {
        // Only the alert is re-evaluated; the summary text is not rebuilt here.
        updateTaifengTips(summaryHelper.applyAlertWarning(skyIconView, descriptionView));
    }

    @Subscribe
    public void onEventMainThread(CityChangedEvent cityChangedEvent)
    {
        if(cityCode.equals(cityChangedEvent.getCityCode()))
        {
            try
            {
                // Server time is in seconds, so it is scaled to milliseconds, formatted in this
                // city's time zone and parsed back. If any step throws, observedTime keeps its old
                // value.
                model.mDataCalc.observedTime = DateUtil.parseDateTime(DateUtil.formatHourInZone(1000L * model.mWeatherRealTime.getServer_time(),
                        WeatherPreferences.getInstance().getTimeZoneId(cityCode)));
            }
            catch(Exception ex) { }

            // isPastHour is not recomputed here, so the window comes from the last title update.
            String summary = summaryHelper.getSummaryDescription(isPastHour,skyIconView);
            descriptionView.setText(summary);
            AppLogger.logWarning("WeatherSummaryHolder", "onEventMainThread " + summary);
            updateTaifengTips(summaryHelper.applyAlertWarning(skyIconView, descriptionView));
        }
    }

}
