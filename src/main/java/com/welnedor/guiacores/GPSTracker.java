package com.welnedor.guiacores;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's latest known position, read again at each call: GPS, else the network, else 0.
 */
public class GPSTracker {

	private LocationManager locationManager;

	public GPSTracker(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private Location getLocation() {
		try {
			// GPS is asked first; the network fix is used only when GPS has none, even if the
			// network fix is newer.
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return location;
		} catch (SecurityException e) {
			// Without the location permission granted there is no known fix.
			return null;
		}
	}

	public double getLatitude() {
		Location location = getLocation();
		// With no fix from either provider this returns 0, so callers cannot tell "no fix" from a
		// real reading at latitude 0.
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		Location location = getLocation();
		return location != null ? location.getLongitude() : 0;
	}
}
