/*
 * Single callback telling whether a new notification has arrived.
 */
package com.dravedor.app.autotrade.controllers.listeners;

public interface NotificationListener {
    void newNotificationReceived(boolean isReceived);
}
