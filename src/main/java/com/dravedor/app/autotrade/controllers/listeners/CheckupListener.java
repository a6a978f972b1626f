/*
 * Reports photo-adding choices, check-up send status, and log uploads with their file lists.
 */
package com.dravedor.app.autotrade.controllers.listeners;

import java.util.ArrayList;

public interface CheckupListener {
    void addPhotoClicked(boolean isOpenGallery);
   void addCarPhotos(boolean isReplace);
   void checkUpSendData(boolean status);
   void uploadLog(ArrayList<String> logs,ArrayList<String> files);

}
