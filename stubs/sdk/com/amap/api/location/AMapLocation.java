// Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location): a position fix, with the
// city it lies in.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String city;

	public AMapLocation(Location location, String city) {
		super(location);
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
