/*
 * Lets a component report whether full game initialization may proceed.
 */
package com.evtetec.GameApp.App.Data;

public interface I_WalberDependencyChecks
{
    boolean WalDepend_IsOkayToFullyInitGame();
}
