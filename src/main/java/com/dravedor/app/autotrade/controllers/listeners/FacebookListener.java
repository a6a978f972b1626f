/*
 * Single callback reporting whether a Facebook login attempt succeeded.
 */
package com.dravedor.app.autotrade.controllers.listeners;

public interface FacebookListener {
    void donFBLoggedIn(boolean isSuccess);
}
