/*
 * Lists three network states: none, mobile or Wi-Fi.
 */
package com.nortaren.weatherclear.data;

/**
 * 网络类型
 */

public enum NetworkType {
    NONE,
    MOBILE,
    WIFI
}
