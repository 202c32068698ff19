/*
 * Declares a public interface with no methods, constants or nested types.
 */
package com.evtetec.GameApp.Net.PushNewsService;

public interface I_DeepLinkerThinker
//=============================================
{

}
//=============================================
