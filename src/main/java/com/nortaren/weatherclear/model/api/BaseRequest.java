/*
 * Base type extended by SiteRealTimeRequest; its only state is a private tag string.
 */
package com.nortaren.weatherclear.model.api;

public class BaseRequest {
    private String tag = "BaseRequest";
}
