/*
 * Drives a card's status bar by showing the current time for the card's city and forwarding
 * battery state. The constructor binds to a root view, registers on the default EventBus and
 * starts a TimeTickNotifier. Each tick reformats the time in the city's zone, or in device local
 * time when no zone is known. A CityChangedEvent for the same city code replaces that zone.
 * onResume attaches the tick listener and battery monitor, onPause detaches them, and release
 * drops the views, the notifier's listeners and the EventBus registration.
 */
package com.nortaren.weatherclear.widget;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.broadcast.BatteryMonitor;
import com.nortaren.weatherclear.broadcast.TickListener;
import com.nortaren.weatherclear.broadcast.TimeTickNotifier;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.DateUtil;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.records.CityChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CardContainer implements TickListener, BatteryMonitor.BatteryListener {

    /**
     * Null until initStatusBar runs and again after release; this null state is what allows
     * initialization to run again.
     */
    private RelativeLayout statusBar;

    private TimeTickNotifier receiver;

    private View rootView;

    private WifiView wifiView;
    public TextView timeView;

    private ChargeSmallIcon chargeIcon;

    private String cityCode = null;

    /**
     * Zone used to format the clock; null means device local time is shown.
     */
    private String timeZoneId = null;
    /**
     * Set once the stored zone has been looked up, so preferences are read at most once per
     * instance.
     */
    private boolean loadedFromCache = false;

    public CardContainer(View rootView, String cityCode) {
        this.cityCode = cityCode;
        bind(rootView);
    }

    /**
     * Runs only while statusBar is null, so repeated calls from bind and onResume never create a
     * second notifier; rootView must already be set.
     */
    private void initStatusBar() {
        if (statusBar == null) {
            statusBar = (RelativeLayout) rootView.findViewById(R.id.ll_status_bar);
            statusBar.setVisibility(View.VISIBLE);
            timeView = (TextView) rootView.findViewById(R.id.tv_time);

            receiver = new TimeTickNotifier();

            receiver.start();
            // Renders the time right away instead of waiting for the first tick; the argument
            // equals now, so the expiry check itself returns false here.
            isTimeExpired(System.currentTimeMillis());
        }
    }

    /**
     * Formats the current time in timeZoneId when it is known, otherwise tries the stored zone for
     * cityCode once, and falls back to device local time.
     */
    private void updateTime() {
        if (timeView != null) {

            if (timeZoneId != null) {
                timeView.setText(DateUtil.formatCurrentTimeInZone(timeZoneId));
            } else {
                // Only try the stored time zone once
                if (!loadedFromCache) {
                    loadedFromCache = true;
                    this.timeZoneId = WeatherPreferences.getInstance().getTimeZoneId(cityCode);
                    if (timeZoneId != null) {
                        timeView.setText(DateUtil.formatCurrentTimeInZone(timeZoneId));
                        return;
                    }
                }
                timeView.setText(DateUtil.formatTime(System.currentTimeMillis()));
            }
        }
    }

    public void bind(View v) {
        rootView = v;
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initStatusBar();
    }

    /**
     * After this, bind must run again before onResume, since initStatusBar reads rootView.
     */
    public void release() {
        if (statusBar != null) {
            statusBar.removeAllViews();
            statusBar = null;
        }

        rootView = null;
        wifiView = null;
        chargeIcon = null;
        timeView = null;
        if (receiver != null) {
            receiver.clearListeners();
            receiver = null;
        }
        EventBus.getDefault().unregister(this);

    }

    /**
     * Stops tick and battery callbacks while the card is paused; onResume adds them back.
     */
    public void onPause() {
        BatteryMonitor.getInstance().clearListener();
        BatteryMonitor.getInstance().unregister();
        if (receiver != null) {
            receiver.removeListener(this);
        }
        if(statusBar != null){
            statusBar.setVisibility(View.VISIBLE);
        }
    }

    public void onResume() {
        initStatusBar();
        if(statusBar != null){
            statusBar.setVisibility(View.VISIBLE);
        }

        if (timeView != null) {
            updateTime();
        }

        // Tick and battery callbacks are attached only when a notifier exists.
        if (receiver != null) {
            receiver.addListener(this);
            BatteryMonitor.getInstance().register(App.getInstance());
            BatteryMonitor.getInstance().setListener(this);
        }
    }


    @Subscribe
    public void onEventMainThread(CityChangedEvent event) {

        if(!cityCode.equals(event.cityCode)){
            return;
        }
        // A null or blank zone for this card's city clears timeZoneId. Later ticks then show
        // device local time, because the stored zone is read only once.
        if( event.timeZoneId == null){
            timeZoneId = null;
            return;
        }else if(event.timeZoneId.trim().equals("")){
            timeZoneId = null;
            return;
        }

        // Keeps the zone for later ticks and redraws the clock at once.
        timeZoneId = event.timeZoneId;
        if(timeView != null ){
            timeView.setText(DateUtil.formatCurrentTimeInZone(timeZoneId));
        }

    }

    /**
     * Refreshes the displayed time, then returns true only when the clock text is non-empty and
     * curTimeInMillis is more than one hour (3,600,000 ms) in the past. For example, a value two
     * hours old gives true and the current time gives false; any exception is logged and yields
     * false.
     */
    public boolean isTimeExpired(long curTimeInMillis) {

        try {
            if (timeView != null) {
                updateTime();
                if(!timeView.getText().toString().equals("")){
                    if ((System.currentTimeMillis() - curTimeInMillis) > 1000 * 60 * 60) {
                        return true;
                    }
                }else{
                    Log.e("zzzzz", "statusTimeStr 内容空白 ");
                }



            }else{
                Log.e("zzzzz", "mStatusBar.mTvTime 是null ");

            }
        } catch (Exception e) {
            AppLogger.logInfo("t", "时间转换异常 " + e.toString());
        }


        return false;
    }


    @Override
    public void onTick() {
        updateTime();
    }

    @Override
    public void onBatteryChanged(boolean charging, int battery) {
        // Battery updates are dropped while no charge icon is set.
        if (chargeIcon != null) {
            chargeIcon.updateBatteryState(charging, battery);
        }
    }
}
