/*
 * Collects registered checks and reports whether all of them allow full game initialization. A
 * success is cached permanently.
 */
package com.evtetec.GameApp.App.Data;

import java.util.ArrayList;

public class WalaberDependenciesChecker
{
    /**
     * Once true it is never reset, so dependencies attached afterwards are never consulted.
     */
    private boolean flagDependsSatisified_WalGameFullInit = false;

    private final ArrayList<I_WalberDependencyChecks> listDepends = new ArrayList<>();

    public void AttachDependency(I_WalberDependencyChecks who) {
        listDepends.add(who);
    }

    /**
     * remove(Object) drops only the first matching entry, so a check attached twice needs two
     * detaches.
     */
    public void DettachDependency(I_WalberDependencyChecks who) {
        listDepends.remove(who);
    }

    public boolean AreFullInitDependenciesSatisfied() {
        if (flagDependsSatisified_WalGameFullInit) {
            return true;
        }

        // Checks run in attach order and stop at the first refusal. An empty list passes at once
        // and sets the cache.
        synchronized (listDepends) {
            int sz = listDepends.size();

            for (int i = 0; i < sz; i++) {
                if (listDepends.get(i).WalDepend_IsOkayToFullyInitGame() == false) // Goes on until the first one says no
                {
                    return false; // we don't cache the dependency testing until all of them check out
                }
            }
        }

        flagDependsSatisified_WalGameFullInit = true;

        return true;
    }

}
