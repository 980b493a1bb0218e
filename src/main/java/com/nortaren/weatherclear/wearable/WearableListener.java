/*
 * Reports a finished watch check's state code and accompanying text.
 */
package com.nortaren.weatherclear.wearable;

public interface WearableListener {
    void onStatusChanged(int state, String msg);
}
