/*
 * Stand-in for Google Play services' map (not served, and its renderer needs Play services on a
 * device): only the members that the app calls, keeping what it is given.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Its view is a plain coloured frame that shows the map's markers and info window.
 */
public class SupportMapFragment extends Fragment {
	private GoogleMap _map;
	private final List<OnMapReadyCallback> _waiting = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(0xFFE4EDD8);
		_map = new GoogleMap(view);
		for (OnMapReadyCallback callback : _waiting) {
			getMapAsync(callback);
		}
		_waiting.clear();
		return view;
	}

	/**
	 * Hands the map over on the main thread, once the fragment's view exists.
	 */
	public void getMapAsync(final OnMapReadyCallback callback) {
		if (_map == null) {
			_waiting.add(callback);
			return;
		}
		final GoogleMap map = _map;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
