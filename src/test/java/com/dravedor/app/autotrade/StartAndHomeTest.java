/*
 * Checks where the app goes at start and from the action bar, and what the guest home grid shows,
 * using the same stub server rule and Robolectric's record of started activities. The splash
 * screen chooses Home or Main from the loggedIn flag in USER_PREF, and menu clicks are checked by
 * the next activity they start.
 */
package com.dravedor.app.autotrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dravedor.app.autotrade.view.activities.HomeActivity;
import com.dravedor.app.autotrade.view.activities.LoginActivity;
import com.dravedor.app.autotrade.view.activities.MainActivity;
import com.dravedor.app.autotrade.view.activities.RatingsActivity;
import com.dravedor.app.autotrade.view.activities.SettingsActivity;
import com.dravedor.app.autotrade.view.activities.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {
    @Rule
    public StubServer stub = new StubServer();

    @Test
    public void splashOpensHomeWhenSignedInElseMain() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // With no loggedIn flag stored, the splash screen opens the guest MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // commit() writes synchronously, so the second splash screen reads the flag as true.
        app.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit().putBoolean("loggedIn", true).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestHomeShowsBrandsWithNewCars() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        // The grid's adapter is set only after the stub answers, so the test waits for it.
        StubServer.waitFor(() -> grid.getAdapter() != null);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Builds each item's view through the adapter to read its label, adding a comma after
            // every name.
            names.append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_cardText)).getText()).append(',');
        }
        // The brands appear in the order the stub lists them, with the trailing comma from the
        // loop.
        assertEquals("Toyota,Hyundai,Kia,", names.toString());
    }

    @Test
    public void actionBarLeadsGuestsToSignInAndUsersToRatingsAndSettings() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity guestHome = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(guestHome).clickMenuItem(R.id.action_login);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // HomeActivity is built without seeding a user; its menu still starts Ratings and
        // Settings.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_ratings);
        assertEquals(RatingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
