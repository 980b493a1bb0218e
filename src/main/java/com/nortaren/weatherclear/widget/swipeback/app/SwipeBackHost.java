/*
 * Marker interface with no methods, implemented by SwipeBackActivity.
 */
package com.nortaren.weatherclear.widget.swipeback.app;

public interface SwipeBackHost {
}
