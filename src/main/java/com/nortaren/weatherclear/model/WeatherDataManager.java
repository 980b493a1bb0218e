/*
 * Keeps the latest weather for each saved city in memory as one WeatherDataModel per city code,
 * inside a lazily created process-wide singleton. Construction runs initialize, which creates the
 * maps and refills them from the realtime and forecast files that ObjectFileStore holds per city.
 * updateRealTime and updateForecast then merge fresh beans into the same models. Readers and
 * writers of that map synchronize on a private lock, while a separate list of watch notifications
 * is guarded by its own monitor.
 */
package com.nortaren.weatherclear.model;

import android.content.Context;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.bean.WeatherForecastBean;
import com.nortaren.weatherclear.bean.WeatherRealTimeBean;
import com.nortaren.weatherclear.db.CityDatabase;
import com.nortaren.weatherclear.data.NetworkUtils;
import com.nortaren.weatherclear.wearable.NotificationBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeatherDataManager {

    /**
     * Keyed by city code; each value combines realtime and forecast parts that the two update
     * methods fill independently.
     */
    private HashMap<String, WeatherDataModel> weatherDataByCity;
    public HashMap<String, Integer> pendingAqiByCity = new HashMap<>();
    public HashMap<String, Integer> aqiByCity;
    public HashMap<String, Float> humidityByCity;
    public HashMap<String, Float> windSpeedByCity;

    /**
     * The JVM initializes this holder, and so INSTANCE, on the first getInstance call, so
     * construction happens once and needs no explicit locking.
     */
    private static final class WeatherManagerHolder {
        private static final WeatherDataManager INSTANCE = new WeatherDataManager();
    }

    public static WeatherDataManager getInstance() {
        return WeatherDataManager.WeatherManagerHolder.INSTANCE;
    }


    /**
     * Zero-length array used purely as a monitor for weatherDataByCity; the notification list is
     * locked on itself instead.
     */
    private final byte[] lock = new byte[0];

    private boolean paused = false;
    public boolean refreshing = false;

    /**
     * Returns null for an unknown city, and also for a city that only updateForecast has touched,
     * because within this class mWeatherRealTime is set only by updateRealTime.
     */
    public WeatherRealTimeBean getRealTimeData(String cityCode) {
        synchronized (lock) {
            WeatherDataModel dataModel = weatherDataByCity.get(cityCode);
            if (dataModel == null) {
                return null;
            }
            return dataModel.mWeatherRealTime;
        }
    }

    public WeatherForecastBean.ResultBean.DailyBean getDailyData(String cityCode) {
        synchronized (lock) {
            WeatherDataModel dataModel = weatherDataByCity.get(cityCode);
            if (dataModel == null) {
                return null;
            }
            return dataModel.mDailyDatas;
        }
    }
    public WeatherForecastBean.ResultBean.MinutelyBean getMinutelyData(String cityCode) {
        synchronized (lock) {
            WeatherDataModel dataModel = weatherDataByCity.get(cityCode);
            if (dataModel == null) {
                return null;
            }
            return dataModel.mMinutelyData;
        }
    }

    public WeatherForecastBean.ResultBean.HourlyBean getHourlyData(String cityCode) {
        synchronized (lock) {
            WeatherDataModel dataModel = weatherDataByCity.get(cityCode);
            if (dataModel == null) {
                return null;
            }
            return dataModel.mHourlyDatas;
        }
    }
    public WeatherForecastBean.ResultBean.AlertBean getAlertData(String cityCode) {
        synchronized (lock) {
            WeatherDataModel dataModel = weatherDataByCity.get(cityCode);
            if (dataModel == null) {
                return null;
            }
            return dataModel.mAlertBean;
        }
    }
    /**
     * Returns the model instance itself; both update methods change an existing instance in place,
     * so a model held by a caller reflects later updates.
     */
    public WeatherDataModel getWeatherDataModel(String cityCode) {
        return weatherDataByCity.get(cityCode);
    }

    public void initialize() {
        // The null check means the maps are created once; later calls skip it but still reload
        // every saved city from its files, overwriting those entries.
        if (weatherDataByCity == null) {
            weatherDataByCity = new HashMap<>();
            aqiByCity = new HashMap<>();
            humidityByCity = new HashMap<>();
            windSpeedByCity = new HashMap<>();
        }
        loadCachedCities();

    }
    // Restores the serialized weather data of every saved city into memory
    private void loadCachedCities() {
        AppLogger.logInfo("Weather.WeatherManager", "onCityChange...." );
        CityDatabase mTableCity = CityDatabase.getInstance();
        List<CityNode> cityNodeList = mTableCity.loadCities();
        AppLogger.logInfo("Weather.WeatherManager", "onCityChange...." + "end" + cityNodeList);
        for (CityNode node : cityNodeList) {
            String cityCode = node.getCityCode();
            AppLogger.logInfo("Weather.WeatherManager", " 存在的 cityCode " + cityCode + " cityName" + node.getCityName());

            ObjectFileStore<WeatherRealTimeBean> objectFileStore = new ObjectFileStore<>();
            // The type name is hashed into the file name, so it must match the text used for the
            // same bean type when its file was written.
            String key = ObjectFileStore.buildKey(cityCode, "WeatherRealTimeBean");
            WeatherRealTimeBean rBean = objectFileStore.loadObject(key);
            // A missing file or failed read leaves the realtime half of the model empty; the
            // forecast file is still tried below.
            if (rBean == null) {
                AppLogger.logInfo("Weather.WeatherManager", "parseObject WeatherRealTimeBean fail" + cityCode);
            } else {
                updateRealTime(cityCode, node.getCityName(), rBean);
            }

            ObjectFileStore<WeatherForecastBean> objectFileStore2 = new ObjectFileStore<>();
            String key2 = ObjectFileStore.buildKey(cityCode, "WeatherForecastBean");
            WeatherForecastBean fBean = objectFileStore2.loadObject(key2);
            if (fBean == null) {
                AppLogger.logInfo("Weather.WeatherManager", "parseObject WeatherForecastBean fail" + cityCode);
            } else {
                updateForecast(cityCode, node.getCityName(), fBean);
            }

        }
    }

    /**
     * Merges into the city's existing model: the realtime bean is kept, and hourly, daily,
     * minutely and alert are all replaced from forecast.getResult().
     */
    public void updateForecast(final String cityCode, final String cityName, final WeatherForecastBean forecast) {
        synchronized (lock) {
            WeatherDataModel dataModel = weatherDataByCity.get(cityCode);
            if (dataModel == null) {
                dataModel = new WeatherDataModel();
            }
            dataModel.cityCode = cityCode;
            dataModel.cityName = cityName;
            dataModel.mHourlyDatas = forecast.getResult().getHourly();
            dataModel.mDailyDatas = forecast.getResult().getDaily();
            dataModel.mMinutelyData = forecast.getResult().getMinutely();
            dataModel.mAlertBean = forecast.getResult().getAlert();
            // This put is what stores a newly created model; for an existing one it stores the
            // same instance again.
            weatherDataByCity.put(cityCode, dataModel);
        }
    }

    /**
     * Replaces only the realtime bean and leaves forecast parts from an earlier updateForecast
     * intact, so the two updates can arrive in either order.
     */
    public void updateRealTime(final String cityCode, final String cityName, final WeatherRealTimeBean realTimeWeather) {
        synchronized (lock) {
            WeatherDataModel dataModel = weatherDataByCity.get(cityCode);
            if (dataModel == null) {
                dataModel = new WeatherDataModel();
            }
            dataModel.cityCode = cityCode;
            dataModel.cityName = cityName;
            dataModel.mWeatherRealTime = realTimeWeather;
            weatherDataByCity.put(cityCode, dataModel);
        }
    }
    /**
     * An unknown city gives an empty string rather than null, unlike the data getters.
     */
    public String getCityName(String cityCode) {
        synchronized (lock) {
            WeatherDataModel dataModel = weatherDataByCity.get(cityCode);
            if (dataModel == null) {
                return "";
            }
            return dataModel.cityName;
        }
    }

    /**
     * initialized has no initializer, so it is still false here; only the holder calls this
     * constructor.
     */
    private WeatherDataManager() {
        if (!initialized) {
            initialize();
            initialized = true;
        }
    }

    private boolean initialized;


    /**
     * Returns true only when the value from getSimMcc equals one of the 28 listed codes; any other
     * value logs a warning and gives false.
     */
    public boolean isMccAllowed(Context context) {
        int mMcc = NetworkUtils.getSimMcc(context);
        int mccArray[] = {
                310, 311, 312, 313, 314, 315, 316, 330, 332,
                450, 454, 455, 460, 461, 466,
                218, 219, 220,
                222, 225, 228, 232,
                276,
                293, 294, 295, 297,
                467};
        for (int i : mccArray) {
            if (mMcc == i) {
                return true;
            }
        }
        AppLogger.logWarning("aaaaa", " mcc 不符合规定");
        return false;

    }
    /**
     * Watch side: the phone notifications forwarded to the watch, the newest last.
     */
    private final List<NotificationBuilder> notifications = new ArrayList<>();

    /**
     * Appends at the end, which is the position getNotification reads.
     */
    public void addNotification(NotificationBuilder notification) {
        synchronized (notifications) {
            notifications.add(notification);
        }
    }

    public void removeNotification(long id) {
        synchronized (notifications) {
            // Walking backwards keeps the indices of unvisited entries stable while items are
            // removed, so every entry with the id goes: ids [5, 7, 5] with id 5 lose index 2, keep
            // 1, lose 0, leaving [7].
            for (int i = notifications.size() - 1; i >= 0; i--) {
                if (notifications.get(i).getId() == id) {
                    notifications.remove(i);
                }
            }
        }
    }

    public NotificationBuilder getNotification() {
        synchronized (notifications) {
            // Null when the list is empty; otherwise the most recently added notification, which
            // stays in the list.
            return notifications.isEmpty() ? null : notifications.get(notifications.size() - 1);
        }
    }

    /**
     * Empties only the notifications; the weather maps are untouched.
     */
    public void clear() {
        synchronized (notifications) {
            notifications.clear();
        }
    }
}
