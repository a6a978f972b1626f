/*
 * Drives the sign-in, Facebook sign-in, sign-up and profile screens under Robolectric against the
 * stub server that the StubServer rule starts for each test, and checks what each flow leaves
 * behind: the USER_PREF values, the next activity started, the latest toast, or the stub's own
 * answers. Most server calls finish asynchronously, so tests poll with waitFor instead of
 * asserting straight after a click. Facebook sign-in is simulated by setting a screen's private
 * fields through reflection and calling its presenter directly, skipping the Graph request.
 */
package com.dravedor.app.autotrade;

import static com.dravedor.app.autotrade.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravedor.app.autotrade.controllers.listeners.LoginListener;
import com.dravedor.app.autotrade.controllers.presenter.LoginPresenter;
import com.dravedor.app.autotrade.model.User;
import com.dravedor.app.autotrade.view.activities.EditProfileActivity;
import com.dravedor.app.autotrade.view.activities.HomeActivity;
import com.dravedor.app.autotrade.view.activities.LoginActivity;
import com.dravedor.app.autotrade.view.activities.MainActivity;
import com.dravedor.app.autotrade.view.activities.SettingsActivity;
import com.dravedor.app.autotrade.view.activities.SignupActivity;
import com.dravedor.app.autotrade.view.fragments.AutotradeLoginFragment;
import com.dravedor.app.autotrade.view.fragments.CheckupFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInAndProfileTest {
    @Rule
    public StubServer stub = new StubServer();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preference file that StubServer.signIn seeds and that the sign-in screens write, so
     * tests can read what a flow saved.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

    /**
     * Sets the text directly, with no focus or key events; the id must name an EditText in that
     * activity, or the cast fails.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in with this username and password on the login screen. */
    private static LoginActivity signInOnLoginScreen(String username, String password) {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the fields are typed.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_login_username, username);
        type(activity, R.id.et_login_password, password);
        // The click only starts the request; the answer arrives later, so callers wait for its
        // effect.
        activity.findViewById(R.id.btn_user_login).performClick();
        return activity;
    }

    private String nextStarted() {
        // Robolectric removes the intent it returns, so a second call gives the following start or
        // null.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private void waitForToast(final int stringId) throws Exception {
        // Polls until the latest toast reads as this string; a toast that never matches fails
        // after ten seconds with an AssertionError.
        waitFor(() -> app.getString(stringId).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signInSavesTheUserAndOpensHome() throws Exception {
        LoginActivity activity = signInOnLoginScreen("ahmed", "secret12");
        // Waiting on loggedIn first makes sure the answer has been handled before the started
        // activity and saved values are checked.
        waitFor(() -> prefs.getBoolean("loggedIn", false));
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertEquals("ahmed", prefs.getString("userName", null));
        assertEquals("2", prefs.getString("userID", null));
        assertEquals("0", prefs.getString("userType", null));
        assertEquals("Ahmed Hassan", prefs.getString("fullName", null));
        assertFalse(prefs.contains("password"));
    }

    @Test
    public void wrongPasswordShowsTheMessageAndStays() throws Exception {
        LoginActivity activity = signInOnLoginScreen("ahmed", "wrong");
        waitForToast(R.string.error_username_or_password);
        // A rejected sign-in keeps the login screen open and starts nothing.
        assertFalse(activity.isFinishing());
        assertNull(nextStarted());
        assertFalse(prefs.getBoolean("loggedIn", false));
    }

    @Test
    public void signInFromTheCheckupTabShowsTheCheckupForm() throws Exception {
        StubServer.signApp();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_tab_checkup).performClick();
        // Before sign-in, the checkup tab shows the login fragment in the l_trade_login container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.l_trade_login) instanceof AutotradeLoginFragment);
        type(activity, R.id.f_et_login_username, "ahmed2");
        assertEquals("ahmed2", ((EditText) activity.findViewById(R.id.f_et_login_username)).getText().toString());
        type(activity, R.id.f_et_login_username, "ahmed");
        type(activity, R.id.f_et_login_password, "secret12");
        activity.findViewById(R.id.f_btn_user_login).performClick();
        // On success the login fragment is replaced by CheckupFragment in the same container,
        // which is what the wait detects.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.l_trade_login) instanceof CheckupFragment);
        assertEquals("2", prefs.getString("userID", null));
        assertEquals("0", prefs.getString("userType", null));
        assertEquals("ahmed", prefs.getString("userName", null));
        assertFalse(prefs.contains("password"));
    }

    /**
     * What a screen's Graph callback does once Facebook has answered with this user: it keeps the
     * user and asks the server about the Facebook id. Gives the user.
     */
    private static User facebookAnswers(LoginListener screen, String fbID, String fullName) throws Exception {
        User fbUser = new User();
        fbUser.setFbID(fbID);
        fbUser.setFullName(fullName);
        fbUser.setEmail(fbID + "@fb.example");
        setField(screen, "fbID", fbID);
        setField(screen, "fbUserFullName", fullName);
        setField(screen, "fbEmail", fbUser.getEmail());
        setField(screen, "fbUser", fbUser);
        // fbLogin is set only when the screen is LoginActivity; the fragment path leaves it alone.
        if (screen instanceof LoginActivity) {
            setField(screen, "fbLogin", true);
        }
        ((LoginPresenter) getField(screen, "loginPresenter")).checkFBUser(fbID, screen);
        return fbUser;
    }

    /** Waits until the server knows this Facebook id; gives the id it keeps for the user. */
    private String serverIdOf(String fbID) throws Exception {
        // Polls the stub's case=11 lookup until its count for this Facebook id reads "1", meaning
        // the user has been registered.
        waitFor(() -> stub.get("case=11&var0=" + fbID).contains("\"count(*)\":\"1\""));
        // Cuts the id out of the answer text: for an answer holding "id":"57", splitting on "id":"
        // keeps 57",… and splitting that on the quote leaves "57".
        return stub.get("case=11&var0=" + fbID).split("\"id\":\"")[1].split("\"")[0];
    }

    @Test
    public void facebookAnswerSignsInTheLinkedUser() throws Exception {
        // The stub already links this Facebook id to user 3, so no registration is needed.
        facebookAnswers(Robolectric.buildActivity(LoginActivity.class).setup().get(), "100200300", "Sara Fathy");
        waitFor(() -> prefs.getBoolean("loggedIn", false));
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertEquals("100200300", prefs.getString("fbID", null));
        assertEquals("3", prefs.getString("userID", null));
    }

    @Test
    public void newFacebookUsersAreRegisteredThenSavedWithTheServersId() throws Exception {
        for (String fbID : new String[]{"700000001", "700000002", "700000003", "700000004", "700000005"}) {
            // Clearing the prefs first means loggedIn from the previous round can't satisfy the
            // wait before this id is handled.
            prefs.edit().clear().commit();
            facebookAnswers(Robolectric.buildActivity(LoginActivity.class).setup().get(), fbID, "Nour " + fbID);
            waitFor(() -> prefs.getBoolean("loggedIn", false));
            // The saved userID must match the id the server assigned, not any value the app had
            // before registering.
            assertEquals(serverIdOf(fbID), prefs.getString("userID", null));
            assertEquals(fbID, prefs.getString("fbID", null));
        }
    }

    @Test
    public void facebookSignInFromTheCheckupTabRegistersAndKeepsTheServersId() throws Exception {
        StubServer.signApp();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_tab_checkup).performClick();
        AutotradeLoginFragment login = (AutotradeLoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.l_trade_login);
        User fbUser = facebookAnswers(login, "888000111", "Samir Lotfy");
        // The callback then saves the Facebook user and shows the checkup form.
        Method save = AutotradeLoginFragment.class.getDeclaredMethod("saveUserInSharedPref", User.class, boolean.class);
        save.setAccessible(true);
        save.invoke(login, fbUser, true);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.l_trade_login) instanceof CheckupFragment);
        String serverId = serverIdOf("888000111");
        // The saved userID changes to the server's id only after registration, so it is polled
        // rather than asserted.
        waitFor(() -> serverId.equals(prefs.getString("userID", null)));
        // The stub's case=15 lookup by that id shows the registered Facebook name.
        assertTrue(stub.get("case=15&var0=" + serverId).contains("\"name\":\"Samir Lotfy\""));
        assertEquals("888000111", prefs.getString("fbID", null));
    }

    @Test
    public void signUpWithAPhotoThenSignInAndSettingsShowTheStoredPhoto() throws Exception {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fillSignup(activity, "mona7");
        // Tapping the photo starts a picker; its intent is answered below with a 100 by 100 PNG
        // written into the stub's data folder.
        activity.findViewById(R.id.iv_signup_profile).performClick();
        File photo = new File(stub.dataDir, "picked.png");
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        activity.findViewById(R.id.btn_signup).performClick();
        // The sign-up screen finishes only once the server has accepted the new user.
        waitFor(activity::isFinishing);
        assertEquals(app.getString(R.string.signup_done), ShadowToast.getTextOfLatestToast());
        // The uploaded photo is stored by the stub under Users, named after the username.
        assertTrue(new File(stub.dataDir, "Users/mona7.png").exists());

        // "pass1234" is the password fillSignup typed.
        signInOnLoginScreen("mona7", "pass1234");
        waitFor(() -> prefs.getBoolean("loggedIn", false));
        // The stored photo is 100 pixels wide, the placeholder 192.
        final ImageView shown = (ImageView) Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.im_settings_profile);
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 100);
    }

    @Test
    public void signUpRefusesAnEmptyFieldAndATakenUsername() throws Exception {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fillSignup(activity, "ahmed");
        type(activity, R.id.et_signup_email, "");
        activity.findViewById(R.id.btn_signup).performClick();
        // An empty field is refused locally, so the toast is already there without waiting.
        assertEquals(app.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());

        // With every field filled the request reaches the server, which refuses the existing
        // username "ahmed".
        type(activity, R.id.et_signup_email, "a@b.example");
        activity.findViewById(R.id.btn_signup).performClick();
        waitForToast(R.string.username_taken);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingsShowUserAndVersionAndEditTheProfile() throws Exception {
        // Seeds the prefs so the settings show this user without a sign-in flow.
        StubServer.signIn("ahmed", "2", "0", "Ahmed Hassan");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Ahmed Hassan", ((TextView) settings.findViewById(R.id.tv_settings_username)).getText().toString());
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());

        settings.findViewById(R.id.l_settings_edit_profile).performClick();
        Intent toEdit = shadowOf(app).getNextStartedActivity();
        // Building EditProfileActivity from the intent Settings started passes on its extras, such
        // as buttonString.
        final EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, toEdit).setup().get();
        final EditText name = (EditText) edit.findViewById(R.id.et_signup_full_name);
        // The form fills asynchronously, so the test waits for the stored name before editing it.
        waitFor(() -> name.getText().toString().equals("Ahmed Hassan"));
        assertEquals(toEdit.getStringExtra("buttonString"), ((TextView) edit.findViewById(R.id.btn_signup)).getText().toString());
        name.setText("Ahmed Samir");
        type(edit, R.id.et_signup_password, "secret12");
        edit.findViewById(R.id.btn_signup).performClick();
        waitFor(edit::isFinishing);
        // The stub's record for user 2 must carry the new name.
        assertTrue(stub.get("case=15&var0=2").contains("\"name\":\"Ahmed Samir\""));

        settings.findViewById(R.id.l_settings_logout).performClick();
        // The default of true means this passes only if logout stores loggedIn as false.
        assertFalse(prefs.getBoolean("loggedIn", true));
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void aFailingServerEndsSignInSignUpAndProfileEditingWithAMessage() throws Exception {
        StubServer.signIn("ahmed", "2", "0", "Ahmed Hassan");
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        final EditText name = (EditText) edit.findViewById(R.id.et_signup_full_name);
        // Waits for the profile to load while the server still answers, before switching it off.
        waitFor(() -> name.getText().length() > 0);
        type(edit, R.id.et_signup_password, "secret12");
        // From here every app request goes to the down/ path, which the stub answers with 404.
        stub.failing(true);
        edit.findViewById(R.id.btn_signup).performClick();
        waitForToast(R.string.st_network_error);
        assertFalse(edit.isFinishing());

        signInOnLoginScreen("ahmed", "secret12");
        // A failing server on sign-in gives the same message as a wrong password.
        waitForToast(R.string.error_username_or_password);

        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fillSignup(signup, "mona");
        signup.findViewById(R.id.btn_signup).performClick();
        waitForToast(R.string.st_network_error);
        // Clearing the toast stops the next wait from matching the message already shown.
        ShadowToast.reset();
        // As when the server has answered that the username is free: the registration fails.
        signup.setConfUsername("0");
        waitForToast(R.string.st_network_error);
        assertFalse(signup.isFinishing());

        // A username that the server doesn't know any more.
        stub.failing(false);
        ShadowToast.reset();
        // "oldahmed" is not a user the stub knows, so loading the profile fails with the network
        // message.
        StubServer.signIn("oldahmed", "2", "0", "Ahmed Hassan");
        Robolectric.buildActivity(EditProfileActivity.class).setup();
        waitForToast(R.string.st_network_error);
    }

    /**
     * Fixed values for every sign-up field; later steps rely on the password "pass1234".
     */
    private static void fillSignup(Activity activity, String username) {
        type(activity, R.id.et_signup_full_name, "Mona Adel");
        type(activity, R.id.et_signup_username, username);
        type(activity, R.id.et_signup_password, "pass1234");
        type(activity, R.id.et_signup_email, "mona@mail.example");
        type(activity, R.id.et_signup_phone, "01112223334");
        type(activity, R.id.et_signup_birth_date, "1995-04-02");
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses, and throws
        // NoSuchFieldException for a missing name.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static Object getField(Object target, String name) throws Exception {
        // setAccessible lets the test read private fields such as the screen's presenter.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
