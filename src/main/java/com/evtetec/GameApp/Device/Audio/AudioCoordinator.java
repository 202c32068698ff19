/*
 * Keeps the FMOD audio device running only while the app is both resumed and focused, tracking
 * each condition in its own flag. It learns about focus by registering with the DeviceAppFocus
 * singleton in its constructor, and about the lifecycle through the I_Labor callbacks. When both
 * conditions first hold, it starts the device and signals attached earlobes and the game bridge to
 * allow sound. When either condition is lost, it reverses those steps. Labor_AppStartup must run
 * before any start or stop, because it creates the device and the bridge they use.
 */
package com.evtetec.GameApp.Device.Audio;

import com.evtetec.GameApp.App.Worker.I_Labor;
import com.evtetec.GameApp.Device.Event.DeviceAppFocus;
import com.evtetec.GameApp.Device.Event.I_DeviceFocusEarlobe;
import com.evtetec.GameLib.Bridge.AppEvents.BridgeAudioAppInfo;

import java.util.ArrayList;

import org.fmod.FMODAudioDevice;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioCoordinator implements I_Labor, I_DeviceFocusEarlobe
{
	private static final int			SHOUT_AUDIO_SAFE			= 100;
	private static final int			SHOUT_AUDIO_NOT_SAFE		= 101;
	
	private static final Logger			log							= LoggerFactory.getLogger(DeviceAppFocus.class.getName());
	
	private final ArrayList<I_AudioSafeEarlobe>	earList						= new ArrayList<I_AudioSafeEarlobe>();
	
	private boolean						flagAppIsRunning			= false;
	private boolean						flagAppHasFocus				= false;
	/**
	 * True between StartAudio and StopAudio; pause and focus loss check it so the device is not
	 * stopped twice.
	 */
	private boolean						flagAudioIsActive			= false;
	
	private FMODAudioDevice				audioDevice;
	BridgeAudioAppInfo					bridgeAudioAppInfo;
	
	
	public AudioCoordinator()
	{
		// DeviceAppFocus must be constructed before this object, since GetAppFocusManager returns
		// null until then and the attach call would then fail.
		DeviceAppFocus.GetAppFocusManager().AttachEarlobe(this);
	}
	
	
	public void AttachEarlobe(I_AudioSafeEarlobe earlobe)
	{
		if (earlobe == null) { log.warn("Attempt to attach a null earlobe - ignored"); return; }
		log.trace("Attaching Earlobe: " + earlobe.getClass());
		earList.add(earlobe);
	}
	
	public void DetachEarlobe(I_AudioSafeEarlobe earlobe)
	{
		if (earlobe == null) { return; }
		log.trace("Detaching Earlobe: " + earlobe.getClass());
		earList.remove(earlobe);
	}

	
	public void ShoutEvent(int eventNum)
	{
		int nums	= earList.size();
		// Each attached earlobe receives the same event in attach order; an unknown code logs one
		// warning per earlobe and calls none.
		for (int i=0; i < nums; i++) {
			I_AudioSafeEarlobe	scan		= earList.get(i);
			
			switch (eventNum) {
				case SHOUT_AUDIO_SAFE:
					log.trace("Shout out: Audio Safe: #" + i);
					scan.AudioSafe_SafeToMakeSound();
					break;
				case SHOUT_AUDIO_NOT_SAFE:
					log.trace("Shout out: Audio Not Safe: #" + i);
					scan.AudioSafe_NotSafeToMakeSound();
					break;
				default:
					log.warn("Unrecognized Audio Event: " + eventNum);
					break;
			}
		}
	}

	
	
	// Internal
	private void StartAudio()
	{
		if (flagAudioIsActive) { log.warn("Audio already started - inconsistent state"); }
		log.trace("Starting Audio");
		flagAudioIsActive	= true;
		// The device is started before listeners are signalled, so anything they play finds it
		// running.
		audioDevice.start();
		
		ShoutEvent(SHOUT_AUDIO_SAFE);
		bridgeAudioAppInfo.ToGame_Audio_SafeToPlay(true);
	}
	
	private void StopAudio()
	{
		if (!flagAudioIsActive) { log.warn("Audio already stopped - inconsistent state"); }
		log.trace("Stopping Audio");
		flagAudioIsActive	= false;
	
		// This is the reverse of StartAudio's order: the game and the listeners are told to stop
		// making sound before the device stops.
		bridgeAudioAppInfo.ToGame_Audio_SafeToPlay(false);
		ShoutEvent(SHOUT_AUDIO_NOT_SAFE);
		audioDevice.stop();
	}
	
	
	
	// I_Labor interface
	@Override
	public void Labor_AppStartup()
	{
		bridgeAudioAppInfo	= new BridgeAudioAppInfo(this);

		audioDevice	= new FMODAudioDevice();
	}

	
	@Override
	public void Labor_AppShutdown()
	{
		if (audioDevice != null) {
			audioDevice.stop();
		}
		audioDevice	= null;	

		bridgeAudioAppInfo.Bridge_Dispose();
		bridgeAudioAppInfo	= null;
	}

	
	@Override
	public void Labor_AppPause()
	{
		flagAppIsRunning	= false;
		// Audio is stopped only if it is running, so a focus loss that already stopped it does not
		// stop it twice.
		if (flagAudioIsActive) { StopAudio(); }
	}

	
	@Override
	public void Labor_AppResume()
	{
		flagAppIsRunning	= true;
		// Without focus, the start is deferred to DeviceFocus_FocusGain, which checks the running
		// flag set just above.
		if (!flagAppHasFocus) { return; }
		StartAudio();
	}
	
	
	@Override
	public void Labor_Update(float elapsedSeconds) { }
	

	// I_DeviceFocusEarlobe interface
	@Override
	public void DeviceFocus_FocusGain()
	{
		// The previous focus is kept so a repeated gain does not restart audio; the flag is still
		// set while paused, so Labor_AppResume can start audio later.
		boolean currentFocus	= flagAppHasFocus;
		flagAppHasFocus			= true;
		
		if (!flagAppIsRunning) { return; }
		if (currentFocus) { return; }
		StartAudio();
	}
	
	
	@Override
	public void DeviceFocus_FocusLost()
	{
		boolean currentFocus	= flagAppHasFocus;
		flagAppHasFocus			= false;
		if (!flagAudioIsActive) { return; }
		if (!currentFocus) { return; }
		StopAudio();
	}
}
