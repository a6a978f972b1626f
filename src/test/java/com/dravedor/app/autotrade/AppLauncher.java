/*
 * Boots the app from its splash screen and rebuilds whichever activity the splash screen starts,
 * using that same intent. It then clicks every child of the home tab bar in order, and after each
 * click it settles the main looper before reading and drawing the window. Nothing is asserted, so
 * a run passes unless a step throws.
 */
package com.dravedor.app.autotrade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravedor.app.autotrade.view.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric from SplashActivity against the server that autotrade.api names,
 * follows it to its first screen, prints what each tab shows and saves a picture of each in
 * target/screens/. Surefire's default names leave it out of the test run; README tells how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Runs before the splash screen is built, so whatever it sets up is already in place when
        // SplashActivity starts.
        StubServer.signApp();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Relies on SplashActivity having started another activity during setup; if it started
        // none, next is null and the next line throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("SplashActivity opened " + next.getComponent().getShortClassName()
                + " against " + System.getProperty("autotrade.api"));
        // Building from next keeps the extras the splash screen put on the intent; asSubclass
        // fails at once if the named class is not an Activity.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.segmented_home_tabs);
        File folder = new File("target/screens");
        folder.mkdirs();
        // Treats every direct child of the tab bar as a clickable tab, and the loop index becomes
        // the file name, so tab 0 is saved as tab0.png.
        for (int tab = 0; tab < tabs.getChildCount(); tab++) {
            tabs.getChildAt(tab).performClick();
            settle();
            View screen = home.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(screen, texts);
            System.out.println("Tab " + tab + " shows:" + texts);
            // The size comes from the laid-out decor view, which the fixed screen qualifiers on
            // the class keep the same from run to run.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            File file = new File(folder, "tab" + tab + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + file.getAbsolutePath());
        }
    }

    /** Lets the app's requests come back and the screen lay itself out. */
    private static void settle() throws InterruptedException {
        // Sixty rounds with a real 50 ms sleep give background requests about three seconds to
        // finish, and each idle runs whatever they have posted back to the main thread.
        for (int round = 0; round < 60; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Skipping views that are not shown keeps text from hidden tabs out of the log; a hidden
        // group cuts off its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews, EditTexts included, are left out so that each bracketed entry holds
        // some text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int child = 0; child < ((ViewGroup) view).getChildCount(); child++) {
                collectTexts(((ViewGroup) view).getChildAt(child), texts);
            }
        }
    }
}
