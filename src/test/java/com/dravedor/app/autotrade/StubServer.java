package com.dravedor.app.autotrade;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: runs the stub server of stubs/server on a free port with a fresh upload folder,
 * points the app at it through autotrade.api, signs the installed app as a device would, and
 * waits for the app's answers.
 */
public class StubServer extends ExternalResource {
    public File dataDir;
    public String baseUrl;
    private Process process;

    @Override
    protected void before() throws Exception {
        dataDir = Files.createTempDirectory("stub-data").toFile();
        process = new ProcessBuilder("python3", "stubs/server/autotrade_stub.py", "--port", "0",
                "--data", dataDir.getPath()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
        baseUrl = line.substring(line.indexOf("http://"));
        System.setProperty("autotrade.api", baseUrl);
        signApp();
    }

    /** An installed app is signed; Robolectric leaves the signatures out. */
    public static void signApp() {
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.dravedor.app.autotrade");
        app.signatures = new Signature[]{new Signature("0102")};
    }

    /**
     * With true, points the app at a path the stub answers with 404 Not Found, as a failing server
     * would; with false, back at the stub.
     */
    public void failing(boolean failing) {
        System.setProperty("autotrade.api", failing ? baseUrl + "down/" : baseUrl);
    }

    /** How many photos the slider holds. */
    public static int slideCount(SliderLayout slider) throws Exception {
        Field adapter = SliderLayout.class.getDeclaredField("mSliderAdapter");
        adapter.setAccessible(true);
        return ((SliderAdapter) adapter.get(slider)).getCount();
    }

    @Override
    protected void after() {
        process.destroy();
    }

    /** Saves a signed-in seed user in the prefs, as the sign-in screens do. */
    public static void signIn(String username, String userID, String userType, String fullName) {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit().putBoolean("loggedIn", true)
                .putString("userName", username).putString("userID", userID).putString("userType", userType)
                .putString("fullName", fullName).commit();
    }

    /** Asks the stub directly, as the app would, and gives back its answer's text. */
    public String get(String query) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "atdb.php?" + query).openConnection();
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    /**
     * Runs the main looper, with the app's clock going on as the real one, until the condition
     * holds, for at most ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
