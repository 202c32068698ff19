package com.evtetec.GameApp.App.Lifecycles;

/**
 * Listener interface for the gameplay lifecycle events
 * shouted out by the {@link GameFlow}.
 */
public interface I_GameFlowEarlobe
{

    /**
     * "Game Pause" event. Switch in to pause mode.
     */
    public abstract void GameFlow_GamePause();


    /**
     * "Game Resume" event. Exit pause mode.
     */
    public abstract void GameFlow_GameResume();


    /**
     * "Game Quit App" event, requested by the game itself.
     */
    public abstract void GameFlow_GameAppQuit();


    /**
     * "Game Level Begin" event.
     */
    public abstract void GameFlow_SceneGame_Begin();


    /**
     * "Level Ends" event.
     */
    public abstract void GameFlow_SceneGame_Ended();


    /**
     * "Graphics Restore Begins" event.
     */
    public abstract void GameFlow_SceneGraphicsRestore_Begin();


    /**
     * "Graphics Restoration Ended" event.
     */
    public abstract void GameFlow_SceneGraphicsRestore_Ended();


    /**
     * "Engine Exists" event: the engine exists, but has no GL yet.
     *
     * @see #GameFlow_EngineFullyInitialized
     */
    public abstract void GameFlow_EngineExists_NoGL();


    /**
     * "Engine Fully Initialized" event.
     */
    public abstract void GameFlow_EngineFullyInitialized();


    /**
     * "Engine Deactivated" event.
     */
    public abstract void GameFlow_EngineDeactivated();
}
