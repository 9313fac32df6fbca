/*
 * Part of the stand-in for the Baidu map SDK, which no registry serves: the host's LocationManager
 * gives the location and its Geocoder the city.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;
	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		this.context = context;
		this.locationManager = new MKLocationManager(context);
	}

	/** The key is not checked: the host's location services need none. */
	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	public boolean start() {
		locationManager.start();
		return true;
	}

	public boolean stop() {
		locationManager.stop();
		return true;
	}

	Context getContext() {
		return context;
	}
}
