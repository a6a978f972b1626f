/*
 * Shows the stored profile name and picture, the app version, and rows for editing the profile and
 * logging out. Everything is read once in onCreate from the USER_PREF preferences, so the screen
 * does not refresh when the user comes back from EditProfileActivity. Logout rewrites the same
 * preferences, including the "loggedIn" flag that SplashActivity checks, and restarts at
 * MainActivity.
 */
package com.dravedor.app.autotrade.view.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravedor.app.autotrade.R;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingsActivity extends AppCompatActivity {
    private CircleImageView profileIV;
    private TextView usernameTV, versionTV;
    private ImageView imageViewInnovi;
    private LinearLayout linearLayoutLogout,linearLayoutEditProfile;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);


        // Shows the logo_custom layout in the action bar instead of the default title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.logo_custom);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        TextView textView = this.findViewById(R.id.tabName);
        textView.setText(R.string.st_ar_settings);
        profileIV = findViewById(R.id.im_settings_profile);
        usernameTV = findViewById(R.id.tv_settings_username);
        imageViewInnovi = findViewById(R.id.innovi_logo);
        versionTV = findViewById(R.id.tv_version);

        // The version name comes from the package manager; if the lookup throws, the stack trace
        // is printed and versionTV keeps its layout text.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionTV.setText(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageViewInnovi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handed to whatever app handles ACTION_VIEW for this link, usually a browser.
                Intent webView = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/"));
                startActivity(webView);
            }
        });
        linearLayoutLogout = findViewById(R.id.l_settings_logout);
        linearLayoutEditProfile = findViewById(R.id.l_settings_edit_profile);


        // Any of these keys may be absent and read as null, so each branch below checks before
        // use.
        SharedPreferences sharedPref = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String fullName = sharedPref.getString("fullName", null);
        String profileImageURL = sharedPref.getString("profileImage", null);
        String fbImageUrl = sharedPref.getString("fbImage", null);
        String fbID = sharedPref.getString("fbID", null);

        // The bundled profile drawable is shown first as the default; skipMemoryCache stops
        // Picasso from reading or storing this load in its memory cache.
        Picasso.with(getApplicationContext()).load(Uri.parse("android.resource://com.dravedor.app.autotrade/drawable/profile")).skipMemoryCache().into(profileIV);
        if (fullName != null) {
            usernameTV.setText(fullName);
        }

        if (profileImageURL != null) {
            // A URL ending in "/.png" carries no image name
            if (!profileImageURL.contains("/.png")) {
                // A separate Picasso instance loads the uploaded picture. Its OkHttp disk cache is
                // capped at Integer.MAX_VALUE bytes, which is in effect unbounded.
                Picasso picassoImage = new Picasso.Builder(getApplicationContext()).
                        downloader(new OkHttpDownloader
                                (getApplicationContext(),
                                        Integer.MAX_VALUE)).build();

                picassoImage.load(profileImageURL).
                        into(profileIV);

            }
        }
        // Checked last so that when both pictures exist, the fbImage request is the one left on
        // profileIV, because Picasso cancels an earlier request into the same ImageView. On error
        // it falls back to the profile drawable.
        if (fbImageUrl != null && fbID != null) {
            Picasso.with(getApplicationContext()).load(Uri.parse(fbImageUrl)).skipMemoryCache().error(R.drawable.profile).into(profileIV);
        }

        linearLayoutLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPref = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // Clears the login flag and blanks the ids; userID becomes an empty string, while
                // fullName and profileImage keep their values.
                editor.putBoolean("loggedIn", false);
                editor.putString("userName", "");
                editor.putString("fbID", "");
                editor.putString("userID", "");
                editor.putString("fbImage", "");
                editor.putString("userType", "");
                // apply writes to disk asynchronously, but the in-memory values are already
                // updated for the next screen.
                editor.apply();
                Intent toMainActivity = new Intent(SettingsActivity.this, MainActivity.class);
                // finish only schedules this activity's end, so the following startActivity still
                // runs and MainActivity replaces this screen.
                finish();
                startActivity(toMainActivity);
            }
        });
        linearLayoutEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toEditProfile = new Intent(SettingsActivity.this, EditProfileActivity.class);
                // Passes the button label for the edit screen under "buttonString".
                toEditProfile.putExtra("buttonString", "تعديل الحساب");
                startActivity(toEditProfile);
            }
        });
    }
}
