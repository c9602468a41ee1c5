/*
 * Stand-in for Google Play services' map (not served, and its renderer needs Play services on a
 * device): only the members that the app calls, keeping what it is given.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	private LatLng _position;
	private BitmapDescriptor _icon;
	private float _anchorU = 0.5f;
	private float _anchorV = 1f;

	public MarkerOptions position(LatLng position) {
		_position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		_icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		_anchorU = u;
		_anchorV = v;
		return this;
	}

	public LatLng getPosition() {
		return _position;
	}

	public BitmapDescriptor getIcon() {
		return _icon;
	}
}
