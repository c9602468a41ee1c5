/*
 * Stand-in for Google Play services' map (not served, and its renderer needs Play services on a
 * device): only the members that the app calls, keeping what it is given.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap _map;
	private final LatLng _position;

	public Marker(GoogleMap map, LatLng position) {
		_map = map;
		_position = position;
	}

	public LatLng getPosition() {
		return _position;
	}

	public void hideInfoWindow() {
		_map.hideInfoWindow(this);
	}
}
