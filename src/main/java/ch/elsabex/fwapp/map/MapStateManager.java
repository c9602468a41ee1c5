package ch.elsabex.fwapp.map;

import java.util.HashSet;
import java.util.Set;

/**
 * Manager class, to propagate different states to a map view
 */
public class MapStateManager {

	//fields for the singleton pattern
	private static MapStateManager singleton = new MapStateManager();

	//private fields
	private Set<IMapStateListener> _listeners;
	/**
	 * Holds one of the MAPSTATE_ constants and starts as MAPSTATE_AUTO.
	 */
	private int _currentState;

	//constants
	public static final int MAPSTATE_AUTO = 1000;
	public static final int MAPSTATE_MANUAL = 1001;

	/**
	 * constructor
	 */
	private MapStateManager() {
		_listeners = new HashSet<IMapStateListener>();
		_currentState = MAPSTATE_AUTO;
	}

	/**
	 * @return singleton instance
	 */
	public synchronized static MapStateManager getInstance() {
		// The instance is created eagerly when the class loads, so this never returns null.
		return singleton;
	}

	/**
	 * sets the next state (from auto to manual or vv)
	 */
	public void setNextState() {
		switch(_currentState) {
			case MAPSTATE_AUTO: setState(MAPSTATE_MANUAL); break;
			case MAPSTATE_MANUAL: setState(MAPSTATE_AUTO); break;
			// An unknown current state is left unchanged.
			default:
		}
	}

	/**
	 * sets the state
	 * @param newState the new state
	 */
	public void setState(int newState) {
		// Setting the same state is a no-op, so listeners only hear real transitions.
		if(_currentState==newState) return;
		
		int oldState = _currentState;
		_currentState = newState;
		notifyListeners(oldState, newState);
	}

	/**
	 * @return the current state
	 */
	public int getState() {
		return _currentState;
	}

	public void addMapStateListener(IMapStateListener listener) {
		// Listeners are kept in a HashSet, so adding one twice has no effect and the notification
		// order is unspecified.
		_listeners.add(listener);
	}

	public void removeMapStateListener(IMapStateListener listener) {
		_listeners.remove(listener);
	}

	private void notifyListeners(int oldState, int newState) {
		for (IMapStateListener listener : _listeners) {
			listener.mapStateChanged(oldState, newState);
		}
	}
}
