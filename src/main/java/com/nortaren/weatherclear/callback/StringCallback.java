/*
 * Single-method listener through which callers pass back one text string.
 */
package com.nortaren.weatherclear.callback;

public interface StringCallback {
    void onText(String text);
}
