/*
 * Callback that receives the previous and the new map state after each change.
 */
package ch.elsabex.fwapp.map;

public interface IMapStateListener {
	
	public void mapStateChanged(int oldState, int newState);
}
