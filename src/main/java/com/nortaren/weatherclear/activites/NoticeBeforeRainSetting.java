/*
 * Builds the rain notice screen from two option lists and two stored indexes: onCreate fills the
 * lists from WeatherUtil, reads the indexes from WeatherPreferences, shows their texts and sets
 * each LghSeekBar's labels and position. The two seek bar listeners and the tv_back listener each
 * get this activity. The fields, formatNoticeTime and saveAndFinish are package-private, so those
 * listener classes can reach them. saveAndFinish writes the indexes back and closes the screen
 * with a result.
 */
package com.nortaren.weatherclear.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.data.WeatherUtil;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.view.LghSeekBar;
import com.nortaren.weatherclear.widget.swipeback.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Rain notice screen: how long before rain to notify (time option 0 turns it off) and from which
 * probability. Saving stores both indexes and returns their texts to KSettingActivity as "rain"
 * and "prob".
 */
public class NoticeBeforeRainSetting extends SwipeBackActivity {
    /**
     * Index into timeOptions. Nothing in this class reads the seek bar back, so this changes only
     * when other code sets it.
     */
    int timeIndex;
    int probabilityIndex;
    TextView noticeTimeView;
    TextView probabilityView;
    ArrayList<String> timeOptions = new ArrayList<>();
    ArrayList<String> probabilityOptions = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_before_rain);
        // The lists must be filled before the getText calls below index into them.
        Collections.addAll(timeOptions, WeatherUtil.getTimeOptions());
        Collections.addAll(probabilityOptions, WeatherUtil.getProbRainUnits());
        int storedTimeIndex = WeatherPreferences.getInstance().getRainBeforeTime();
        int storedProbabilityIndex = WeatherPreferences.getInstance().getProbBeforeTime();
        // Unset values start at the options KSettingActivity shows for them: time 1, probability 2.
        timeIndex = storedTimeIndex == -1 ? 1 : storedTimeIndex;
        probabilityIndex = storedProbabilityIndex == -1 ? 2 : storedProbabilityIndex;
        noticeTimeView = (TextView) findViewById(R.id.rain_time);
        probabilityView = (TextView) findViewById(R.id.rain_prob);
        noticeTimeView.setText(formatNoticeTime(timeIndex));
        probabilityView.setText(probabilityOptions.get(probabilityIndex));
        // The probability row is hidden while the time option is 0 (off).
        findViewById(R.id.pro_container).setVisibility(timeIndex == 0 ? View.GONE : View.VISIBLE);
        LghSeekBar timeBar = (LghSeekBar) findViewById(R.id.rain_time_seek);
        timeBar.setLabels(timeOptions);
        timeBar.setProgress(timeIndex);
        timeBar.setResponseOnTouch(new NoticeTimeSeekListener(this));
        LghSeekBar probBar = (LghSeekBar) findViewById(R.id.rain_prob_seek);
        probBar.setLabels(probabilityOptions);
        probBar.setProgress(probabilityIndex);
        probBar.setResponseOnTouch(new RainProbabilitySeekListener(this));
        findViewById(R.id.tv_back).setOnClickListener(new RainNoticeSaveListener(this));
    }

    /**
     * Index 0 gives the close text instead of timeOptions.get(0); an index outside the list throws
     * IndexOutOfBoundsException.
     */
    String formatNoticeTime(int index) {
        return index == 0 ? getString(R.string.select_Close) : timeOptions.get(index);
    }

    void saveAndFinish() {
        WeatherPreferences.getInstance().setRainBeforeTime(timeIndex);
        WeatherPreferences.getInstance().setProbBeforeTime(probabilityIndex);
        Intent data = new Intent();
        // The raw option text is sent, not formatNoticeTime, so index 0 returns option 0's text
        // rather than the close text.
        data.putExtra("rain", timeOptions.get(timeIndex));
        data.putExtra("prob", probabilityOptions.get(probabilityIndex));
        setResult(RESULT_OK, data);
        finish();
    }
}
