/*
 * Handles the detection response: parses it into a KRedPacketBean and stores its enable state and
 * action. It starts the image download only for a bean id that differs from the stored ad
 * position.
 */
package com.nortaren.weatherclear.network;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.bean.KRedPacketBean;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.JsonUtils;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.android.volley.Response;
import com.android.volley.extra.ImageLoader;

class RedPacketResponseListener implements Response.Listener<String> {
    final RedPacketDetector detector;

    RedPacketResponseListener(RedPacketDetector detector) {
        this.detector = detector;
    }

    @Override
    public void onResponse(String response) {
        AppLogger.logInfo("KBAPPRedPacketDetect", response);
        final KRedPacketBean bean = JsonUtils.safeParse(response, KRedPacketBean.class);
        if (bean != null) {
            WeatherPreferences.getInstance().setAdState(bean.getEnable());
            WeatherPreferences.getInstance().setAdAction(bean.getAction());

            // The stored position is the id RedPacketDownloadListener saves once a download passes
            // its threshold, so a matching id downloads nothing.
            if (bean.getId() != WeatherPreferences.getInstance().getAdPosition()) {
                ImageLoader.getInstance(App.getInstance())
                        .download(bean.getImg(), new RedPacketDownloadListener(this, bean));
            }
        }
        // Cleared on every response, whether it parsed or not, so a later detect call is not
        // blocked.
        RedPacketDetector.detecting = false;
    }
}
