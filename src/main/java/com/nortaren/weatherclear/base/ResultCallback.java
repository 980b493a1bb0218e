/*
 * Callback that receives either a typed result or a plain string message.
 */
package com.nortaren.weatherclear.base;

public interface ResultCallback<T> {
    void onResult(T t);
    void onStringResult(String message);
}
