/*
 * Puts a FragmentMap into the activity's content view and hands it the intent's extras as
 * arguments. Three options-menu entries are routed from here: the map type and traffic toggles go
 * to the fragment, while the mode entry advances the shared MapStateManager singleton.
 */
package ch.elsabex.fwapp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import ch.elsabex.fwapp.map.MapStateManager;

/**
 * Hosts FragmentMap for the emergency whose id the intent carries in FragmentMap.ARG_ITEM_ID.
 */
public class ActMap extends FragmentActivity {

	protected static final int MENU_MAP_TYPE = 1;
	protected static final int MENU_TRAFFIC = 2;
	protected static final int MENU_MAP_STATE = 3;

	protected FragmentMap _fragmentMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the fragment manager restores the fragment itself, so it is looked up
		// first and a new one is added only when none exists.
		_fragmentMap = (FragmentMap) getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (_fragmentMap == null) {
			_fragmentMap = new FragmentMap();
			Bundle args = getIntent().getExtras();
			// Without extras the fragment still gets an empty Bundle, and therefore no emergency
			// id.
			_fragmentMap.setArguments(args != null ? args : new Bundle());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, _fragmentMap).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_MAP_TYPE, Menu.NONE, R.string.menu_map_type);
		menu.add(Menu.NONE, MENU_TRAFFIC, Menu.NONE, R.string.menu_traffic);
		menu.add(Menu.NONE, MENU_MAP_STATE, Menu.NONE, R.string.menu_map_state);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_MAP_TYPE:
				_fragmentMap.toggleMapMode();
				return true;
			case MENU_TRAFFIC:
				_fragmentMap.toggleTrafficMode();
				return true;
			case MENU_MAP_STATE:
				MapStateManager.getInstance().setNextState();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
