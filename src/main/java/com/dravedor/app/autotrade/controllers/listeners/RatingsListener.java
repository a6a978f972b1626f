/*
 * Callbacks that deliver a ratings list, a rating with its selection flag, and the car owner's
 * user details.
 */
package com.dravedor.app.autotrade.controllers.listeners;

import com.dravedor.app.autotrade.model.Rating;
import com.dravedor.app.autotrade.model.User;

import java.util.ArrayList;

public interface RatingsListener {
    void setRatingsArrayList(ArrayList<Rating> ratingArrayList);
    void setRatingSelected(boolean isSelected, Rating rating);
    void setCarOwnerInfo(User user);

}
