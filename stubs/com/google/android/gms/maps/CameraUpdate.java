/*
 * Stand-in for Google Play services' map (not served, and its renderer needs Play services on a
 * device): only the members that the app calls, keeping what it is given.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	private final CameraPosition _position;

	CameraUpdate(CameraPosition position) {
		_position = position;
	}

	/**
	 * A bounds update centres the camera on the bounds at the zoom at which their larger span
	 * fills one 256 px tile (zoom 0 shows 360 degrees), at most 21.
	 */
	CameraUpdate(LatLngBounds bounds) {
		double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, bounds.northeast.longitude - bounds.southwest.longitude);
		float zoom = span <= 0 ? 21 : (float) Math.min(21, Math.log(360 / span) / Math.log(2));
		_position = new CameraPosition(bounds.getCenter(), zoom, 0, 0);
	}

	CameraPosition getPosition() {
		return _position;
	}
}
