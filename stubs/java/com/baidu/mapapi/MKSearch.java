/*
 * Part of the stand-in for the Baidu map SDK, which no registry serves: the host's LocationManager
 * gives the location and its Geocoder the city.
 */
package com.baidu.mapapi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/** Reverse geocoding through the host's Geocoder; the other searches are not part of this stand-in. */
public class MKSearch {
	private BMapManager manager;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return true;
	}

	/**
	 * Looks the point up off the main thread and reports the city on the main thread; a point
	 * without a known city is not reported.
	 */
	public int reverseGeocode(final GeoPoint pt) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<Address> found = new Geocoder(manager.getContext()).getFromLocation(
							pt.getLatitudeE6() / 1e6, pt.getLongitudeE6() / 1e6, 1);
					if (found == null || found.isEmpty() || found.get(0).getLocality() == null) {
						return;
					}
					final MKAddrInfo info = new MKAddrInfo();
					info.addressComponents.city = found.get(0).getLocality();
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onGetAddrResult(info, 0);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		return 0;
	}
}
