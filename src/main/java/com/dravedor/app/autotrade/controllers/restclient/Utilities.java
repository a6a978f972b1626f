package com.dravedor.app.autotrade.controllers.restclient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utilities {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * A name for the checkup photo at this index, unique per user, upload and photo.
     */
    public static String getImageName(Context context, int index) {
        String userID = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("userID", "");
        return "car_" + userID + "_" + System.currentTimeMillis() + "_" + index + ".png";
    }
}
