/*
 * Runs once at startup on the task executor. In the main process it fills in unset unit
 * preferences and the stored MCC from the SIM. In every process it turns on statistics
 * auto-tracing, sets the log sink and records the boot time.
 */
package com.nortaren.weatherclear.core;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.data.AppLogConfig;
import com.nortaren.weatherclear.data.NetworkUtils;
import com.nortaren.weatherclear.data.WeatherUtils;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.baidu.mobstat.StatService;

class StartupTask implements Runnable{

    final App app;

    StartupTask(App app){
        this.app = app;
    }
    @Override
    public void run() {
        // Unit and MCC defaults are resolved only in the main process.
        if(ProcessState.isMain()){
            int windSpeedUnit = WeatherPreferences.getInstance().getWindSpeedUnit();
            // -1 marks an unset unit; the wind unit and Fahrenheit flag are then both derived from
            // the SIM MCC and stored together.
            if(windSpeedUnit == -1){
                int mcc = NetworkUtils.getSimMcc(app.appContext);
                windSpeedUnit = WeatherUtils.classifyMcc(mcc);
                WeatherPreferences.getInstance().setWindSpeedUnit(windSpeedUnit);
                WeatherPreferences.getInstance().setFahrenheit(WeatherUtils.usesFahrenheit(mcc));
            }

            int mcc = WeatherPreferences.getInstance().getMcc();
            // A stored MCC equal to 100 is replaced by the SIM MCC and saved.
            if(mcc == 100){
                mcc = NetworkUtils.getSimMcc(app.appContext);
                WeatherPreferences.getInstance().setMcc(mcc);
            }
        }

        // Runs in every process, after the main-process preference work.
        StatService.autoTrace(app.appContext, true);
        AppLogger.setLogSink(AppLogConfig.getInstance());
        WeatherPreferences.getInstance().setAppBootTime(System.currentTimeMillis());
    }
}
