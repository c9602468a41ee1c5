/*
 * Feeds device positions from the platform LocationManager into a Google Maps location layer. The
 * map calls activate with its listener. Fixes arrive through onLocationChanged and are passed on
 * while a listener is set. deactivate unregisters and clears the listener. When a provider is
 * enabled, the best provider is picked again and updates are requested again.
 */
package ch.elsabex.fwapp.map;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.LocationSource;

/**
 * Implementation of a location source which supports receiving the current device location
 */
public class MyLocationSource implements LocationSource, LocationListener {

	//private fields
	protected Context _context;
	protected OnLocationChangedListener _listener;
	protected Criteria _criteria;
	protected LocationManager _locationManager;
	protected String _bestProvider;

	/**
	 * constructor
	 * @param ctx a context
	 */
	public MyLocationSource(Context ctx) {
		_context = ctx;
		_locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		_criteria = new Criteria();
		_criteria.setAccuracy(Criteria.ACCURACY_FINE);
		_criteria.setBearingRequired(true);
		_criteria.setSpeedRequired(true);
		_criteria.setCostAllowed(true);
		getBestProvider();
	}

	protected void getBestProvider() {
		// Passing false lets disabled providers be chosen, so the result is null only when no
		// provider matches the criteria.
		_bestProvider = _locationManager.getBestProvider(_criteria, false);
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		_listener = listener;
		if(_bestProvider != null) {
			try {
				// Requests updates at most every 1000 ms and every 2 m, with the provider chosen
				// by the criteria. A missing location permission throws SecurityException, which
				// is only printed, and the source then stays silent.
				_locationManager.requestLocationUpdates(1000, 2, _criteria, this, null);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void deactivate() {
		_locationManager.removeUpdates(this);
		_listener = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (_listener != null) {
			_listener.onLocationChanged(location);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
		getBestProvider();
		if(_listener!=null) {
			activate(_listener);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
