/**
 * Stand-in for AMap's location listener (the AMap location SDK is not served by any registry).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
