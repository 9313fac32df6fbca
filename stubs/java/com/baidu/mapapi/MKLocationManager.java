/*
 * Part of the stand-in for the Baidu map SDK, which no registry serves: the host's LocationManager
 * gives the location and its Geocoder the city.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Hands the locations of the host's LocationManager to the listeners registered here. */
public class MKLocationManager {
	private final Context context;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private final android.location.LocationListener forward = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (LocationListener l : listeners) {
				l.onLocationChanged(location);
			}
		}
	};

	MKLocationManager(Context context) {
		this.context = context;
	}

	public void requestLocationUpdates(LocationListener listener) {
		listeners.add(listener);
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}

	/** Gives each enabled provider's last known location at once, then every new one. */
	void start() {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getProviders(true)) {
			manager.requestLocationUpdates(provider, 0, 0, forward, Looper.getMainLooper());
			Location last = manager.getLastKnownLocation(provider);
			if (last != null) {
				forward.onLocationChanged(last);
			}
		}
	}

	/** Stops the host's updates that start asked for. */
	void stop() {
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(forward);
	}
}
