/*
 * EventBus event posted when the ad image download passes its progress threshold; it carries type
 * code 8 and an empty string.
 */
package com.nortaren.weatherclear.network;

import com.nortaren.weatherclear.records.Source;

class RedPacketEvent implements Source<String> {
    final  RedPacketDownloadListener owner;

    RedPacketEvent(RedPacketDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public String get() {
        return "";
    }
}
