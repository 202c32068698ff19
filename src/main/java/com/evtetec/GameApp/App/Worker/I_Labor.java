package com.evtetec.GameApp.App.Worker;

/**
 * Abstracted interface for background worker "Laborers"
 */

public interface I_Labor {

	/**
	 * Called on the worker thread, only for updatable laborers; deltaT_ is in seconds.
	 */
	public void Labor_Update(final float deltaT_);

	public void Labor_AppStartup();

	public void Labor_AppShutdown();

	public void Labor_AppPause();

	public void Labor_AppResume();
}
