/*
 * Watches the battery level while the app is resumed and broadcasts low and recovered battery
 * states, plus a low-memory code, to attached I_DeviceEventEarlobe listeners. A static reference
 * set in the constructor lets other code reach the instance through GetDeviceManager. The battery
 * receiver is registered on resume and unregistered on pause, with a flag so that repeated calls
 * of either do nothing; startup and shutdown do nothing. The receiver turns each battery broadcast
 * into a fraction and raises events only when it crosses the thresholds.
 */
package com.evtetec.GameApp.Device.Event;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.App.Lifecycles.I_AppFlowEarlobe;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceMonitorManager  implements I_AppFlowEarlobe
{
	public static final int 					DEVICE_BATTERY_LOW 		= 100;
	public static final int 					DEVICE_BATTERY_OKAY 		= 101;
	/**
	 * Raised only by callers of ShoutEvent; nothing in this class detects low memory.
	 */
	public static final int 					DEVICE_MEMORY_LOW 		= 200;

	
	private static DeviceMonitorManager			self					= null;
	
	private final BatteryMonitor				batteryMonitor			= new BatteryMonitor();
	private boolean 							isBatMonRegistered		= false;
	
	private final ArrayList<I_DeviceEventEarlobe> 
												earList					= new ArrayList<I_DeviceEventEarlobe>();
	
	private final Logger						log		= LoggerFactory.getLogger(getClass());
	
	
	public DeviceMonitorManager()
	{
		self	= this;
	}

	
	public static DeviceMonitorManager GetDeviceManager()
	{
		return self;
	}
	
	
	public void AttachEarlobe(I_DeviceEventEarlobe earlobe)
	{
		if (earlobe == null) { log.warn("Attempt to attach a null earlobe - ignored"); return; }
		log.trace("Attaching Earlobe: " + earlobe.getClass());
		earList.add(earlobe);
	}
	
	public void DetachEarlobe(I_DeviceEventEarlobe earlobe)
	{
		if (earlobe == null) { return; }
		log.trace("Detaching Earlobe: " + earlobe.getClass());
		earList.remove(earlobe);
	}

	
	public void ShoutEvent(int eventNum)
	{
		int nums	= earList.size();
		for (int i=0; i < nums; i++) { 
			I_DeviceEventEarlobe	scan		= earList.get(i);
			
			switch (eventNum) { 
				case DEVICE_BATTERY_LOW:
					log.trace("Shout out: Device Low Battery");
					scan.DeviceEvent_LowBattery(true);
					break;
				case DEVICE_BATTERY_OKAY:
					log.trace("Shout out: Device Okay Battery");
					scan.DeviceEvent_LowBattery(false);
					break;
				case DEVICE_MEMORY_LOW:
					log.trace("Shout out: Device Low Memory");
					scan.DeviceEvent_LowMemory();
					break;	
				default:
					log.warn("Unrecognized Device Event");
					break;
			}
		}
	}
	
	
	@Override
	public void AppFlow_Startup()
	{
	}

	
	@Override
	public void AppFlow_Shutdown()
	{
	}

	
	@Override
	public void AppFlow_AppPause()
	{
		UnregisterBatManMon();
	}
	
	
	@Override
	public void AppFlow_AppResume()
	{
		RegisterBatManMon();
	}

	
	
    private class BatteryMonitor extends BroadcastReceiver { 
    	/**
    	 * Starts false, so the first broadcast can only report a low battery, never a recovery.
    	 */
    	private boolean 				wasLow		= false; 
    	
    	/**
    	 * Low fires below 5% and okay only above 10%, so a level wobbling between them raises
    	 * nothing; for example, 4/100 reports low, a later 8/100 stays low, and 11/100 reports
    	 * okay.
    	 */
    	private static final float 		THRESH_LOW	= 0.05f; 
    	private static final float 		THRESH_OKAY	= 0.10f; 

    	
        @Override
        public void onReceive(Context ctx, Intent intent) { 
         	int 	level 		= intent.getIntExtra( BatteryManager.EXTRA_LEVEL, -1 ); 
         	int 	scale 		= intent.getIntExtra( BatteryManager.EXTRA_SCALE, -1 ); 
         	// Dividing level by scale gives a fraction, not a percentage: level 40 with scale 100
         	// yields 0.40, which is compared directly to the thresholds.
         	float 	levelPercent = (float)level / (float)scale; 

 			if (wasLow && (levelPercent > THRESH_OKAY)) { 
 				wasLow		= false; 
 				ShoutEvent(DEVICE_BATTERY_OKAY); 
 				
			} else 	if (!wasLow && (levelPercent < THRESH_LOW)) { 
				wasLow		= true; 
				ShoutEvent(DEVICE_BATTERY_LOW); 
			}
         } 
    };
    
    
	private void RegisterBatManMon() {
		// The flag prevents registering twice on repeated resumes. It also prevents unregistering
		// a receiver that Android no longer holds, which throws IllegalArgumentException.
		if (isBatMonRegistered) { return; }
		Activity	activity	= BaseActivity.GetActivity();
		
	    // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
	    // right after registering.
	    IntentFilter  	intentFilter  = new IntentFilter( Intent.ACTION_BATTERY_CHANGED ); 

	    activity.registerReceiver( batteryMonitor, intentFilter);
	    isBatMonRegistered		= true;
	}
	
	
	private void UnregisterBatManMon() {
		if (!isBatMonRegistered) { return; }
		Activity 	activity	= BaseActivity.GetActivity();
	    activity.unregisterReceiver( batteryMonitor);
	    isBatMonRegistered		= false;
	}
}
