package com.nortaren.weatherclear.model;

/**
 * Base URLs of the app's own API server.
 */
public class ApiConfig {
    public static final String API_URL = "https://api.weatherclear.example/weather/";
    public static final String UPDATE_CONFIG_URL = API_URL + "update_config";

    /**
     * Off (null) by default: every request goes to the host its URL names. Set to a local base
     * such as "http://127.0.0.1:8080" (system property weatherclear.api_host, or assigned by a
     * test) to send every API request, path and query unchanged, to that server instead.
     */
    public static volatile String apiHost = System.getProperty("weatherclear.api_host");

    /** The URL as given, or its path and query on apiHost when that is set. */
    public static String hostFor(String url) {
        // Read once into a local so the null check and the use see the same value if apiHost
        // changes concurrently.
        String base = apiHost;
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return base + (path < 0 ? "/" : url.substring(path));
    }
}
