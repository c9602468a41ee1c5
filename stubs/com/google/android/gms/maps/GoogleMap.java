/*
 * Stand-in for Google Play services' map (not served, and its renderer needs Play services on a
 * device): only the members that the app calls, keeping what it is given.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Does the map's part for a user on the frame it is given: a click on the frame calls the map
 * click listener; each marker is an image of its icon, whose click calls the marker listener and,
 * unless that returns true, shows the adapter's info window; a click on that window calls the
 * info window listener.
 */
public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final FrameLayout _view;
	private final UiSettings _uiSettings = new UiSettings();
	private CameraPosition _cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private int _mapType = MAP_TYPE_NORMAL;
	private boolean _trafficEnabled;
	private boolean _myLocationEnabled;
	private LocationSource _locationSource;
	private OnMapClickListener _mapClickListener;
	private OnMarkerClickListener _markerClickListener;
	private OnInfoWindowClickListener _infoWindowClickListener;
	private OnMyLocationButtonClickListener _myLocationButtonClickListener;
	private InfoWindowAdapter _infoWindowAdapter;
	private Marker _infoWindowMarker;
	private View _infoWindow;

	GoogleMap(FrameLayout view) {
		_view = view;
		_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_mapClickListener != null) _mapClickListener.onMapClick(_cameraPosition.target);
			}
		});
	}

	public UiSettings getUiSettings() {
		return _uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		_myLocationEnabled = enabled;
	}

	public void setLocationSource(LocationSource source) {
		_locationSource = source;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		_mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		_markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		_infoWindowClickListener = listener;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		_myLocationButtonClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		_infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(this, options.getPosition());
		ImageView image = new ImageView(_view.getContext());
		image.setImageResource(options.getIcon().getResourceId());
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_markerClickListener == null || !_markerClickListener.onMarkerClick(marker)) {
					showInfoWindow(marker);
				}
			}
		});
		_view.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	private void showInfoWindow(final Marker marker) {
		if (_infoWindowAdapter == null) return;
		hideInfoWindow(_infoWindowMarker);
		View window = _infoWindowAdapter.getInfoWindow(marker);
		if (window == null) window = _infoWindowAdapter.getInfoContents(marker);
		if (window == null) return;
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_infoWindowClickListener != null) _infoWindowClickListener.onInfoWindowClick(marker);
			}
		});
		_view.addView(window);
		_infoWindow = window;
		_infoWindowMarker = marker;
	}

	/**
	 * Called by Marker.hideInfoWindow: removes the info window if it belongs to that marker.
	 */
	public void hideInfoWindow(Marker marker) {
		if (_infoWindow == null || marker != _infoWindowMarker) return;
		_view.removeView(_infoWindow);
		_infoWindow = null;
		_infoWindowMarker = null;
	}

	public void clear() {
		_view.removeAllViews();
		_infoWindow = null;
		_infoWindowMarker = null;
	}

	public void moveCamera(CameraUpdate update) {
		_cameraPosition = update.getPosition();
	}

	/**
	 * No animation: the camera is where the update puts it at once.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) callback.onFinish();
	}

	public CameraPosition getCameraPosition() {
		return _cameraPosition;
	}

	public int getMapType() {
		return _mapType;
	}

	public void setMapType(int type) {
		_mapType = type;
	}

	public boolean isTrafficEnabled() {
		return _trafficEnabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		_trafficEnabled = enabled;
	}
}
