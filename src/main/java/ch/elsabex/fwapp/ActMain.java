/*
 * Shows the stored emergencies as a list and opens ActMap for a tapped row or ActMonitoredNumbers
 * from the options menu. onCreate sets up the alarm notification channel, asks for the SMS and
 * location permissions, and opens one EmergencyDataSource that stays open until onDestroy. It also
 * binds an EmergencyAdapter that starts empty, and onResume gives the adapter a fresh cursor from
 * that source. The channel setup is public and static and needs only a Context, so code outside
 * this activity can call it.
 */
package ch.elsabex.fwapp;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ch.elsabex.fwapp.data.EmergencyDataSource;
import ch.elsabex.fwapp.gui.EmergencyAdapter;

/**
 * Main screen: lists the stored emergencies, newest first, and leads to the map and to the
 * monitored numbers.
 */
public class ActMain extends FragmentActivity {

	/**
	 * Id that ties posted alarm notifications to the channel created below.
	 */
	public static final String CHANNEL_1_ID = "alarm_channel";
	/**
	 * In the platform's vibration format: wait 0 ms, vibrate 1000 ms, pause 500 ms, vibrate 1000
	 * ms.
	 */
	public static final long[] vibrationPattern = {0, 1000, 500, 1000};
	public static final Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

	protected EmergencyDataSource _dataSource;
	protected EmergencyAdapter _adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createNotificationChannel(this);
		ActivityCompat.requestPermissions(this, new String[]{
				Manifest.permission.RECEIVE_SMS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
		}, 1);

		// Every cursor the adapter gets in onResume comes from this source, so it must be open
		// before the first resume.
		_dataSource = new EmergencyDataSource(this);
		_dataSource.open();
		// Starts with no cursor, so rows appear only once onResume supplies one.
		_adapter = new EmergencyAdapter(this, null, 0);

		ListView list = new ListView(this);
		list.setAdapter(_adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// id is the row's _id column, the emergency's id
				startActivity(new Intent(ActMain.this, ActMap.class).putExtra(FragmentMap.ARG_ITEM_ID, id));
			}
		});
		setContentView(list);
	}

	@Override
	protected void onResume() {
		// changeCursor closes the cursor it replaces, so repeated resumes leave no old cursors
		// open.
		super.onResume();
		// an SMS may have stored an emergency while the screen was away
		_adapter.changeCursor(_dataSource.cursorFetchAll());
	}

	@Override
	protected void onDestroy() {
		// Detaching the cursor closes it before its database source is closed on the next line.
		_adapter.changeCursor(null);
		_dataSource.close();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.monitored_numbers_title);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any selected item opens the numbers screen, because the menu above holds only one item.
		startActivity(new Intent(this, ActMonitoredNumbers.class));
		return true;
	}

	/**
	 * Creates the channel of the alarm notifications from Android 8 on; creating it again changes
	 * nothing.
	 */
	public static void createNotificationChannel(Context context) {
		// Notification channels exist only from API 26 (O) on, so below that nothing is created.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
		// IMPORTANCE_HIGH lets an alarm make sound and show as a heads-up notification.
		NotificationChannel channel = new NotificationChannel(CHANNEL_1_ID, context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_HIGH);
		channel.enableVibration(true);
		channel.setVibrationPattern(vibrationPattern);
		channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
		context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
	}
}
