/*
 * Single callback that carries a flag about replacing a fragment.
 */
package com.dravedor.app.autotrade.controllers.listeners;

public interface ReplaceFragmentListener {
    void onFragmentReplace(boolean isReplace);
}
