/*
 * Keeps the latest device position as a BDLocation in a shared singleton. init registers this
 * listener on every enabled platform provider and seeds the position from a last known fix. Each
 * fix is then geocoded for its city on the ThreadUtil pool, stored in the volatile field and
 * posted to the server.
 */
package com.yd.paoba.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.location.BDLocation;

import java.util.List;

/**
 * The device's location from the platform's location service, with its city. Each new fix is
 * also sent to the server as the user's position. Null until the first fix.
 */
public class LocationFactory implements LocationListener {
	private static final String TAG = "LocationFactory";
	private static LocationFactory instance;
	private Context context;
	/**
	 * Written on a pool thread and read from callers' threads, hence volatile.
	 */
	private volatile BDLocation location;

	public static synchronized LocationFactory getInstance() {
		if (instance == null) {
			instance = new LocationFactory();
		}
		return instance;
	}

	/**
	 * Starts listening (every 5 minutes or 500 m) on each enabled provider.
	 */
	public void init(Context context) {
		// The application context is kept so the long-lived singleton holds no activity.
		this.context = context.getApplicationContext();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : lm.getProviders(true)) {
				Location last = lm.getLastKnownLocation(provider);
				// location is set later on a pool thread, so it may still be null here for the
				// next provider, and more than one last fix can be handed on.
				if (last != null && location == null) {
					onLocationChanged(last);
				}
				// Updates arrive on the main looper, with a minimum of 300000 ms and 500 m between
				// them.
				lm.requestLocationUpdates(provider, 5 * 60 * 1000, 500, this, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			L.e(TAG, "no location permission", e);
		}
	}

	public BDLocation getLocation() {
		return location;
	}

	@Override
	public void onLocationChanged(final Location fix) {
		// Geocoding may block on the network, so the work runs off the callback thread.
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				BDLocation l = new BDLocation();
				l.setLatitude(fix.getLatitude());
				l.setLongitude(fix.getLongitude());
				try {
					// Only one address is asked for, and its locality becomes the city. If
					// geocoding fails, the city stays unset and the fix is still stored and sent.
					List<Address> list = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
					if (list != null && !list.isEmpty()) {
						l.setCity(list.get(0).getLocality());
					}
				} catch (Exception e) {
					L.e(TAG, "no city", e);
				}
				location = l;
				HttpUtil.updateUserLocation(l.getLongitude(), l.getLatitude(), l.getCity());
			}
		});
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
