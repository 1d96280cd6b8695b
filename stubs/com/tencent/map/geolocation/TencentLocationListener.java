// Stand-in for Tencent's location SDK (not served): told of each fix.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);
}
