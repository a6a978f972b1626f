/*
 * Single callback reporting whether a profile image upload succeeded.
 */
package com.dravedor.app.autotrade.controllers.listeners;

public interface UploadUserProfileImageListener {
    void doneProfileImageUploaded(boolean isUploaded);
}
