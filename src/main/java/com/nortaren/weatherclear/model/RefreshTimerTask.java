package com.nortaren.weatherclear.model;

import java.util.TimerTask;

/**
 * TimerTask with no run override; scheduling it does nothing.
 */
class RefreshTimerTask extends TimerTask {
}
