package com.evtetec.GameApp.Display.Extras;

/**
 * Placeholder for screen capture; not implemented.
 */

public class ScreenCapture
{
}
