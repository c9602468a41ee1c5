package ch.elsabex.fwapp;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ch.elsabex.fwapp.data.Emergency;
import ch.elsabex.fwapp.data.EmergencyDataSource;
import ch.elsabex.fwapp.gui.EmergencyInfoWindow;
import ch.elsabex.fwapp.map.IMapStateListener;
import ch.elsabex.fwapp.map.MapStateManager;
import ch.elsabex.fwapp.map.MyLocationSource;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment showing the map
 * 
 */
public class FragmentMap extends Fragment implements LocationSource.OnLocationChangedListener {

	public static final String ARG_ITEM_ID = "item_id";

	protected static final String TAG = "FragmentMap";

	protected GoogleMap _map;
	protected View _rootView;
	protected Emergency _selectedEmergency;
	protected LatLng _myLocation;
	protected Marker _emergencyMarker;
	protected Activity _activity;
	protected MapStateManager _mapStateManager;
	protected MyLocationSource _myLocationSource;
	private EmergencyDataSource _dataSource;
	private IMapStateListener _mapStateListener;
	private Timer _timer;

	protected static final int MAP_PADDING = 150;
	protected static final int ANIMATION_TIME = 1000;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this._activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// instantiate map state manager (auto mode)
		this._mapStateManager = MapStateManager.getInstance();
		// In auto mode refreshMap moves the camera; in fixed (manual) mode it does nothing.
		// MapStateManager is shared, so this resets a fixed mode left from earlier.
		this._mapStateManager.setState(MapStateManager.MAPSTATE_AUTO);

