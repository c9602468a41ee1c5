package ch.elsabex.fwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ch.elsabex.fwapp.data.Emergency;
import ch.elsabex.fwapp.data.EmergencyDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ActMainTest {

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

		ActMain activity = Robolectric.buildActivity(ActMain.class).setup().get();
		ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, list.getChildCount());
		View first = list.getChildAt(0);
		assertEquals("Verkehrsunfall , Einheit: FW Aarau", ((TextView) first.findViewById(R.id.toptext)).getText().toString());
		assertEquals("Bahnhofstrasse 1, 5000 Aarau", ((TextView) first.findViewById(R.id.bottomtext1)).getText().toString());
		assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(1600000000000L)),
				((TextView) first.findViewById(R.id.bottomtext2)).getText().toString());
		assertEquals("Brand", ((TextView) list.getChildAt(1).findViewById(R.id.toptext)).getText().toString());

		list.performItemClick(first, 0, list.getItemIdAtPosition(0));
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActMap.class.getName(), map.getComponent().getClassName());
		assertEquals(newest, map.getLongExtra(FragmentMap.ARG_ITEM_ID, -1));

		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.getItem(0));
		assertEquals(ActMonitoredNumbers.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel(ActMain.CHANNEL_1_ID));
		assertEquals(Arrays.asList(Manifest.permission.RECEIVE_SMS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
				Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
	}
}
