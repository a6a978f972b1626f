package com.dravedor.app.autotrade.view.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.view.fragments.CheckupFragment;

/**
 * The signed-in user's home: the same tabs, the checkup form in the fourth, and ratings and
 * settings in the action bar.
 */
public class HomeActivity extends MainActivity {

    @Override
    protected Fragment createCheckupTabFragment() {
        return new CheckupFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ratings) {
            startActivity(new Intent(this, RatingsActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
