/*
 * Robolectric tests of incoming SMS handling. Broadcasts built by RunApp.smsReceived are sent and
 * the main looper is run so the receiver finishes. The tests then inspect stored emergencies,
 * posted notifications and open database file handles. One test expects a parsed alarm from a
 * monitored sender to become a notification and a main-list row, and one expects unmonitored,
 * inactive or unreadable messages to change nothing. A third checks the random emergency of
 * EmergencyManager.
 */
package ch.elsabex.fwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import ch.elsabex.fwapp.data.DbHelper;
import ch.elsabex.fwapp.data.Emergency;
import ch.elsabex.fwapp.data.EmergencyDataSource;
import ch.elsabex.fwapp.data.EmergencyManager;
import ch.elsabex.fwapp.data.MonitoredNumberDataSource;
import ch.elsabex.fwapp.data.parsers.Parser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsIntakeTest {

	private Context context;
	private MonitoredNumberDataSource numbers;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Opened for each test so that it can store the monitored numbers the broadcasts are
		// matched against.
		numbers = new MonitoredNumberDataSource(context);
		numbers.open();
	}

	private void receive(String sender, String text) {
		context.sendBroadcast(RunApp.smsReceived(sender, text));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Notification> notifications() {
		return shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	private int storedEmergencies() {
		EmergencyDataSource source = new EmergencyDataSource(context);
		source.open();
		int count = source.getAllEmergencies().size();
		source.close();
		return count;
	}

	@Test
	public void alarmFromMonitoredSenderIsStoredListedAndNotified() throws Exception {
		numbers.create("FW Aarau", "+41 79 123 45 67", Parser.AG_FIRE);
		// The sender arrives in local form, 0791234567, yet matches the number stored as +41 79
		// 123 45 67.
		receive("0791234567", "01.02.2024 12:30; Nachalarmierung, Brand, 5000 Aarau, Bahnhofstrasse 12");

		Notification n = notifications().get(0);
		// The title joins the event type and the alarm kind, and the text joins street and city.
		assertEquals("Brand Nachalarmierung", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Bahnhofstrasse 12, 5000 Aarau", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(ActMain.CHANNEL_1_ID, n.getChannelId());
		assertEquals(R.drawable.notification, n.getSmallIcon().getResId());
		assertEquals(ActMain.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		assertEquals("Brand | Bahnhofstrasse 12, 5000 Aarau | 01.02.2024 12:30:00\n", RunApp.rows(main));
	}

	/** Handles of this process open on the app's database file. */
	private long openDatabaseHandles() throws IOException {
		long handles = 0;
		// Each entry of /proc/self/fd is a symbolic link to the file that descriptor has open, so
		// this count works only on Linux.
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds) {
				try {
					// Reading a descriptor that was closed after it was listed throws, and that
					// descriptor is skipped.
					if (Files.readSymbolicLink(fd).equals(context.getDatabasePath(DbHelper.DB_NAME).toPath())) handles++;
				} catch (IOException closedMeanwhile) {
				}
			}
		}
		return handles;
	}

	@Test
	public void unmonitoredInactiveOrUnparsableChangeNothing() throws Exception {
		numbers.create("Aktiv", "+41 79 123 45 67", Parser.BL_FIRE);
		// A new number starts active, so one toggle makes this one inactive.
		numbers.toggleActiveStateById(numbers.create("Inaktiv", "+41 78 765 43 21", Parser.AG_FIRE).getId());
		String alarm = "01.02.2024 12:30; Brand, 5000 Aarau, Bahnhofstrasse 12";

		long handles = openDatabaseHandles();
		receive("+41765551234", alarm);
		// 0787654321 matches the inactive number; the last message comes from the active number
		// but is not an alarm its parser reads.
		receive("0787654321", alarm);
		receive("+41791234567", "Probealarm");

		assertEquals(0, storedEmergencies());
		assertTrue(notifications().isEmpty());
		// each broadcast closes the numbers it opened
		assertEquals(handles, openDatabaseHandles());
	}

	@Test
	public void randomEmergencyIsStoredAndNotified() {
		Emergency e = EmergencyManager.getInstance().addRandomEmergency(context);

		assertEquals(1, storedEmergencies());
		Notification n = notifications().get(0);
		assertEquals("Brand", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(Arrays.asList("Musterweg 1, 1234 Musterdorf", "Rathausplatz, 5000 Aarau", "Kettenbrücke, 5000 Aarau")
				.contains(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
		// The random emergency has one of three addresses, and the notification text must belong
		// to the emergency actually returned.
		assertEquals(e.getStreet() + ", " + e.getCity(), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
