package com.nortaren.weatherclear.network;

import com.nortaren.weatherclear.base.AppLogger;
import com.c.a.s;
import com.c.a.x;

/**
 * Ends a detect run on failure so the flag does not stay set.
 */
class RedPacketErrorListener implements s.a_2 {
    final RedPacketDetector detector;

    RedPacketErrorListener(RedPacketDetector detector) {
        this.detector = detector;
    }

    @Override
    public void a(x error) {
        AppLogger.logInfo("KBAPPRedPacketDetect", error.getMessage());
        // Without this reset detect() would refuse to run again for the life of the process.
        RedPacketDetector.detecting = false;
    }
}
