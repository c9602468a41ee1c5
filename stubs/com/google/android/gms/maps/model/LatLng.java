/*
 * Stand-in for Google Play services' map (not served, and its renderer needs Play services on a
 * device): only the members that the app calls, keeping what it is given.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
