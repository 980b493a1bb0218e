/*
 * Click handler that opens KFeedBackActivity with a fixed air-quality-index reference page passed
 * as the "url" extra, unless the saved location country is "CN".
 */
package com.nortaren.weatherclear.holder;

import android.content.Intent;
import android.view.View;

import com.nortaren.weatherclear.activites.KFeedBackActivity;
import com.nortaren.weatherclear.model.WeatherPreferences;

class AirQualityClickListener implements View.OnClickListener {
    final WeatherRealTimeCardHolder holder;

    AirQualityClickListener(WeatherRealTimeCardHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        String country = WeatherPreferences.getInstance().getLocationCountry();
        // For that country the click is consumed and nothing opens.
        if (country.equals("CN")) return;
        Intent intent = new Intent(v.getContext(), KFeedBackActivity.class);
        intent.putExtra("url","https://en.wikipedia.org/wiki/Air_quality_index");
        v.getContext().startActivity(intent);
    }
}
