/*
 * Single-method listener through which callers pass back one boolean flag.
 */
package com.nortaren.weatherclear.callback;

public interface BooleanCallback {
    void onFlag(boolean success);
}
