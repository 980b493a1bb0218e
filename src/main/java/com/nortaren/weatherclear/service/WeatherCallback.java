/*
 * Reports the result of a weather request: onSuccess carries no data, and onFailure carries an
 * error code.
 */
package com.nortaren.weatherclear.service;

public  interface WeatherCallback {

    void onFailure(int errorCode);

    void onSuccess();
}
