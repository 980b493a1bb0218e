package com.nortaren.weatherclear;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.db.CityDatabase;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.model.api.WeatherRequester;
import com.nortaren.weatherclear.service.WeatherCallback;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for work that answers from other threads, and saved cities. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Runs the main looper in 50 ms steps until done holds or 20 s have passed (Volley and the
     * background threads deliver their results there), then runs what is due.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A 20 s wall-clock limit; a timeout does not fail here, so the caller's assertions report
        // it.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Runs whatever the last step posted before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a city with its coordinates, as adding or locating it does. */
    public static void saveCity(String code, String name, int type, double lat, double lon) {
        CityNode node = new CityNode();
        node.setCityCode(code);
        node.setCityName(name);
        node.setLatitude(lat);
        node.setLongitude(lon);
        node.setType(type);
        CityDatabase.getInstance().saveCity(node);
        // Coordinates are kept twice: in the city row and in the preferences under the city's
        // code.
        WeatherPreferences.getInstance().setLatitude(code, lat);
        WeatherPreferences.getInstance().setLongitude(code, lon);
    }

    /**
     * Refreshes a saved city's weather from the server ApiConfig points at and reloads the saved
     * weather into memory, as the app's own weather callbacks do.
     */
    public static void fetchWeather(String code) throws InterruptedException {
        AtomicBoolean fetched = new AtomicBoolean();
        WeatherRequester requester = new WeatherRequester();
        requester.setResultCallback(new WeatherCallback() {
            @Override
            public void onFailure(int i) {
            }

            @Override
            public void onSuccess() {
                fetched.set(true);
            }
        });
        requester.refresh(code);
        waitFor(fetched::get);
        // The refresh only saves; this puts the saved weather into memory where the screens read
        // it.
        WeatherDataManager.getInstance().initialize();
    }
}
