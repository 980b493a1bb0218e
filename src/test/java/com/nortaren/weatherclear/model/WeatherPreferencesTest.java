/*
 * Verifies that WeatherPreferences values survive a simulated restart and that a fresh store
 * reports its install defaults. Every test builds its store through restart, which drains the
 * shared task executor and the queued shared-preference writes, clears the platform's cached
 * preference files and calls the private constructor reflectively, so the values read back must
 * come from disk rather than from memory.
 */
package com.nortaren.weatherclear.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.QueuedWork;

import com.nortaren.weatherclear.base.TaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WeatherPreferencesTest {

    /**
     * A new store as after an app restart: the app's start-up task and pending writes finished,
     * cached preference files dropped.
     */
    private static WeatherPreferences restart() throws Exception {
        // The executor is shut down and awaited for up to ten seconds so a task from the app's
        // start-up cannot write after the new instance is built; it stays shut down afterwards.
        ThreadPoolExecutor executor = TaskExecutor.getInstance().executor;
        executor.shutdown();
        executor.awaitTermination(10, TimeUnit.SECONDS);
        // Flushes writes made with apply that are still queued, so they are on disk before the
        // cache is dropped.
        QueuedWork.waitToFinish();
        // Clearing this static cache makes the next getSharedPreferences call reload each file
        // from disk.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        Constructor<WeatherPreferences> c = WeatherPreferences.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    @Test
    public void settingsAreReadBackAfterRestart() throws Exception {
        WeatherPreferences prefs = restart();
        prefs.setCityCode("101020100");
        prefs.setFahrenheit(true);
        prefs.setMcc(460);
        prefs.setLastWeatherUpdateTime(1234567L);
        // Latitude is stored per city code, so it must be read back with the same code.
        prefs.setLatitude("101020100", 31.23);

        WeatherPreferences after = restart();
        assertEquals("101020100", after.getCityCode());
        assertTrue(after.isFahrenheit());
        assertEquals(460, after.getMcc());
        assertEquals(1234567L, after.getLastWeatherUpdateTime());
        assertEquals(31.23, after.getLatitude("101020100"), 0);
    }

    @Test
    public void freshInstallDefaults() throws Exception {
        WeatherPreferences prefs = restart();
        assertTrue(prefs.isAutoLocation());
        assertTrue(prefs.isRedPacketCheckStale());
    }
}
