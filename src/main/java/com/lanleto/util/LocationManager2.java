package com.lanleto.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.lanleto.logic.logging.DebugLog;

/**
 * Keeps the device location for the server requests and the log reports. start() registers for
 * GPS and network updates; the newest fix is cached. Must be started on a thread with a Looper
 * (the UI thread), after {@link AppManager#init(Context)}.
 */
public final class LocationManager2 implements LocationListener {

	/**
	 * Minimum time between two updates, in milliseconds.
	 */
	private static final long MIN_UPDATE_TIME = 60000L;

	/**
	 * Minimum distance between two updates, in meters.
	 */
	private static final float MIN_UPDATE_DISTANCE = 100f;

	private static LocationManager2 instance = null;

	/**
	 * The newest fix received since start(), null until the first one arrives.
	 */
	private Location cachedLocation = null;

	/**
	 * The status last reported by a provider (a LocationProvider constant), -1 while none was.
	 */
	private int locationStatus = -1;

	private boolean started = false;

	private LocationManager2() {
	}

	public static synchronized LocationManager2 getInstance() {
		if (instance == null) {
			instance = new LocationManager2();
		}
		return instance;
	}

	private static LocationManager getSystemManager() {
		return (LocationManager) AppManager.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Registers for updates of the enabled providers, once per process.
	 */
	public synchronized void start() {
		if (started) {
			return;
		}
		LocationManager lm = getSystemManager();
		try {
			if (isGpsEnabled()) {
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_UPDATE_TIME, MIN_UPDATE_DISTANCE, this);
				started = true;
			}
			if (isNetworkEnabled()) {
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_UPDATE_TIME, MIN_UPDATE_DISTANCE, this);
				started = true;
			}
		} catch (SecurityException e) {
			DebugLog.logException(e);
		}
		DebugLog.logDebug(this, "location updates started = " + started);
	}

	/**
	 * @return the newest fix received since start(), or null.
	 */
	public synchronized Location getCachedLocation() {
		return cachedLocation;
	}

	/**
	 * @return the cached fix, else the newest last known location of the GPS and network
	 *         providers, or null.
	 */
	public synchronized Location getLastLocation() {
		if (cachedLocation != null) {
			return cachedLocation;
		}
		Location best = null;
		try {
			LocationManager lm = getSystemManager();
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			DebugLog.logException(e);
		} catch (IllegalArgumentException e) {
			// the provider does not exist on this device
			DebugLog.logException(e);
		}
		return best;
	}

	public boolean isGpsEnabled() {
		return getSystemManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean isNetworkEnabled() {
		return getSystemManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public synchronized int getLocationStatus() {
		return locationStatus;
	}

	@Override
	public synchronized void onLocationChanged(Location location) {
		DebugLog.logDebug(this, "location changed: " + location);
		cachedLocation = location;
	}

	@Override
	public synchronized void onStatusChanged(String provider, int status, Bundle extras) {
		DebugLog.logDebug(this, "location status of " + provider + " = " + status);
		locationStatus = status;
	}

	@Override
	public void onProviderEnabled(String provider) {
		DebugLog.logDebug(this, "location provider enabled: " + provider);
	}

	@Override
	public void onProviderDisabled(String provider) {
		DebugLog.logDebug(this, "location provider disabled: " + provider);
	}
}
