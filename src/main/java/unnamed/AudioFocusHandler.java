/*
 * Turns the FMOD audio device and the game's safe-to-play flag on and off as two lifecycle signals
 * change. suspend and resume come from the Laborer lifecycle, while onPause and onResume come from
 * DeviceAppFocus; each sets its flag and starts or stops audio on a change. startAudio and
 * stopAudio keep audioStarted, the device, the AudioSafetyListeners and the game bridge in step.
 * start must run before any path reaches startAudio or stopAudio, since both use the device and
 * bridge it creates.
 */
package unnamed;

import com.evtetec.GameApp.Device.Event.AppFocusListener;
import com.evtetec.GameApp.Device.Event.DeviceAppFocus;
import com.evtetec.GameLib.Bridge.AppEvents.BridgeAudioAppInfo;

import java.util.ArrayList;

import org.fmod.FMODAudioDevice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Audio runs only while both flags hold: focused (driven by resume/suspend) and resumed (driven by
 * onResume/onPause). The constructor registers with DeviceAppFocus, so focus events can arrive
 * before start has run.
 */
@SuppressWarnings("all")
public class AudioFocusHandler implements Laborer, AppFocusListener {
	private static final Logger LOG = LoggerFactory.getLogger(DeviceAppFocus.class.getName());
	
	BridgeAudioAppInfo audioAppInfo;

    private final ArrayList<AudioSafetyListener> listeners = new ArrayList<AudioSafetyListener>();
    private boolean focused = false;
    private boolean resumed = false;
    private boolean audioStarted = false;
    
    private FMODAudioDevice audioDevice;
    
    public AudioFocusHandler()
    {
    	DeviceAppFocus.getInstance().addListener(this);
    }

    /**
     * Code 100 calls onAudioSafe and 101 calls onAudioNotSafe on each listener in list order. Any
     * other code logs one warning per listener and calls nothing, and with no listeners nothing is
     * logged.
     */
    public void dispatchAudioEvent(int eventId) {
        final int listenerCount = listeners.size();
        for (int index = 0; index < listenerCount; ++index) {
            AudioSafetyListener listener = listeners.get(index);
            switch (eventId) {
                case 100: // audio safe
                	LOG.trace("Shout out: Audio Safe: #" + index);
                    listener.onAudioSafe();
                    break;
                case 101: // audio not safe
                	LOG.trace("Shout out: Audio Not Safe: #" + index);
                    listener.onAudioNotSafe();
                    break;
                default:
                	LOG.warn("Unrecognized Audio Event: " + eventId);
                    break;
            }
        }
    }

    private void startAudio() {
        if (audioStarted) {
        	LOG.warn("Audio already started - inconsistent state");
        }
        
        LOG.trace("Starting Audio");
        // The device starts before listeners and the game are told audio is safe. stopAudio
        // reverses this order, so the game and listeners hear that audio is unsafe before the
        // device stops.
        audioStarted = true;
        
        audioDevice.start();
        
        dispatchAudioEvent(100);
        
        audioAppInfo.ToGame_Audio_SafeToPlay(true);
    }

    
    private void stopAudio() {
        if (!audioStarted) {
        	LOG.warn("Audio already stopped - inconsistent state");
        }
        
        LOG.trace("Stopping Audio");
        audioStarted = false;
        
        audioAppInfo.ToGame_Audio_SafeToPlay(false);
        
        dispatchAudioEvent(101);
        
        audioDevice.stop();
    }

    
    @Override
    public void start()
    {
    	audioAppInfo = new BridgeAudioAppInfo(this);
    	audioDevice = new FMODAudioDevice();
    }
    
    @Override
    public void stop()
    {
    	// start must have run first, because audioAppInfo is dereferenced without a null check.
    	if(audioDevice != null)
    	{
    		audioDevice.stop();
    	}
    	
    	audioDevice = null;
    	
    	audioAppInfo.Bridge_Dispose();
    	audioAppInfo = null;
    }
    
    
    @Override
    public void suspend()
    {
    	// Losing focus stops running audio whatever the resumed flag says.
    	focused = false;
    	
    	// Audio is stopped only if it is running, so a prior onPause does not stop it twice.
    	if (audioStarted) {
    		stopAudio();
    	}
    }
    
    @Override
    public void resume()
    {
    	focused = true;
    	
    	if (resumed) {
            startAudio();
        }
    }
    
    @Override
    public void update(float dT)
    {
    }

    
    //
    // Focus events from DeviceAppFocus.
    //
    @Override
    public void onResume() {
        boolean wasResumed = this.resumed;
        resumed = true;
        
        // Starts only on the change from paused to resumed, so a repeated onResume does nothing.
        if (focused && !wasResumed) {
            startAudio();
        }
    }

    @Override
    public void onPause() {
        boolean wasResumed = this.resumed;
        resumed = false;
        
        // wasResumed keeps a second onPause from stopping again, and audioStarted skips the stop
        // when suspend has already done it.
        if (audioStarted && wasResumed) {
            stopAudio();
        }
    }

}
