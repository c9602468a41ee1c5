/*
 * Stand-in for Google Play services' map (not served, and its renderer needs Play services on a
 * device): only the members that the app calls, keeping what it is given.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static Builder builder() {
		return new Builder();
	}

	public LatLng getCenter() {
		return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
	}

	public static final class Builder {
		private double _south = Double.POSITIVE_INFINITY;
		private double _west = Double.POSITIVE_INFINITY;
		private double _north = Double.NEGATIVE_INFINITY;
		private double _east = Double.NEGATIVE_INFINITY;

		public Builder include(LatLng point) {
			_south = Math.min(_south, point.latitude);
			_north = Math.max(_north, point.latitude);
			_west = Math.min(_west, point.longitude);
			_east = Math.max(_east, point.longitude);
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(_south, _west), new LatLng(_north, _east));
		}
	}
}
