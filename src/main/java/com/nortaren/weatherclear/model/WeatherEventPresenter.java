/*
 * Turns EventBus Source events into change notifications for one ConfigCallback.IntValueHandler.
 * setListener subscribes this object to the default bus, stores the handler, and then starts
 * either a location pass or a weather update, followed by the background service. stop
 * unsubscribes from the bus. Each event resolves a city code and calls the handler with a change
 * type.
 */
package com.nortaren.weatherclear.model;

import android.text.TextUtils;
import android.util.Log;

import com.nortaren.weatherclear.data.WeatherUtils;
import com.nortaren.weatherclear.records.Source;
import com.nortaren.weatherclear.service.BackgroundService;
import com.nortaren.weatherclear.service.KLocationService;
import com.nortaren.weatherclear.service.KWeatherUpdateService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherEventPresenter implements ConfigCallback {

    private ConfigCallback.IntValueHandler callback;

    @Override
    public void setListener(ConfigCallback.IntValueHandler listener) {
        // The default EventBus throws when the same subscriber registers twice, so repeated
        // setListener calls only replace the handler.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        callback = listener;
        // An expired forecast starts the location service first; otherwise an update is requested
        // with an empty city code.
        if (WeatherUtils.isForecastExpired()) {
            KLocationService.startImmediately(false);
        } else {
            KWeatherUpdateService.requestUpdate(false, "");
        }
        BackgroundService.start();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Source source) {
        Object object = source.get();
        // A payload that is not a String, or is empty, falls back to the city code saved in
        // WeatherPreferences.
        String cityCode = "";
        if (object instanceof String) {
             cityCode = (String) object;
        }
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = WeatherPreferences.getInstance().getCityCode();
        }
        // maps the event type to the change type passed on to the listener
        switch (source.getType()){
            // Event types 1, 3, 2, 6 and 5 become change types 3, 1, 2, 5 and 4; every other type
            // is ignored.
            case 1:
                callback.apply(cityCode, 3);
                break;
            case 3:
                Log.d("zzzzz","WeatherModel 收到添加城市的天气修改消息 " + cityCode);
                // The forced update uses the event's own payload, not the preferences fallback, as
                // the city to refresh; case 6 does the same.
                KWeatherUpdateService.requestUpdate(true, (String) source.get());
                callback.apply(cityCode, 1);
                break;
            case 2:
                Log.d("zzzzz","WeatherModel 发起城市天气修改消息 ");
                callback.apply(cityCode, 2);
                break;
            case 6:
                KWeatherUpdateService.requestUpdate(true, (String) source.get());
                callback.apply(cityCode, 5);
                break;
            case 5:
                Log.d("zzzzz","WeatherModel 收到添加城市的 移除 修改消息 " + (cityCode == null ? "null" : cityCode));
                callback.apply(cityCode, 4);
                break;
            default:
                break;
        }
    }
    /**
     * The stored handler is kept; only bus delivery stops.
     */
    @Override
    public void stop() {
        EventBus.getDefault().unregister(this);
    }
}
