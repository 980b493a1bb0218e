/*
 * Single-method listener through which callers pass back one integer code.
 */
package com.nortaren.weatherclear.callback;

public interface CodeCallback {
    void onCode(int code);
}
