package ch.elsabex.fwapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ch.elsabex.fwapp.data.MonitoredNumberDataSource;

import com.android.internal.telephony.gsm.SmsMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here (see README): launches the manifest's launcher
 * activity and, given -Dsender, -Dparser and -Dsms, stores the sender as a monitored number,
 * delivers the text as the phone's SMS_RECEIVED broadcast, and prints the notification and the
 * rows of the main list. Surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	/** The phone's broadcast of an incoming SMS from sender with this text. */
	static Intent smsReceived(String sender, String text) {
		byte[] tpdu = SmsMessage.getDeliverPdu(null, sender, text, System.currentTimeMillis()).encodedMessage;
		byte[] pdu = new byte[tpdu.length + 1]; // a leading 0: no service centre address
		System.arraycopy(tpdu, 0, pdu, 1, tpdu.length);
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp");
	}

	/** The rows that the main list shows, one line each: top text | address | date. */
	static String rows(Activity main) {
		ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		ListAdapter adapter = list.getAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			ViewGroup row = (ViewGroup) adapter.getView(i, null, list);
			rows.append(text(row, R.id.toptext)).append(" | ").append(text(row, R.id.bottomtext1)).append(" | ").append(text(row, R.id.bottomtext2)).append('\n');
		}
		return rows.toString();
	}

	private static String text(ViewGroup row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Started " + launch.getComponent().getClassName());

		String sender = System.getProperty("sender");
		if (sender != null) {
			MonitoredNumberDataSource numbers = new MonitoredNumberDataSource(context);
			numbers.open();
			numbers.create("Start", sender, Integer.parseInt(System.getProperty("parser", "0")));
			numbers.close();
			context.sendBroadcast(smsReceived(sender, System.getProperty("sms", "")));
			shadowOf(Looper.getMainLooper()).idle();
		}

		NotificationManager manager = context.getSystemService(NotificationManager.class);
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			System.out.println("Notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
			// a tap on it opens the main screen anew
			Intent tap = shadowOf(n.contentIntent).getSavedIntent();
			main = Robolectric.buildActivity(Class.forName(tap.getComponent().getClassName()).asSubclass(Activity.class), tap).setup().get();
		}
		System.out.print("Rows:\n" + rows(main));
	}
}
