// Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location): the platform
// LocationListener plus the callback that gets AMapLocation fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
