/*
 * Handles screen broadcasts for BackgroundService. On screen-on, when DateUtil reports it is past
 * four, it requests weather for the stored city at most once per day and never on the install day.
 * A successful request goes through WeatherRequestCallback and WeatherSuccessTask to the service's
 * summary notification. On screen-off it may open RainLockScreenActivity.
 */
package com.nortaren.weatherclear.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortaren.weatherclear.activites.RainLockScreenActivity;
import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.data.DateUtil;
import com.nortaren.weatherclear.data.KeyguardUtil;
import com.nortaren.weatherclear.model.AppSettings;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.model.api.WeatherRequester;

class ScreenStateReceiver extends BroadcastReceiver {
    final BackgroundService service;

    ScreenStateReceiver(BackgroundService backgroundService) {
        this.service = backgroundService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.intent.action.SCREEN_ON")) {
            // This clears the flag set by BaseService.onCreate on every screen-on, even when no
            // request follows.
            AppSettings.getInstance().setUpdating(false);
            long currentTimeMillis = System.currentTimeMillis();
            if (DateUtil.isPastFourAm(currentTimeMillis)) {
                String cityCode;
                AppLogger.logWarning("getCityName ",
                        "" + WeatherPreferences.getInstance().getCityName());
                cityCode = WeatherPreferences.getInstance().getCityCode();
                // An empty stored city code means no city has been located yet, so nothing is
                // requested.
                if (cityCode.equals("")) {
                    AppLogger.logWarning("Weather.BackgroundService", "第一次亮屏幕，定位城市不存在，不显示 summary 通知栏 " + cityCode);
                } else {
                    long firstStartTime = WeatherPreferences.getInstance().getFirstStartTime();
                    // A zero first-start time counts as unset and blocks the request.
                    if (firstStartTime == 0) {
                        AppLogger.logWarning("Weather.BackgroundService", "第一次安装时时间没有");
                    } else if (DateUtil.isSameDay(currentTimeMillis, firstStartTime)) {
                        AppLogger.logWarning("Weather.BackgroundService", "安装同一天，不弹");
                    } else if (!DateUtil.isSameDay(WeatherPreferences.getInstance().getLastSummaryNotificationTime(), currentTimeMillis)) {
                        AppLogger.logWarning("Weather.BackgroundService", "亮屏  summary 准备 通知栏 ---...............");
                        WeatherRequester weatherRequester = new WeatherRequester();
                        // The callback holds this receiver so that WeatherSuccessTask can reach
                        // the BackgroundService.
                        weatherRequester.setResultCallback(new WeatherRequestCallback(this));
                        weatherRequester.requestWeatherForCity(cityCode, true);
                    } else {
                        AppLogger.logWarning("Weather.BackgroundService", "今天显示过了，不进入 sumarry");
                    }

                }
            }
        } else if (action.equals("android.intent.action.SCREEN_OFF")) {
            // On screen-off the rain lock screen opens when a located city is stored, the keyguard is up,
            // the rain notice is on, the latest summary is the rain warning, the MCC matches and it was not stopped today.
            WeatherPreferences prefs = WeatherPreferences.getInstance();
            // The cheap preference checks come before the keyguard query; a summary that differs
            // from the rain-only text means no lock screen.
            if (!prefs.getCityCode().equals("") && prefs.getRainBeforeTime() != 0
                    && prefs.getSummaryContent().equals(prefs.getSummaryOnlyRainContent())
                    && KeyguardUtil.isKeyguardLocked(this.service.getApplicationContext())) {
                // A failed MCC check is only logged, and the stored show time stays untouched.
                if (!WeatherDataManager.getInstance().isMccAllowed(this.service.getApplicationContext())) {
                    AppLogger.logWarning("Weather.BackgroundService", "MCC 不匹配");
                } else if (!(WeatherPreferences.getInstance().isLockScreenStopToday()
                        && DateUtil.isSameDay(WeatherPreferences.getInstance().getShowLockScreenTime(), System.currentTimeMillis()))) {
                    // A stop flag left from an earlier day no longer holds once the day of the shown time moves on.
                    WeatherPreferences.getInstance().setLockScreenStopToday(false);
                    // Storing now makes the same-day test compare against today. If the user then
                    // sets the stop flag, later screen-offs today are skipped, and the first one
                    // tomorrow shows the screen again.
                    WeatherPreferences.getInstance().setShowLockScreenTime(System.currentTimeMillis());
                    Intent lockIntent = new Intent(this.service, RainLockScreenActivity.class);
                    // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK.
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.service.startActivity(lockIntent);
                }
            }
        }
    }
}
