/*
 * Single-method listener through which callers pass back one integer value.
 */
package com.nortaren.weatherclear.callback;

public interface IntCallback {
    void onValue(int value);
}
