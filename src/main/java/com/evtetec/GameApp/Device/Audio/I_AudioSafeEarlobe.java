package com.evtetec.GameApp.Device.Audio;

/**
 * Listeners told when it is safe or not safe to make sound.
 */

public interface I_AudioSafeEarlobe {

	/**
	 * Sent after the audio device starts.
	 */
	public void AudioSafe_SafeToMakeSound();
	/**
	 * Sent before the audio device stops.
	 */
	public void AudioSafe_NotSafeToMakeSound();

}
