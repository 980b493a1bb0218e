/*
 * Decides whether the device needs locating and picks a location provider. Once a position
 * arrives, it stores the position as the automatic city and asks KWeatherUpdateService to refresh.
 * startImmediately sends the intent, and handleLocationIntent either goes straight to a weather
 * update or starts provider type 5, falling back to type 6. Provider callbacks come back through
 * the static dispatch methods to onLocationUpdated and saveLocationInfo. The controller, the
 * locating flag and one Handler are shared across these steps, and the service stops itself by
 * posting stopServiceRunnable after a delay.
 */
package com.nortaren.weatherclear.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.base.BackgroundThread;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.NetworkUtils;
import com.nortaren.weatherclear.data.WeatherUtils;
import com.nortaren.weatherclear.db.CityDatabase;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.model.location.LocationCallback;
import com.nortaren.weatherclear.model.location.LocationInfo;
import com.nortaren.weatherclear.model.location.LocationProvider;
import com.nortaren.weatherclear.model.location.amap.AMapLocationProvider;
import com.nortaren.weatherclear.model.location.disabled.DisabledLocationProvider;
import com.nortaren.weatherclear.model.location.stub.StubLocationProvider;
import com.nortaren.weatherclear.records.Reading;
import com.baidu.mobstat.StatService;

import org.greenrobot.eventbus.EventBus;

public class KLocationService extends Service {

    private LocationManager locationManager = null;
    /**
     * 当前定位组建
     */
    LocationProvider controller = null;

    private Handler handler = null;
    private Runnable pendingStopTask = null;

    private static int locationType;

    /**
     * Set true when locating starts and cleared by delayStopService. While it is true, a new
     * intent only pushes the stop later.
     */
    boolean locating = false;
    private boolean forceLocation;

    LocationInfo  lastLocation;

    /**
     * This is the one stop task that delayStopService posts and that onDestroy and
     * handleLocationIntent cancel.
     */
    private final Runnable stopServiceRunnable = new StopLocationTask(this);

    int retryCount = 10;

    /**
     * The field is cleared before destroy is called, so a second call finds null and does nothing.
     */
    private void releaseController() {
        LocationProvider c = this.controller;
        this.controller = null;

        if (c != null) {
            c.destroy();
        }
    }