		// add map state listener to detect auto mode enable/disable transitions
		MapStateManager.getInstance().addMapStateListener(_mapStateListener = new IMapStateListener() {
			@Override
			public void mapStateChanged(int oldState, int newState) {
				// _activity is set only in onAttach, and no toast can be built before that.
				if (_activity == null) return;

				String msg = null;

				switch (newState){
					// auto mode
					case MapStateManager.MAPSTATE_AUTO:
						msg = _activity.getResources().getString(R.string.activity_map_msg_automode_enabled);
						if (_emergencyMarker != null) _emergencyMarker.hideInfoWindow();
						break;

					// fixed mode
					case MapStateManager.MAPSTATE_MANUAL:
						msg = _activity.getResources().getString(R.string.activity_map_msg_automode_disabled);
						break;
				}

				if(msg != null){
					Toast.makeText(_activity, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// check if emergency id has been supplied and set the emergency to display
		if (getArguments().containsKey(ARG_ITEM_ID)) {
			Emergency emergency;

			//retrieve emergency from database
			long itemId = getArguments().getLong(ARG_ITEM_ID);
			_dataSource = new EmergencyDataSource(getActivity());
			_dataSource.open();
			emergency = _dataSource.getById(itemId);
			_dataSource.close();

			setEmergency(emergency);
		}

		// creates a location source for my current location
		this._myLocationSource = new MyLocationSource(this.getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();

		// start listening to my location
		this._myLocationSource.activate(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// stop listening to my location
		this._myLocationSource.deactivate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// the map state manager is shared: stop answering its mode changes
		this._mapStateManager.removeMapStateListener(this._mapStateListener);
		// and stop the map's refresh timer, which the map started once it was ready
		if (this._timer != null) this._timer.cancel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this._rootView = inflater.inflate(R.layout.fragment_map, container, false);
		this.setUpMapIfNeeded();
		return _rootView;
	}

	/**
	 * sets up mapview
	 */
	private void setUpMapIfNeeded() {

		if (_map == null) {
			// request map (async)
			SupportMapFragment mapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map);
			mapFragment.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {

					// store map reference
					_map = googleMap;

					// setMyLocationEnabled is called only when both location permissions are
					// granted; otherwise the blue dot stays off.
					if (ContextCompat.checkSelfPermission(_activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
							ContextCompat.checkSelfPermission(_activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

						// activate my location on map (blue dot)
						_map.setMyLocationEnabled(true);
					}

					// set our own source to get the current location of the user
					_map.setLocationSource(new MyLocationSource(getActivity()));

					// set other properties of the map
					_map.getUiSettings().setCompassEnabled(true);

					// add a listener to switch to fixed map mode if user touches map
					_map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
						@Override
						public void onMapClick(LatLng latLng) {
							Log.d(TAG, "Map touch detected!");
							_mapStateManager.setState(MapStateManager.MAPSTATE_MANUAL);
						}
					});

					// create and set an info window adapter (will be used to show the emergency details)
					EmergencyInfoWindow emergencyInfoWindow = new EmergencyInfoWindow(getActivity(), _selectedEmergency, _map);
					_map.setInfoWindowAdapter(emergencyInfoWindow);

					// add listener to hide info window when it is clicked
					_map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick(Marker marker) {
							marker.hideInfoWindow();
						}
					});

					//call update method
					refreshMap();

					// install a timer to update the map once every 1 seconds
					(_timer = new Timer()).scheduleAtFixedRate(new TimerTask() {
						@Override
						public void run() {
							_activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									refreshMap();
								}
							});
						}
					}, 1000, 1000);
				}
			});
		}
	}

	/**
	 * Sets the emergency to display
	 * 
	 * @param e
	 *            the emergency
	 */
	public void setEmergency(Emergency e) {
		this._selectedEmergency = e;
		if (_map != null) this.refreshMap();
	}

	/**
	 * Updates the map (changes map view etc.)
	 */
	protected void refreshMap() {

		// don't touch anything if the map is null or the user has manually overriden the map view (fixed mode)
		if (this._map == null || this._mapStateManager.getState() == MapStateManager.MAPSTATE_MANUAL) return;

		// initialize map for emergency
		if (this._selectedEmergency != null && this._emergencyMarker == null) {

			// clear any old data
			_map.clear();

			// create a marker for the emergency
			MarkerOptions emergencyMarkerOptions = new MarkerOptions();

			// set basic properties
			emergencyMarkerOptions.position(_selectedEmergency.getLatLng());
			emergencyMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.firemarker));
			// The bottom centre of the icon sits on the emergency position.
			emergencyMarkerOptions.anchor(0.5f, 1);

			// add it to the map and store a reference to the marker
			this._emergencyMarker = this._map.addMarker(emergencyMarkerOptions);

			// set click listener
			_map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					// disable following mode and return false to allow default map state changes
					_mapStateManager.setState(MapStateManager.MAPSTATE_MANUAL);
					// Returning false keeps the map's default handling, such as showing the info
					// window.
					return false;
				}
			});

			// set click listener for my location toggle button
			_map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
				@Override
				public boolean onMyLocationButtonClick() {
					// disable following mode and return false to allow defaulit map state changes
					_mapStateManager.setState(MapStateManager.MAPSTATE_MANUAL);
					return false;
				}
			});
		}

		// if there is nothing to display: move camera to default location of switzerland
		if (_selectedEmergency == null && _myLocation == null) {
			// Used when neither an emergency nor a location is known: zoom 7 over the given
			// centre.
			final CameraPosition cameraPosition = new CameraPosition(new LatLng(46.78212, 8.15978), 7, 0, 0);
			_map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		} else if (_myLocation == null) {
			// only the emergency is present, move the map to it
			_map.animateCamera(CameraUpdateFactory.newLatLngZoom(_selectedEmergency.getLatLng(), 16), ANIMATION_TIME, null);
		} else if (_selectedEmergency == null) {
			// only my location is present, move the map to it
			_map.animateCamera(CameraUpdateFactory.newLatLngZoom(_myLocation, 16), ANIMATION_TIME, null);
		} else {
			// move the map so both the emergency and my position are visible
			LatLngBounds.Builder builder = LatLngBounds.builder();
			builder.include(this._myLocation);
			builder.include(this._selectedEmergency.getLatLng());
			_map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), MAP_PADDING), ANIMATION_TIME, null);
		}
	}

	/**
	 * Toggles map mode between normal and satellite image
	 */
	public void toggleMapMode() {
		if (_map == null)
			return;

		// Any type other than hybrid, such as satellite or terrain, switches to hybrid.
		if (_map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
			_map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			Toast.makeText(_activity, _activity.getResources().getString(R.string.activity_map_msg_maptype_standard), Toast.LENGTH_SHORT).show();
		} else {
			_map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			Toast.makeText(_activity, _activity.getResources().getString(R.string.activity_map_msg_maptype_satellite), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Toggles traffic mode on and off
	 */
	public void toggleTrafficMode() {

		if (_map == null)
			return;

		if (_map.isTrafficEnabled()) {
			_map.setTrafficEnabled(false);
			Toast.makeText(_activity, _activity.getResources().getString(R.string.activity_map_msg_trafficmode_disabled), Toast.LENGTH_SHORT).show();
		} else {
			_map.setTrafficEnabled(true);
			Toast.makeText(_activity, _activity.getResources().getString(R.string.activity_map_msg_trafficmode_enabled), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d(TAG, "Received a new Location: " + location.getLatitude() + " / " + location.getLongitude());
		// Each fix refreshes at once instead of waiting for the next timer tick.
		this._myLocation = new LatLng(location.getLatitude(), location.getLongitude());
		this.refreshMap();
	}

}
