/*
 * On a tap, opens the stored ad action with app and refer query parameters appended, the refer
 * value taken from the stored ad position. It then sets the ad state to 2, clears the stored ad
 * URL and hides the banner view.
 */
package com.nortaren.weatherclear.view;

import android.view.View;
import android.widget.ImageView;

import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.data.AppUtils;

class ShareBannerClickListener implements View.OnClickListener {
    final CityMainLayout cityLayout;
    final ImageView banner;

    ShareBannerClickListener(CityMainLayout layout, ImageView banner) {
        super();
        this.cityLayout = layout;
        this.banner = banner;
    }

    public void onClick(View view) {
        AppUtils.openUrl(WeatherPreferences.getInstance().getAdAction() + "&app=weather&refer=" + WeatherPreferences.getInstance().getAdPosition(), App.getInstance());
        WeatherPreferences.getInstance().setAdState(2);
        WeatherPreferences.getInstance().setAdUrl("");
        this.banner.setVisibility(View.GONE);
    }
}
