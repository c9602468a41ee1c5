/*
 * Stand-in for Google Play services' map (not served, and its renderer needs Play services on a
 * device): only the members that the app calls, keeping what it is given.
 */
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean _compassEnabled;

	public void setCompassEnabled(boolean enabled) {
		_compassEnabled = enabled;
	}
}
