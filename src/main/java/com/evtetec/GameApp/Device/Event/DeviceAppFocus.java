/*
 * Tracks whether the activity window has focus and passes focus changes on to attached
 * I_DeviceFocusEarlobe listeners, such as the audio coordinator. The activity reports changes
 * through the static ActivityReports_FocusChanged, which reaches the instance through a static
 * reference set in the constructor and cleared on shutdown. Repeated reports of the same state are
 * dropped. A loss also asks the game, through a bridge created at startup, to show its pause menu.
 * A screen-lock receiver is registered between AppFlow_Startup and AppFlow_Shutdown but only logs
 * what it receives.
 */
package com.evtetec.GameApp.Device.Event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.App.Lifecycles.I_AppFlowEarlobe;
import com.evtetec.GameLib.Bridge.AppEvents.BridgeAppFocusEvents;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceAppFocus  implements I_AppFlowEarlobe
{
	private static final int			SHOUT_FOCUS_GAIN			= 100;
	private static final int			SHOUT_FOCUS_LOST			= 101;
	
	private static final Logger			log							= LoggerFactory.getLogger(DeviceAppFocus.class.getName());
	
	/**
	 * Holds the most recently constructed instance; it is null before construction and after
	 * AppFlow_Shutdown.
	 */
	private static DeviceAppFocus		self						= null;
	
	private final ArrayList<I_DeviceFocusEarlobe>	
										earList						= new ArrayList<I_DeviceFocusEarlobe>();
	
	
	private ScreenLockMonitor			monScreenLock;
	
	private boolean						flagCurrentlyHaveFocus		= false;
	
	private BridgeAppFocusEvents		bridgeAppFocus;
	
	
	
	public DeviceAppFocus()
	{
		self	= this;
	}

	
	
	public static DeviceAppFocus GetAppFocusManager()
	{
		return self;
	}
	
	
	public void AttachEarlobe(I_DeviceFocusEarlobe earlobe)
	{
		if (earlobe == null) { log.warn("Attempt to attach a null earlobe - ignored"); return; }
		log.trace("Attaching Earlobe: " + earlobe.getClass());
		earList.add(earlobe);
	}
	
	public void DetachEarlobe(I_DeviceFocusEarlobe earlobe)
	{
		if (earlobe == null) { return; }
		log.trace("Detaching Earlobe: " + earlobe.getClass());
		earList.remove(earlobe);
	}

	
	public void ShoutEvent(int eventNum)
	{
		int nums	= earList.size();
		// The count is read once, then each listener gets the event in attach order; an unknown
		// code logs a warning per listener.
		for (int i=0; i < nums; i++) {
			I_DeviceFocusEarlobe	scan		= earList.get(i);
			
			switch (eventNum) {
				case SHOUT_FOCUS_GAIN:
					log.trace("Shout out: Focus Gained: #" + i);
					scan.DeviceFocus_FocusGain();
					break;
				case SHOUT_FOCUS_LOST:
					log.trace("Shout out: Focus Lost: #" + i);
					scan.DeviceFocus_FocusLost();
					break;
				default:
					log.warn("Unrecognized Focus Event: " + eventNum);
					break;
			}
		}
	}
	
	
	
	
	public static void ActivityReports_FocusChanged(boolean hasFocus)
	{
		DeviceAppFocus	handler	= GetAppFocusManager();
		// Calls that arrive before construction or after shutdown are logged and dropped.
		if (handler == null) { log.warn("Received call but not yet ready"); return; }
		
		if (hasFocus) {
			handler.GainedFocus();
		} else {
			handler.LosingFocus();
		}			
	}

	
	
	private void GainedFocus()
	{
		// Duplicate reports stop here, so listeners see strictly alternating gain and loss events,
		// starting from no focus.
		if (flagCurrentlyHaveFocus) { return; }
		flagCurrentlyHaveFocus	= true;
		ShoutEvent(SHOUT_FOCUS_GAIN);
	}
	
	
	private void LosingFocus()
	{
		if (!flagCurrentlyHaveFocus) { return; }
		flagCurrentlyHaveFocus	= false;
		ShoutEvent(SHOUT_FOCUS_LOST);
		// Runs after the listeners, so audio is already stopped when the game is asked to pause;
		// bridgeAppFocus exists only between AppFlow_Startup and AppFlow_Shutdown.
		bridgeAppFocus.ToGame_AppFocusLostPleaseShowPauseMenu();
	}
	

	
	// Interface
	@Override
	public void AppFlow_Startup()
	{
		bridgeAppFocus	= new BridgeAppFocusEvents(this);
		
		// Monitor the screen locks
		monScreenLock	= new ScreenLockMonitor();
		// Registers the receiver with the current activity; Done, called from AppFlow_Shutdown,
		// unregisters it.
		monScreenLock.Init();
	}

	
	@Override
	public void AppFlow_Shutdown()
	{
		// Stop Monitoring
		monScreenLock.Done();
		monScreenLock		= null;	
		
		bridgeAppFocus.Bridge_Dispose();
		bridgeAppFocus		= null;
		
		self	= null;
	}

	
	@Override
	public void AppFlow_AppPause() {}
	
	
	@Override
	public void AppFlow_AppResume() {}

	

	
    /**
     * As an inner class it logs through the outer class's logger; it only records display and user
     * transitions and never changes the focus state.
     */
    public class ScreenLockMonitor extends BroadcastReceiver
	{
	    public void Init()
	    {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_USER_FOREGROUND);
            filter.addAction(Intent.ACTION_USER_BACKGROUND);

            BaseActivity.GetActivity().registerReceiver(this, filter );
	    }
	    
	
	    public void Done()
	    {
            BaseActivity.GetActivity().unregisterReceiver(this);
	    }

	    
	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	        String     srcStr            = intent.getAction();
	        
	        // Actions are matched exactly against the five registered in Init; any other action
	        // falls through without effect.
	        if        (srcStr.compareTo(Intent.ACTION_SCREEN_ON) == 0) {
	           	log.trace("Display Awakened");
	        	
	        } else if (srcStr.compareTo(Intent.ACTION_SCREEN_OFF) == 0) {
		    	log.trace("Display Fell Asleep");
	        	
	        } else if (srcStr.compareTo(Intent.ACTION_USER_PRESENT) == 0) {
	        	log.trace("User - Present");
		    	
	        } else if (srcStr.compareTo(Intent.ACTION_USER_FOREGROUND) == 0) {
	        	log.trace("User - Foreground");
	        	
	        } else if (srcStr.compareTo(Intent.ACTION_USER_BACKGROUND) == 0) {
	        	log.trace("User - Background");
	        }
	    }
	}
}
