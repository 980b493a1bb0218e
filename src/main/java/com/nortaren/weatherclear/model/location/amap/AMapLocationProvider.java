/*
 * Adapts the AMap location client to LocationProvider. initialize builds a client set for
 * high-accuracy, latest single fixes with address, or rebinds an existing client's listener to a
 * new callback; connect starts locating and disconnect stops it. Each fix goes through
 * AMapResultListener, which converts it to a LocationInfo, normalizes the country, saves it to
 * preferences and stops the client after a success. connect, disconnect and destroy all use the
 * client field, so initialize has to succeed first; their errors are caught rather than thrown.
 */
package com.nortaren.weatherclear.model.location.amap;

import android.content.Context;
import android.util.Log;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.model.location.LocationCallback;
import com.nortaren.weatherclear.model.location.LocationInfo;
import com.nortaren.weatherclear.model.location.LocationProvider;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class AMapLocationProvider implements LocationProvider {
    /**
     * Null until initialize succeeds and again after destroy.
     */
    public AMapLocationClient client = null;
    /**
     * Rebuilt by every initialize so it carries the latest callback.
     */
    public AMapLocationListener locationListener;
    private AMapLocationClientOption clientOption;
    private LocationCallback callback;

    @Override
    public boolean initialize(Context context, LocationCallback callback) {
        if (context == null || callback == null) {
            return false;
        }

        // Stored before the early return; an existing client gets a listener built with the new
        // callback, so a second initialize takes effect.
        this.callback = callback;

        // Options set by the first call are kept; only the listener is swapped.
        if (client != null) {
            client.unRegisterLocationListener(locationListener);
            locationListener = new AMapResultListener(client, this.callback);
            client.setLocationListener(locationListener);
            return true;
        }

        try {
            // Built with the application context; the context argument is only checked for null.
            client = new AMapLocationClient(App.getInstance());
            clientOption = new AMapLocationClientOption();
            locationListener = new AMapResultListener(client, this.callback);
            client.setLocationListener(locationListener);
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Together with the mode above this asks for a single latest fix, and setNeedAddress
            // requests the address fields the listener reads.
            clientOption.setOnceLocationLatest(true);
            clientOption.setNeedAddress(true);
            client.setLocationOption(clientOption);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @Override
    public void connect() {
        // Any Throwable, including the NullPointerException from a null client before initialize,
        // is logged rather than thrown.
        try {
            Log.d("GaoDeController", "GaoDeController requestLocation");
            client.setLocationListener(locationListener);
            client.startLocation();
            Log.d("GaoDeController", "GaoDeController mClient.start()");
        } catch (Throwable e) {
            AppLogger.logWarning("GaoDeController", e.getMessage());
        }
    }

    @Override
    public void disconnect() {
        // Errors are swallowed without logging, so on an uninitialized provider this does nothing.
        try {
            // The listener is removed before stopping; connect registers it again.
            client.unRegisterLocationListener(locationListener);
            if (client.isStarted()) {
                client.stopLocation();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void destroy() {
        // Stops a running client through disconnect, unregisters the listener again, releases the
        // SDK client, and clears client and listener even if those steps threw, so a later
        // initialize builds a new client. The stored callback is kept.
        try {
            if (client.isStarted()) {
                disconnect();
            }
            client.unRegisterLocationListener(locationListener);
            client.onDestroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        client = null;
        locationListener = null;
    }


    /**
     * Binds one client to one callback; on a good fix it reports it and stops the client, on an
     * error code it reports the code and leaves the client running.
     */
    private static class AMapResultListener implements AMapLocationListener {
        private final AMapLocationClient client;
        private final LocationCallback callback;
        private int count = 0;

        public AMapResultListener(AMapLocationClient client, LocationCallback callback) {
            this.client = client;
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null fix is ignored and no callback runs.
            if (aMapLocation != null) {
                // Error code 0 is a success; any other code goes to onError.
                if (aMapLocation.getErrorCode() == 0) {
                    // Every field of the fix is read here; the values themselves are not used
                    aMapLocation.getLocationType();
                    aMapLocation.getLatitude();
                    aMapLocation.getLongitude();
                    aMapLocation.getAccuracy();
                    aMapLocation.getAddress();
                    aMapLocation.getCountry();
                    aMapLocation.getProvince();
                    aMapLocation.getCity();
                    aMapLocation.getDistrict();
                    aMapLocation.getStreet();
                    aMapLocation.getStreetNum();
                    aMapLocation.getCityCode();
                    aMapLocation.getAdCode();
                    aMapLocation.getAoiName();
                    aMapLocation.getBuildingId();
                    aMapLocation.getFloor();
                    aMapLocation.getGpsAccuracyStatus();


                    LocationInfo result = new LocationInfo();
                    result.setLongitude(aMapLocation.getLongitude());
                    result.setLatitude(aMapLocation.getLatitude());
                    // District and street are joined with " , ", e.g. district A and street B give
                    // "A , B".
                    result.setAddress(aMapLocation.getDistrict() + " , " + aMapLocation.getStreet());
                    result.setCity(aMapLocation.getCity());


                    String aMapLocationCountry = aMapLocation.getCountry();
                    boolean isChina = false;
                    AppLogger.logWarning("GaoDeController", "高德定位的国家是 " + aMapLocationCountry + " --- " + aMapLocation.getCity());

                    // The Chinese name for China and "CN" both become "CN"; any other country
                    // string passes through unchanged.
                    if (aMapLocationCountry.equals("中国") || aMapLocationCountry.equals("CN")) {
                        isChina = true;
                        aMapLocationCountry = "CN";

                        result.setCountry("CN");
                    } else {

                        result.setCountry(aMapLocationCountry);
                    }

                    // The country is saved both for the city name and as the located country,
                    // before the callback runs.
                    WeatherPreferences.getInstance().setCountry(aMapLocation.getCity(), isChina ? "CN" : aMapLocationCountry);
                    //高德定位到的国家
                    WeatherPreferences.getInstance().setLocationCountry(isChina ? "CN" : aMapLocationCountry);
                    callback.onLocationReceived(result);
                    // Stopping after the callback ends this run; connect has to be called again
                    // for another fix.
                    client.stopLocation();
                } else {
                    AppLogger.logWarning("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                    // The client is not stopped on an error.
                    callback.onError(aMapLocation.getErrorCode());
                }
            }
        }

    }

}
