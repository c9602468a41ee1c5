/*
 * Shows FragmentMonitoredNumbers across the whole screen.
 */
package ch.elsabex.fwapp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts FragmentMonitoredNumbers in the activity's content view.
 */
public class ActMonitoredNumbers extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a saved state the fragment manager restores the existing fragment, so adding
		// another would stack two.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentMonitoredNumbers()).commit();
		}
	}
}
