/*
 * Routes the user at launch without setting a layout. A true "loggedIn" flag in USER_PREF goes to
 * HomeActivity; otherwise, including when no flag is stored, it goes to MainActivity. The splash
 * finishes itself in both cases, so back never returns to it.
 */
package com.dravedor.app.autotrade.view.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        boolean isLoggedIn = sharedPref.getBoolean("loggedIn", false);
        if (isLoggedIn) {
            Intent toHomeActivity = new Intent(SplashActivity.this, HomeActivity.class);
            finish();
            startActivity(toHomeActivity);
        } else {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            finish();
            startActivity(intent);
        }

    }
}
