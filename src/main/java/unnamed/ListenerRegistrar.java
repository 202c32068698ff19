/*
 * Registers a DeviceEventMonitor, a DeviceAppFocus and an AdEventBus with the given
 * ListenerRegistry, in that order; the game-flow method leaves its dispatcher unchanged.
 */
package unnamed;

import com.evtetec.GameApp.Device.Event.DeviceAppFocus;
import com.evtetec.GameApp.Device.Event.DeviceEventMonitor;

public final class ListenerRegistrar {

	public static final void registerDeviceListeners( ListenerRegistry broker ) {
		broker.registerListener( new DeviceEventMonitor() ) ;
		broker.registerListener( new DeviceAppFocus() ) ;
		broker.registerListener( new AdEventBus() ) ;
	}
	
	public static final void registerGameFlowListeners( GameFlowDispatcher broker ) {
	}
}
