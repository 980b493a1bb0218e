/*
 * Settings screen for language, temperature unit, wind speed unit, morning notice, widget clock
 * format and the pre-rain notice. onCreate fills each row's label from WeatherPreferences and
 * wires the rows to onClick. A row tap builds a SettingOptionDlg through one of the show*Dialog
 * methods, which only build and preselect, and onClick then shows it. Choices are handled by
 * listener classes that receive this activity and the option labels. The pre-rain row opens
 * NoticeBeforeRainSetting for a result, and onActivityResult rewrites its label from what comes
 * back.
 */
package com.nortaren.weatherclear.activites;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.data.DisplayUtils;
import com.nortaren.weatherclear.data.WeatherUtil;
import com.nortaren.weatherclear.widget.SettingOptionDlg;
import com.nortaren.weatherclear.widget.swipeback.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class KSettingActivity extends SwipeBackActivity implements View.OnClickListener {

    TextView windSpeedUnitText;
    TextView languageUnitText;
    TextView temperatureUnitText;
    /**
     * Each dialog field is rebuilt on every tap of its row and holds only the latest dialog.
     */
    SettingOptionDlg languageDialog;
    SettingOptionDlg temperatureDialog;
    SettingOptionDlg windSpeedDialog;
    TextView morningNoticeText;
    SettingOptionDlg morningDialog;
    TextView widgetTimeText;
    SettingOptionDlg widgetTimeDialog;
    TextView rainText;

    private String getTemperatureUnitText() {
        // Reads the string through the app's top activity rather than this one. When isFahrenheit
        // is true, the Fahrenheit label is returned.
        return App.getInstance().getTopActivity().getString(WeatherPreferences.getInstance().isFahrenheit() ? R.string.setting_fahrenheit_txt : R.string.setting_celsius_txt);
    }

    private void showLanguageDialog() {
        String[] languageUnits = WeatherUtil.getLanguageUnits();
        this.languageDialog = new SettingOptionDlg(this);
        this.languageDialog.setTitle(getString(R.string.language));
        // The option index equals the stored language index, so setSelectedIndex below marks the
        // current choice.
        for (int i = 0; i < languageUnits.length; i++) {
            this.languageDialog.addOption(languageUnits[i], i);
        }
        this.languageDialog.setSelectedIndex(WeatherPreferences.getInstance().getLanguageUnit());
        this.languageDialog.setOptionListener(new KSettingRestartListener(this, languageUnits));
    }

    private void showMorningDialog() {
        String[] units = WeatherUtil.getNoticeMorningUnits(this);
        // With no units, or while finishing, no dialog is built and morningDialog keeps its old
        // value, either null or the last one built; onClick checks for null before showing.
        if (units != null && units.length != 0) {
            if (!isFinishing()) {
                this.morningDialog = new SettingOptionDlg(this);
                this.morningDialog.setCancelVisibility(View.GONE);
                this.morningDialog.setTitle(getString(R.string.setting_pop_morning_title));
                for (int i = 0; i < units.length; i++) {
                    this.morningDialog.addOption(units[i], i);
                }
                this.morningDialog.setSelectedIndex(WeatherPreferences.getInstance().getNoticeEveryMorning());
                this.morningDialog.setOptionListener(new KSettingMorningNoticeListener(this, units));
            }
        }
    }

    private void showTemperatureDialog() {
        this.temperatureDialog = new SettingOptionDlg(this);
        this.temperatureDialog.setTitle(getString(R.string.set_temperature));
        // addOption reports success. If either option cannot be added, the dialog field is set to
        // null.
        if (!this.temperatureDialog.addOption(getString(R.string.setting_fahrenheit_txt), 0)) {
            this.temperatureDialog = null;
        } else if (this.temperatureDialog.addOption(getString(R.string.setting_celsius_txt), 1)) {
            // Option 0 is Fahrenheit, option 1 is Celsius
            this.temperatureDialog.setSelectedIndex(WeatherPreferences.getInstance().isFahrenheit() ? 0 : 1);
            this.temperatureDialog.setOptionListener(new KSettingTempListener(this));
        } else {
            this.temperatureDialog = null;
        }
    }

    private void showWidgetTimeDialog() {
        if (!isFinishing()) {
            this.widgetTimeDialog = new SettingOptionDlg(this);
            this.widgetTimeDialog.setTitle(getString(R.string.setting_widget_clock_title));
            String[] widgetClockTimeUnits = new String[]{getString(R.string.setting_widget_clock_12hour), getString(R.string.setting_widget_clock_24hour)};
            this.widgetTimeDialog.addOption(widgetClockTimeUnits[0], 0);
            this.widgetTimeDialog.addOption(widgetClockTimeUnits[1], 1);
            // Index 1 (24-hour) is selected when widget time is set and index 0 (12-hour)
            // otherwise, matching the labels set in onCreate.
            this.widgetTimeDialog.setSelectedIndex(WeatherPreferences.getInstance().isWidgetTimeSet() ? 1 : 0);
            this.widgetTimeDialog.setOptionListener(new KSettingWidgetClockListener(this, widgetClockTimeUnits));
        }
    }

    private void showWindSpeedDialog() {
        String[] speedUnits = WeatherUtil.getWindSpeedUnits();
        if (speedUnits != null && speedUnits.length != 0) {
            if (!isFinishing()) {
                this.windSpeedDialog = new SettingOptionDlg(this);
                this.windSpeedDialog.setTitle(getString(R.string.set_wind_speed));
                for (int i = 0; i < speedUnits.length; i++) {
                    this.windSpeedDialog.addOption(speedUnits[i], i);
                }
                this.windSpeedDialog.setSelectedIndex(WeatherPreferences.getInstance().getWindSpeedUnit());
                this.windSpeedDialog.setOptionListener(new KSettingWindSpeedListener(this, speedUnits));
            }
        }
    }

    /**
     * Only request 12, the pre-rain screen, is handled, and only when it returns data.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 12:
                    String timeText = data.getStringExtra("rain");
                    String probabilityText = data.getStringExtra("prob");
                    // A rain value of "0" means the notice is off. Otherwise the label joins time
                    // and probability with a comma; for example, "2" and "50" give "2,50".
                    if (timeText.equals("0")) {
                        this.rainText.setText(getString(R.string.select_Close));
                        return;
                    } else {
                        this.rainText.setText(timeText + "," + probabilityText);
                        return;
                    }
                default:
                    return;
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.before_rain_container:
                // Request code 12 ties the result back to the matching case in onActivityResult.
                startActivityForResult(new Intent(this, NoticeBeforeRainSetting.class), 12);
                return;
            case R.id.ln_language:
                // Each dialog case builds a fresh dialog and shows it at once.
                showLanguageDialog();
                this.languageDialog.show(this);
                return;
            case R.id.ln_temperature:
                showTemperatureDialog();
                this.temperatureDialog.show(this);
                return;
            case R.id.ln_wind_speed:
                showWindSpeedDialog();
                this.windSpeedDialog.show(this);
                return;
            case R.id.notice_every_morning_container:
                showMorningDialog();
                if (this.morningDialog != null) {
                    this.morningDialog.show(this);
                    return;
                }
                return;
            case R.id.tv_back:
                finish();
                return;
            case R.id.widget_time_set_container:
                showWidgetTimeDialog();
                if (this.widgetTimeDialog != null) {
                    this.widgetTimeDialog.show(this);
                    return;
                }
                return;
            case R.id.widget_tips_container:
                Intent intent = new Intent(this, KFeedBackActivity.class);
                // Opens the help page in KFeedBackActivity, passing a url and a fixed title
                // through the extras that activity reads.
                intent.putExtra("url", "http://faq.app.example/cn/");
                intent.putExtra("title", "解决方案");
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeMode(1);
        setContentView(R.layout.activity_set);
        findViewById(R.id.ln_temperature).setOnClickListener(this);
        findViewById(R.id.ln_wind_speed).setOnClickListener(this);
        findViewById(R.id.ln_language).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.widget_time_set_container).setOnClickListener(this);
        LinearLayout noticeContainer = (LinearLayout) findViewById(R.id.notice_every_morning_container);
        // When isMccAllowed is false, the pre-rain row is hidden and the morning notice row gets a
        // fixed height of 84 dp, converted to pixels.
        if (WeatherDataManager.getInstance().isMccAllowed(getApplicationContext())) {
            findViewById(R.id.before_rain_container).setOnClickListener(this);
        } else {
            findViewById(R.id.before_rain_container).setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) noticeContainer.getLayoutParams()).height = DisplayUtils.dpToPx(84.0f);
        }
        noticeContainer.setOnClickListener(this);
        this.temperatureUnitText = (TextView) findViewById(R.id.tv_unit);
        this.windSpeedUnitText = (TextView) findViewById(R.id.tv_wind_speed_unit);
        this.languageUnitText = (TextView) findViewById(R.id.tv_language_unit);
        this.rainText = (TextView) findViewById(R.id.before_rain);
        this.morningNoticeText = (TextView) findViewById(R.id.notice_every_morning);
        this.widgetTimeText = (TextView) findViewById(R.id.widget_time_set);
        if (WeatherPreferences.getInstance().isWidgetTimeSet()) {
            this.widgetTimeText.setText(R.string.setting_widget_clock_24hour);
        } else {
            this.widgetTimeText.setText(R.string.setting_widget_clock_12hour);
        }
        this.temperatureUnitText.setText(getTemperatureUnitText());
        this.windSpeedUnitText.setText(WeatherUtil.getWindSpeedUnitName());
        // The stored morning index is used directly as a position in the units array, so it must
        // lie within that array.
        this.morningNoticeText.setText(WeatherUtil.getNoticeMorningUnits(this)[WeatherPreferences.getInstance().getNoticeEveryMorning()]);
        int languageIndex = WeatherPreferences.getInstance().getLanguageUnit();
        Log.e("set", "语言下标 " + languageIndex);
        // Index 0 is automatic: the tips row shows only when the default locale's country is CN in
        // either case. Indexes 1 and 2 also show it, and any other index hides it.
        if (languageIndex == 0) {
            this.languageUnitText.setText(getString(R.string.automatic));
            String country = Locale.getDefault().getCountry();
            Log.e("set", "语言" + country);
            if (country != null) {
                Log.e("set", "c!=null" + country);
                if (country.equals("cn") || country.equals("CN")) {
                    Log.e("set", "显示" + country);
                    findViewById(R.id.widget_tips_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.widget_tips_container).setOnClickListener(this);
                } else {
                    findViewById(R.id.widget_tips_container).setVisibility(View.GONE);
                }
            }
        } else {
            this.languageUnitText.setText(WeatherUtil.getLanguageName());
            if (languageIndex == 1 || languageIndex == 2) {
                findViewById(R.id.widget_tips_container).setVisibility(View.VISIBLE);
                findViewById(R.id.widget_tips_container).setOnClickListener(this);
            } else {
                findViewById(R.id.widget_tips_container).setVisibility(View.GONE);
            }
        }
        int timeIndex = WeatherPreferences.getInstance().getRainBeforeTime();
        int probabilityIndex = WeatherPreferences.getInstance().getProbBeforeTime();
        // The arrays are copied into lists so that positions can be read with get.
        ArrayList<String> timeOptions = new ArrayList<>();
        ArrayList<String> probabilityOptions = new ArrayList<>();
        Collections.addAll(timeOptions, WeatherUtil.getTimeOptions());
        Collections.addAll(probabilityOptions, WeatherUtil.getProbRainUnits());
        // -1 means not set yet: show the default time and probability options
        if (timeIndex == -1) {
            // Example: with nothing stored, the label is time option 1, a comma, then probability
            // option 2.
            String time = timeOptions.get(1) + ",";
            if (probabilityIndex == -1) {
                time = time + probabilityOptions.get(2);
            } else {
                time = time + probabilityOptions.get(probabilityIndex);
            }
            this.rainText.setText(time);
        } else if (timeIndex == 0) {
            this.rainText.setText(getString(R.string.select_Close));
        } else {
            // Example: time index 3 with no stored probability shows time option 3, a comma, then
            // probability option 2.
            this.rainText.setText(timeOptions.get(timeIndex) + "," + probabilityOptions.get(probabilityIndex == -1 ? 2 : probabilityIndex));
        }
    }
}