    @Override
    public void onDestroy() {


        // A sticky post is kept by EventBus, so a subscriber that registers after this service is
        // gone still receives it.
        EventBus.getDefault().postSticky(new Reading(5));

        if (handler != null) {
            handler.removeCallbacks(stopServiceRunnable);
        }

        // The field is read into a local and cleared before removal, so the task is cancelled at
        // most once.
        Runnable pendingStopTask = this.pendingStopTask;
        this.pendingStopTask = null;
        if (pendingStopTask != null && handler != null) {
            handler.removeCallbacks(pendingStopTask);
        }

        releaseController();


        AppLogger.logInfo("Weather.location", "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleLocationIntent(intent);
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Maps the current provider back to the type codes startLocating uses: 1, 6 or 5, and 0 when
     * there is none. startLocating builds a DisabledLocationProvider for any type other than 5 or
     * 1, and that maps back to 6.
     */
    private int currentControllerType() {
        if (this.controller instanceof StubLocationProvider) {
            return 1;
        } else if (this.controller instanceof DisabledLocationProvider) {
            return 6;
        } else if (this.controller instanceof AMapLocationProvider) {
            return 5;
        }
        return 0;
    }

    // Entry points for the helper classes of this package
    static void dispatchSaveLocationInfo(KLocationService service, LocationInfo result) {
        service.saveLocationInfo(result);
    }

    static boolean dispatchLocationUpdated(KLocationService service, LocationInfo address, int type) {
        return service.onLocationUpdated(address, type);
    }

    static void dispatchDelayStopService(KLocationService service, long delay) {
        service.delayStopService(delay);
    }

    /**
     * Releases the provider if it is of another type and reuses it if the type matches. When
     * initialize returns false, the field stays null and the method returns false; otherwise
     * connect is called on the reused or new provider.
     */
    private boolean startLocating(int typeRequested, boolean forceRefresh) {
        locationType = typeRequested;

        final int controllerType = currentControllerType();
        if (controllerType != typeRequested) {
            this.releaseController();
        }

        boolean failed = false;

        LocationProvider controller = this.controller;
        if (controller == null) {
            if (typeRequested == 5) {
                AppLogger.logInfo("Weather.location", "requestLocation  GaoDeController");
                controller = new AMapLocationProvider();
            } else if (typeRequested == 1) {
                AppLogger.logInfo("Weather.location", "requestLocation  BaiduController");
                controller = new StubLocationProvider();
            } else {
                AppLogger.logInfo("Weather.location", "requestLocation  GpscController");
                controller = new DisabledLocationProvider();
            }

            LocationCallback callback = createCallback(typeRequested, forceRefresh);
            if (controller.initialize(this.getApplicationContext(), callback)) {
                this.controller = controller;
            } else {
                failed = true;
            }
        }

        if (failed) {
            AppLogger.logInfo("Weather.location", "requestLocation  return false");
            return false;
        }
        AppLogger.logInfo("Weather.location", "requestLocation  controller.connect()");
        controller.connect();
        return true;
    }

    static long lastStartTime = 0;

    public static void startImmediately(boolean force) {
        try {
            // Calls are rate-limited to one per 10 s: a call at 0 ms proceeds, one at 9,999 ms
            // returns, and one at 10,000 ms proceeds.
            if (System.currentTimeMillis() - lastStartTime < 10000) {
                AppLogger.logInfo("Weather.location", "上次定位还没有完");
                return;
            }
            lastStartTime = System.currentTimeMillis();
            AppLogger.logInfo("Weather.location", " 进入定位 startImmediately \n");
            Context ctx= App.getInstance().getApplicationContext();
            Intent ir = new Intent(ctx, KLocationService.class);
            ir.setAction("com.nortaren.weatherclear.ACTION_LOCATION_UPDATE");
            ir.putExtra("extra_force_location", force);
            ctx.startService(ir);
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    private void handleLocationIntent(Intent intent) {
        if (intent == null) {
            AppLogger.logInfo("zzzzz", " 无法进入定位 \n");
            return;
        }

        final String action = intent.getAction();
        if (!"com.nortaren.weatherclear.ACTION_LOCATION_UPDATE".equals(action)) {
            AppLogger.logInfo("zzzzz", " 无法进入定位 \n");
            return;
        }

        AppLogger.logInfo("Weather.location", " start Location.......开始定位....... \n");
        // The Handler is created by the first intent and kept, so a later intent can cancel a stop
        // posted earlier. delayStopService relies on it, so it must be set before any path below.
        if (handler == null) {
            // The Handler is created on the thread that delivers onStartCommand, which is the main
            // thread for a service.
            handler = new Handler();
        }
        // Kept in a field so that onLocationUpdated can pass it on to the weather request.
        forceLocation = intent.getBooleanExtra("extra_force_location", false);

        boolean forecastExpired = WeatherUtils.isForecastExpired();
        boolean enableAutoLocation = WeatherPreferences.getInstance().isAutoLocation();

        if (!enableAutoLocation) {
            AppLogger.logInfo("Weather.location", "getAutoLocation false start weather ");
            // With auto location off, a forced update is asked for with an empty code, which
            // KWeatherUpdateService turns into the first saved city.
            KWeatherUpdateService.requestUpdate(true, "");
            delayStopService(10000);
            return;
        }
        AppLogger.logInfo("Weather.location", " .AutoLocation() go \n");


        // When the forecast is still fresh and nothing forces a new position, the current city is
        // refreshed without locating.
        if (!forceLocation && !forecastExpired) {
            AppLogger.logInfo("Weather.location", "skip location start weather ");
            KWeatherUpdateService.requestUpdate(true, WeatherPreferences.getInstance().getCityCode());
            delayStopService(10000);
            return;
        }

        if (locating) {
            AppLogger.logInfo("Weather.location", "正在定位.........");
            delayStopService(10000);
            return;
        }

        // With no network and no location provider, a sticky Reading(101) is posted and the method
        // returns without scheduling a stop.
        if (!isLocationAvailable()) {
            // 没有网络或定位服务
            AppLogger.logInfo("Weather.location", "没有网络 ");
            EventBus.getDefault().postSticky(new Reading(101));
            AppLogger.logInfo("Weather.location", "已发送 ");
            return;
        }
        // Any pending stop is cancelled so the service is not stopped while the provider is
        // working.
        handler.removeCallbacks(stopServiceRunnable);
        locating = true;

        StatService.onEvent(App.getInstance().appContext, "location_start", "定位开始",1);
        // Type 5 is tried first and type 6 next. If both fail, delayStopService clears locating
        // and stops the service 10 s later.
        boolean done = startLocating(5, true);
        // 出现问题时的回退
        if (!done) {
            done = startLocating(6, true);
            if (!done) {
                delayStopService(10000);
            }
        }
    }

    /**
     * 定位服务是否可用（位置模式为关，或无网络）
     */
    private boolean isLocationAvailable() {
        // True if any one source is on. With GPS off and Wi-Fi on, the result is true. If reading
        // the providers throws, both provider flags stay false and only the network checks decide.
        boolean result = false;
        boolean gpsEnable = false;
        boolean netEnable = false;

        try {
            if (locationManager == null) {
                locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            }
            gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            netEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isWifi = NetworkUtils.isWifi(getApplicationContext());
        boolean isMobile = NetworkUtils.isMobile(getApplicationContext());
        if (gpsEnable || netEnable || isWifi || isMobile) {
            result = true;
        }
        return result;
    }



    /**
     * The Handler must exist, since handleLocationIntent creates it first. Removing before posting
     * keeps only one stop pending, so a call at 0 ms and another at 4,000 ms, each with 10,000,
     * stop the service at 14,000 ms.
     */
    private void delayStopService(long delay) {
        //定位结束，准备关闭定位组件
        locating = false;
        AppLogger.logInfo("Weather.location", "delayStopService ");
        handler.removeCallbacks(stopServiceRunnable);
        handler.postDelayed(stopServiceRunnable, delay);
    }

    private boolean onLocationUpdated(LocationInfo address, int type) {


        double latitude = address.getLatitude();
        double longitude = address.getLongitude();
        lastLocation = address;

        String cityCode = address.getCity();
        AppLogger.logWarning("Weather.location", "onLocationUpdated  " + address.getCity() + " _ " +  address.getAddress() + " _ " + address.getCountry());

        double lat = WeatherPreferences.getInstance().getLatitude(cityCode);
        double lon = WeatherPreferences.getInstance().getLongitude(cityCode);

        // With both stored coordinates set to numbers and updateInterval not 1, the city counts as
        // known: the location is saved again only when its stored country is "CN", and the update
        // passes forceLocation.
        if (!Double.isNaN(lat) && !Double.isNaN(lon) && NetworkUtils.updateInterval != 1) {
            if (WeatherPreferences.getInstance().getCountry(cityCode).equals("CN") ){
                saveLocationInfo(address);
            }
            StatService.onEvent(App.getInstance().appContext, "location_success", "定位成功",1);
            KWeatherUpdateService.requestUpdate(forceLocation, cityCode);
        }
        else {
            // 如果是中国，直接保存信息。否则还需要查接口
            StatService.onEvent(App.getInstance().appContext, "location_success", "定位成功",1);
            // updateInterval is set to 2 before this branch saves or resolves the position.
            NetworkUtils.updateInterval =2;
            // For a position outside "CN" with a language unit other than 1, the city name is
            // resolved on a background thread, and CityRequestTask reports back through
            // dispatchSaveLocationInfo. In every other case the position is saved directly.
            if (!"CN".equals(address.getCountry()) && WeatherPreferences.getInstance().getLanguageUnit() != 1) {
                resolveCityName(latitude, longitude, 0, 0);

            } else {
                saveLocationInfo(address);
            }
        }
        return true;
    }

    private void resolveCityName(double lat, double lon, double altitude, int type) {

        // The task takes longitude first, then latitude.
        BackgroundThread.post(new CityRequestTask(this, lon, lat));
    }




    /**
     * Writes the coordinates, name, code and country under the new code. It then stores one
     * automatic city row, records the old and new codes in NetworkUtils, forces a weather update
     * and stamps the local update time.
     */
    private void saveLocationInfo(LocationInfo result) {
        String oldCode = WeatherPreferences.getInstance().getCityCode();
        String cityCode = result.getCity();
        AppLogger.logWarning("Weather.location", " 定位 saveLocationInfo " + "oldCityCode " + oldCode + ";newCityCode " + cityCode +  " cityName: "+ result.getAddress() + result.getLongitude() + result.getLatitude());
        WeatherPreferences.getInstance().setLongitude(cityCode, result.getLongitude());
        WeatherPreferences.getInstance().setLatitude(cityCode, result.getLatitude());
        WeatherPreferences.getInstance().setCityName(result.getAddress());
        WeatherPreferences.getInstance().setCityCode(cityCode);
        WeatherPreferences.getInstance().setCountry(cityCode, result.getCountry());

        CityNode location = new CityNode();
        location.setType(CityNode.TYPE_AUTO);
        location.setCityCode(cityCode);
        location.setCityName(result.getAddress());

        int count = CityDatabase.getInstance().countByType(CityNode.TYPE_AUTO);
        // Any existing automatic rows are all overwritten with this node's fields, so no second
        // automatic city is added. Only when there is none is a new row saved.
        if (count > 0) {
            location.updateAll("type = ?", CityNode.TYPE_AUTO + "");
        } else {
            CityDatabase.getInstance().saveCity(location);
        }

        // The previous code is stored in NetworkUtils.cityName and the new one in
        // NetworkUtils.cityCode.
        NetworkUtils.cityName =oldCode;
        NetworkUtils.cityCode = cityCode;
        KWeatherUpdateService.requestUpdate(true, cityCode);
        WeatherPreferences.getInstance().setLastLocalUpdateTime(System.currentTimeMillis());
    }

    private LocationCallback createCallback(int type, boolean forceRefresh) {
        return new LocationCallbackImpl(this, type);
    }
}
