package com.nortaren.weatherclear.model;

import java.util.TimerTask;

/**
 * TimerTask whose run is empty; scheduling it does nothing.
 */
class RefreshTimerTask extends TimerTask {
    @Override
    public void run() {
    }
}
