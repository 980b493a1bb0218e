/*
 * Publishes a fetched bean's image as the current ad once its download has made progress.
 */
package com.nortaren.weatherclear.network;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.bean.KRedPacketBean;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.android.volley.extra.ImageLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * Download callback for the image named in a fetched KRedPacketBean.
 */
class RedPacketDownloadListener implements ImageLoader.DownloadCallback {
    final RedPacketResponseListener parent;
    final  KRedPacketBean bean;

    RedPacketDownloadListener(RedPacketResponseListener parent, KRedPacketBean bean) {
        this.parent = parent;
        this.bean = bean;
    }

    @Override
    public void onProgress(long progress) {
        // Each progress report above 1024 stores the bean's image as the ad URL and its id as the
        // ad position, then posts another RedPacketEvent.
        if (progress > 1024) {
            AppLogger.logWarning("KBAPPRedPacketDetect", "send red ");
            WeatherPreferences.getInstance().setAdUrl(bean.getImg());
            // Storing the id makes RedPacketResponseListener skip downloading this bean again
            // while the stored position matches.
            WeatherPreferences.getInstance().setAdPosition(bean.getId());
            EventBus.getDefault().post(new RedPacketEvent(this));
        }
    }

    @Override
    public void onError(Throwable t) {
        // Only the URL is cleared; the stored ad position is left as it was.
        WeatherPreferences.getInstance().setAdUrl("");
    }
}
