// Stand-in for the AMap location SDK's LocationManagerProxy (com.amap.api.location), a device stand-in:
// it hands requests on to Android's own LocationManager and delivers each fix on the main thread as an
// AMapLocation, the city taken from Android's Geocoder. The SDK's network provider "lbs" is Android's
// network provider. Under Robolectric a test gives a position through the platform LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	private Context context;
	private LocationManager manager;
	private Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location, cityOf(location)));
			}
		};
		listeners.put(listener, forward);
		manager.requestLocationUpdates("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider,
				minTime, minDistance, forward, Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = listeners.remove(listener);
		if (forward != null) {
			manager.removeUpdates(forward);
		}
	}

	public void destory() {
		for (LocationListener forward : listeners.values()) {
			manager.removeUpdates(forward);
		}
		listeners.clear();
	}

	private String cityOf(Location location) {
		try {
			List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			return found == null || found.isEmpty() ? null : found.get(0).getLocality();
		} catch (IOException e) {
			return null;
		}
	}
}
