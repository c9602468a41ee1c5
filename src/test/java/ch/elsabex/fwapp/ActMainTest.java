/*
 * Robolectric test of the main screen. Two stored emergencies must be listed newest first with
 * their formatted rows, and a tap must start ActMap with the tapped emergency's id. The only menu
 * entry must start ActMonitoredNumbers, and a resume must pick up rows stored in the meantime.
 * Start-up must also create the alarm channel and request the three permissions.
 */
package ch.elsabex.fwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ch.elsabex.fwapp.data.Emergency;
import ch.elsabex.fwapp.data.EmergencyDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ActMainTest {

	/**
	 * Stores one emergency through its own short-lived data source and returns the new row id; the
	 * time is given in epoch seconds and multiplied by 1000 for Date.
	 */
	private long store(String eventType, String unit, String street, String city, long seconds) {
		EmergencyDataSource source = new EmergencyDataSource(RuntimeEnvironment.getApplication());
		source.open();
		Emergency e = source.create(new Date(seconds * 1000), eventType, street, city, false, null, "raw", unit, null, null, null, null);
		source.close();
		return e.getId();
	}

	@Test
	public void startListsEmergenciesNewestFirstAndLeadsToTheOtherScreens() {
		store("Brand", null, "Rathausplatz", "5000 Aarau", 1500000000L);
		long newest = store("Verkehrsunfall", "FW Aarau", "Bahnhofstrasse 1", "5000 Aarau", 1600000000L);

		ActivityController<ActMain> controller = Robolectric.buildActivity(ActMain.class).setup();
		ActMain activity = controller.get();
		ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		// A unit adds ", Einheit: " and the unit to the top text, while the row without one shows
		// only the event type; the 1600000000 s entry comes first because it is newer.
		assertEquals("Verkehrsunfall , Einheit: FW Aarau | Bahnhofstrasse 1, 5000 Aarau | " + df.format(new Date(1600000000000L)) + "\n"
				+ "Brand | Rathausplatz, 5000 Aarau | " + df.format(new Date(1500000000000L)) + "\n", RunApp.rows(activity));

		View first = list.getChildAt(0);
		// Position 0 is the newest row, so its item id must equal the id of the emergency stored
		// last.
		list.performItemClick(first, 0, list.getItemIdAtPosition(0));
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActMap.class.getName(), map.getComponent().getClassName());
		assertEquals(newest, map.getLongExtra(FragmentMap.ARG_ITEM_ID, -1));

		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.getItem(0));
		assertEquals(ActMonitoredNumbers.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// the list is fetched anew when the screen shows again
		store("Brand", null, "Kettenbrücke", "5000 Aarau", 1700000000L);
		// Pausing and then resuming runs onResume, which fetches the cursor anew and so puts the
		// 1700000000 s entry on top.
		controller.pause().resume();
		assertTrue(RunApp.rows(activity).startsWith("Brand | Kettenbrücke, 5000 Aarau"));

		assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel(ActMain.CHANNEL_1_ID));
		assertEquals(Arrays.asList(Manifest.permission.RECEIVE_SMS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
				Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
	}
}
