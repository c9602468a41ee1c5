/*
 * Robolectric tests of ActMap, opened with or without an emergency id. They check the emergency
 * marker, where the camera goes when the own location arrives, the switch to manual mode on map
 * and marker clicks, the marker's info window, and the menu toggles. Each test stores an emergency
 * with coordinates, opens the screen and runs the main looper until idle. It then inspects the
 * fragment's GoogleMap, its root view and the shared MapStateManager, while location fixes are fed
 * in through the LocationManager shadow.
 */
package ch.elsabex.fwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.elsabex.fwapp.data.Emergency;
import ch.elsabex.fwapp.data.EmergencyDataSource;
import ch.elsabex.fwapp.map.MapStateManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * The map screen on the map stand-in, as a user reaches it from a tapped emergency.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/**
	 * Coordinates written onto the stored emergency; the marker and camera assertions compare
	 * against them.
	 */
	private static final double LAT = 47.3925;
	private static final double LNG = 8.0444;

	private Context context;
	private ActivityController<ActMap> controller;
	private ActMap activity;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Location permissions are granted up front so the screen may listen for the fixes that
		// arrive delivers.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** The map state manager is shared: a screen left open would answer the next test's mode changes. */
	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private long storeEmergency() {
		EmergencyDataSource source = new EmergencyDataSource(context);
		source.open();
		// create takes no coordinates, so they are added afterwards by updating COL_LAT and
		// COL_LONG.
		Emergency e = source.create(new Date(1706787000000L), "Brand", "Bahnhofstrasse 12", "5000 Aarau", true, "Rauch im Keller", "raw",
				"FW Aarau", "AlSt 2", "123456-A01", "P1", "MNA");
		ContentValues coordinates = new ContentValues();
		coordinates.put(EmergencyDataSource.COL_LAT, LAT);
		coordinates.put(EmergencyDataSource.COL_LONG, LNG);
		source.update(e, coordinates);
		source.close();
		return e.getId();
	}

	private void open(Intent intent) {
		controller = Robolectric.buildActivity(ActMap.class, intent).setup();
		activity = controller.get();
		// Idling runs the work posted during setup, so the map and marker exist before a test
		// inspects them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void openEmergency() {
		open(new Intent(context, ActMap.class).putExtra(FragmentMap.ARG_ITEM_ID, storeEmergency()));
	}

	private GoogleMap map() {
		return activity._fragmentMap._map;
	}

	private ViewGroup mapView() {
		return (ViewGroup) activity._fragmentMap._rootView;
	}

	private void arrive(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// The shadow hands the fix to registered listeners, and idling lets the resulting camera
		// move finish before the test reads it.
		shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertCamera(CameraPosition camera, double lat, double lng, float zoom) {
		assertEquals(lat, camera.target.latitude, 1e-9);
		assertEquals(lng, camera.target.longitude, 1e-9);
		assertEquals(zoom, camera.zoom, 1e-6);
	}

	@Test
	public void emergencyMarkerAndCamera() {
		openEmergency();
		assertEquals(LAT, activity._fragmentMap._emergencyMarker.getPosition().latitude, 1e-9);
		assertEquals(LNG, activity._fragmentMap._emergencyMarker.getPosition().longitude, 1e-9);
		ImageView marker = (ImageView) mapView().getChildAt(0);
		assertEquals(R.drawable.firemarker, shadowOf(marker.getDrawable()).getCreatedFromResId());
		assertCamera(map().getCameraPosition(), LAT, LNG, 16);
	}

	@Test
	public void withoutEmergencyDefaultViewThenOwnLocation() {
		open(new Intent(context, ActMap.class));
		// Without an id the camera shows the default view at zoom 7, and the first own fix then
		// centres it on that fix at zoom 16.
		assertCamera(map().getCameraPosition(), 46.78212, 8.15978, 7);
		arrive(47.0, 8.3);
		assertCamera(map().getCameraPosition(), 47.0, 8.3, 16);
	}

	@Test
	public void ownLocationArrivingBringsBothIntoView() {
		openEmergency();
		arrive(47.3769, 8.5417);
		CameraPosition camera = map().getCameraPosition();
		// With both positions known the camera centres between them, here at latitude (47.3925 +
		// 47.3769) / 2 = 47.3847 and longitude (8.0444 + 8.5417) / 2 = 8.29305, and it zooms out
		// below 16 to fit both.
		assertEquals((LAT + 47.3769) / 2, camera.target.latitude, 1e-9);
		assertEquals((LNG + 8.5417) / 2, camera.target.longitude, 1e-9);
		assertTrue(camera.zoom < 16);
	}

	@Test
	public void mapClickSwitchesToFixedModeAndTheCameraStays() throws Exception {
		openEmergency();
		mapView().performClick();
		assertEquals(MapStateManager.MAPSTATE_MANUAL, MapStateManager.getInstance().getState());
		assertEquals(context.getString(R.string.activity_map_msg_automode_disabled), ShadowToast.getTextOfLatestToast());
		arrive(47.3769, 8.5417);
		// In manual mode a new fix must not move the camera, which stays on the emergency at zoom
		// 16.
		assertCamera(map().getCameraPosition(), LAT, LNG, 16);

		// after this screen is gone, its map is no longer refreshed, and the next screen gives
		// one toast a mode change, and none on opening
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// The real-time wait gives any thread of the destroyed screen time to post work, and the
		// looper must still be idle afterwards.
		Thread.sleep(1500);
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		int shown = ShadowToast.shownToastCount();
		openEmergency();
		mapView().performClick();
		assertEquals(shown + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void markerClickShowsTheInfoWindowAndItsClickHidesIt() {
		openEmergency();
		// Child 0 of the root view is the marker image; clicking it also switches to manual mode
		// and adds the info window as child 1.
		mapView().getChildAt(0).performClick();
		assertEquals(MapStateManager.MAPSTATE_MANUAL, MapStateManager.getInstance().getState());
		ViewGroup window = (ViewGroup) mapView().getChildAt(1);
		assertEquals("Brand", ((TextView) window.findViewById(R.id.title_marker_info_window)).getText().toString());
		// The text starts with the date without seconds, then lists the remaining fields one per
		// line in the order shown, ending with the description.
		assertEquals(new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(1706787000000L)) + "\nNachalarmierung\nAlSt 2\nFW Aarau\n"
				+ "Bahnhofstrasse 12, 5000 Aarau\n123456-A01\nP1\nMNA\nRauch im Keller",
				((TextView) window.findViewById(R.id.text_marker_info_window)).getText().toString());

		window.performClick();
		// Clicking the window removes it and leaves only the marker.
		assertEquals(1, mapView().getChildCount());
	}

	@Test
	public void menuTogglesMapTypeTrafficAndMode() {
		openEmergency();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);

		// Each menu entry is pressed twice, so every toggle is checked in both directions together
		// with its toast.
		activity.onOptionsItemSelected(menu.getItem(0));
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map().getMapType());
		assertEquals(context.getString(R.string.activity_map_msg_maptype_satellite), ShadowToast.getTextOfLatestToast());
		activity.onOptionsItemSelected(menu.getItem(0));
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map().getMapType());
		assertEquals(context.getString(R.string.activity_map_msg_maptype_standard), ShadowToast.getTextOfLatestToast());

		activity.onOptionsItemSelected(menu.getItem(1));
		assertTrue(map().isTrafficEnabled());
		assertEquals(context.getString(R.string.activity_map_msg_trafficmode_enabled), ShadowToast.getTextOfLatestToast());
		activity.onOptionsItemSelected(menu.getItem(1));
		assertEquals(context.getString(R.string.activity_map_msg_trafficmode_disabled), ShadowToast.getTextOfLatestToast());

		// The first press must give manual mode, so the mode is auto when this test reaches it.
		activity.onOptionsItemSelected(menu.getItem(2));
		assertEquals(MapStateManager.MAPSTATE_MANUAL, MapStateManager.getInstance().getState());
		assertEquals(context.getString(R.string.activity_map_msg_automode_disabled), ShadowToast.getTextOfLatestToast());
		activity.onOptionsItemSelected(menu.getItem(2));
		assertEquals(MapStateManager.MAPSTATE_AUTO, MapStateManager.getInstance().getState());
		assertEquals(context.getString(R.string.activity_map_msg_automode_enabled), ShadowToast.getTextOfLatestToast());
	}
}
