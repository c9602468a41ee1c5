/*
 * Stand-in for Google Play services' map (not served, and its renderer needs Play services on a
 * device): only the members that the app calls, keeping what it is given.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	private final CameraPosition _position;

	CameraUpdate(CameraPosition position) {
		_position = position;
	}

	CameraPosition getPosition() {
		return _position;
	}
}
