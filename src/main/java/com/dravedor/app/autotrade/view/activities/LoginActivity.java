/*
 * Sign-in screen that accepts either a username and password or a Facebook login, then stores the
 * signed-in user in the private "USER_PREF" preferences and opens HomeActivity. Requests go out
 * through LoginPresenter, and the answers come back through the LoginListener methods below, each
 * of which either sends the next request or ends the flow. For a password login the chain is
 * userLogin, setLoginUser, getAllUserInfo, setAllUserInfo. For Facebook a Graph request fills
 * fbUser before checkFBUser, setInsertUserFB and then either registration or an info lookup. The
 * fields usernameLogin, fbID, fbUser, fbLogin, userId and userType carry state between these
 * asynchronous steps, so each callback depends on an earlier step having set them. One spinner
 * dialog that cannot be cancelled covers a pending request and is dismissed on a final callback or
 * a login error.
 */
package com.dravedor.app.autotrade.view.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.listeners.LoginListener;
import com.dravedor.app.autotrade.controllers.presenter.LoginPresenter;
import com.dravedor.app.autotrade.controllers.restclient.ApiClient;
import com.dravedor.app.autotrade.controllers.restclient.Utilities;
import com.dravedor.app.autotrade.model.User;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends AppCompatActivity implements LoginListener {

    private Activity activity;
    private Context context;
    private Button userLoginBTN;
    private EditText usernameLoginET;
    private EditText passwordLoginET;
    /**
     * Kept after the button press so that setLoginUser can request the full info for the same
     * name.
     */
    private String usernameLogin;
    private String passwordLogin;
    private TextView redirectSignupTV;
    private LoginPresenter loginPresenter;
    private LoginButton fbLoginButton;
    private CallbackManager callbackManager;
    private List<String> fbPermissions;
    /**
     * Set from the Graph response and reused by checkFBUser, registerUser and getAllFBUserInfo in
     * the later callbacks.
     */
    private String fbID;
    private String fbEmail;
    private String fbUserFullName;
    /**
     * userType and userId are filled in setAllUserInfo and written to preferences by
     * saveUserInSharedPref, which reads them from these fields rather than from its parameter.
     */
    private String userType;
    private String userId;
    /**
     * Selects the Facebook or the normal branch in saveUserInSharedPref, and is set true only once
     * the Graph response arrives.
     */
    private boolean fbLogin = false;
    private ProgressDialog mProgressDialog;
    private User user;
    private User fbUser;

    // for changing fonts
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before setContentView because the layout inflates the Facebook
        // LoginButton found below.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();

        //Initializing views
        activity                = LoginActivity.this;
        context                 = getApplicationContext();
        loginPresenter          = new LoginPresenter();
        userLoginBTN            = findViewById(R.id.btn_user_login);
        usernameLoginET         = findViewById(R.id.et_login_username);
        passwordLoginET         = findViewById(R.id.et_login_password);
        fbLoginButton           = findViewById(R.id.fb_login_button);
        // Receives the login activity results that onActivityResult forwards, which lets the
        // LoginButton callback fire.
        callbackManager         = CallbackManager.Factory.create();
        // Asking for the email permission is what allows the Graph request to return an email
        // field.
        fbPermissions           = Arrays.asList("public_profile", "email");
        fbLoginButton.setReadPermissions(fbPermissions);
        redirectSignupTV        = findViewById(R.id.tv_redirect_signup);
        mProgressDialog         = new ProgressDialog(this);
        mProgressDialog.setMessage(getApplicationContext().getResources().getString(R.string.st_login));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Because the dialog cannot be cancelled, the user cannot dismiss it while a request is
        // still pending.
        mProgressDialog.setCancelable(false);
        redirectSignupTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSignup = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(intentSignup);
            }
        });
        // only letters or digits are accepted in the username
        usernameLoginET.setFilters(usernameFilters(this));
        // FACEBOOK LOGIN
        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // The spinner appears before the profile request, and it is later dismissed by
                // setAllUserInfo or saveUserInSharedPref.
                mProgressDialog.show();
                // getting FB user info
                Bundle parameters = new Bundle();
                // Limits the Graph response to the three fields read in onCompleted.
                parameters.putString("fields", "id,name,email");
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // This is set before checkFBUser so that the later save stores the
                            // Facebook data.
                            fbLogin = true;
                            fbUser = new User();
                            // If a requested field is missing, for example email when the user
                            // declined that permission, JSONObject.get throws and the catch below
                            // ends the flow after printing the stack trace.
                            fbID = String.valueOf(object.get("id"));
                            fbUser.setFbID(fbID);
                            fbUserFullName = String.valueOf(object.get("name"));
                            fbUser.setFullName(fbUserFullName);
                            fbEmail = String.valueOf(object.get("email"));
                            fbUser.setEmail(fbEmail);
                            // now checking if this fb user is already registered before
                            if(Utilities.isNetworkAvailable(LoginActivity.this))
                                loginPresenter.checkFBUser(fbID, LoginActivity.this);
                            else
                                Toast.makeText(LoginActivity.this,R.string.st_network_error,Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The request runs only when a network is available; otherwise only a toast is
                // shown.
                if(Utilities.isNetworkAvailable(LoginActivity.this)) {
                    request.setParameters(parameters);
                    request.executeAsync();
                }
                else
                    Toast.makeText(LoginActivity.this,R.string.st_network_error,Toast.LENGTH_SHORT).show();
            }

            // Cancel and error are ignored, so the screen stays as it is.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
        //Button action for login
        userLoginBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utilities.isNetworkAvailable(getApplicationContext())){
                    //getting the user input values
                    usernameLogin = usernameLoginET.getText().toString().trim();
                    // Both inputs are trimmed, so "  pw " is hashed as "pw".
                    passwordLogin = passwordLoginET.getText().toString().trim();
                    // The server receives the password as an MD5 hex digest of 32 characters, not
                    // the typed text.
                    String securedPassword = md5String(passwordLogin);
                    // A new presenter serves this request, and its callbacks arrive at this
                    // activity, which then uses the loginPresenter field for the next steps.
                    LoginPresenter loginPresenter = new LoginPresenter();
                    mProgressDialog.show();
                    loginPresenter.userLogin(usernameLogin, securedPassword, LoginActivity.this);
                }
                else
                    Toast.makeText(getApplicationContext(), R.string.st_network_error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * @return the username filter: letters or digits only, with a message for spaces and symbols
     * @param context where the message shows
     */
    static InputFilter[] usernameFilters(final Context context) {
        // The platform calls the filter with the inserted text as source; returning "" drops the
        // insert and returning source keeps it. Typing "a" or "7" is kept, while " " or "@" shows
        // a toast and is dropped. Other characters such as "-" or "é" are dropped without a toast,
        // and pasting "ab c" fails the whole-string match and drops all of it. An empty source, as
        // in a deletion, passes through unchanged.
        return new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if(!source.equals("")){
                    if(source.toString().matches(" ") || source.toString().matches("[!@#$%^&*()_+]+")){
                        Toast.makeText(context,R.string.cannot_enter_this_chars_1,Toast.LENGTH_SHORT).show();
                        return "";
                    }
                    else if(source.toString().matches("[a-zA-Z0-9]+"))
                        return source;
                    else
                        return "";
                }
                return source;
            }
        }};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the LoginButton's onSuccess never runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    // interface listeners
    @Override
    public void setConfUsername(String count) { }

    @Override
    public void setInsertUser(boolean doneInserted, User user) {
        // If the insert fails, a toast is shown; if it succeeds, the full record for the Facebook
        // id is fetched.
        if(!doneInserted){
            Toast.makeText(getApplicationContext(),R.string.st_network_error,Toast.LENGTH_SHORT).show();
        }
        else
            loginPresenter.getAllFBUserInfo(fbID, this);
    }

    @Override
    public void setLoginUser(User user) {
        this.user = user;
        // The server returns a count as text, and any value other than "0" on a non-null user
        // counts as a match. For example, "1" leads to the full-info request, while "0" or a null
        // user shows the credentials error and hides the spinner.
        if(this.user != null && this.user.getCount().compareTo("0") != 0)
            loginPresenter.getAllUserInfo(usernameLogin, this);
        else{
            Toast.makeText(this,R.string.error_username_or_password,Toast.LENGTH_SHORT).show();
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void setInsertUserFB(boolean doneLoggedIn) {
        // When true, the Facebook user is registered with an empty third argument; when false, the
        // stored record for fbID is fetched.
        if(doneLoggedIn) {
            loginPresenter.registerUser(fbUser, fbID, "", this);
        }
        else
            loginPresenter.getAllFBUserInfo(fbID, this);
    }

    @Override
    public void doneLoginUser(boolean userCanLogin) {
    }

    @Override
    public void setAllUserInfo(User user) {
        // The id and type are copied into fields first because saveUserInSharedPref writes them
        // from there.
        if(user != null){
            userId = user.getId();
            userType = user.getUserType();
        saveUserInSharedPref(user, fbLogin);
        }
        else
            Toast.makeText(this,R.string.st_network_error,Toast.LENGTH_SHORT).show();
        // The spinner is dismissed in both branches; after a successful save the activity is
        // already finishing.
        mProgressDialog.dismiss();
    }

    @Override
    public void doneUserInfoEdited(boolean doneEdited) {

    }

    /**
     * @return MD5 hash of the password as a hex string, or an empty string if MD5 is unavailable
     * @param pwEntered password entered in the editText in the activity
     */
    private static final String md5String(final String pwEntered){

        // Stays empty if MD5 is unavailable, so the login would then send an empty hash.
        String securedPw = "";
        try {
            // create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which decides the bytes that get hashed
            // for non-ASCII passwords.
            digest.update(pwEntered.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" and not
                // "ffffffff". Byte 0x0A becomes "a", and the loop pads it to "0a", which keeps
                // every byte at two characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            securedPw = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return  securedPw;
    }
    /**
     * @return true after the user is saved in the shared preference file
     * @param userToSharedPref who has been login successfully
     * @param fbLogin tells if the user has logged in using facebook or not
     */
    private boolean saveUserInSharedPref(User userToSharedPref, boolean fbLogin){
        // now user are logged in so we need to save him in sharedpref file
        SharedPreferences.Editor editor = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit();
        // saving that user logged in
        editor.putBoolean("loggedIn", true);
        if(fbLogin) {
            // saving the fb logdin user data
            editor.putString("fbID", userToSharedPref.getFbID());
            // The picture URL is built from the stored Facebook id, with the type parameter left
            // empty.
            String fbProfileImage = "https://graph.facebook.com/" + userToSharedPref.getFbID() + "/picture?type=";
            editor.putString("fbImage", fbProfileImage);
            // The full name comes from the Graph response field, not from the user passed in.
            editor.putString("fullName", fbUserFullName);
            mProgressDialog.dismiss();
        }
        if(!fbLogin){
            // saving the normal user data
            String profileImage = ApiClient.getBaseUrl() + "Images/Users/"+ userToSharedPref.getUsername() +".png";
            editor.putString("profileImage", profileImage);
            editor.putString("userName", userToSharedPref.getUsername());
            editor.putString("fullName", userToSharedPref.getFullName());
            mProgressDialog.dismiss();
        }
        //common
        editor.putString("userID", userId);
        editor.putString("userType", userType);

        // apply writes to disk in the background, but the new values are visible in memory at once
        // for HomeActivity.
        editor.apply();
        mProgressDialog.dismiss();
        // redirecting the user to the home activity
        Intent toHomeActivity = new Intent(LoginActivity.this, HomeActivity.class);
        // Calling finish first removes this screen from the back stack, and startActivity still
        // works because the activity is not yet destroyed.
        finish();
        startActivity(toHomeActivity);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the menu item's id matches, the handler navigates up to the parent activity; any
        // other item goes to the default handling.
        switch (item.getItemId()) {
            case R.menu.menu_home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
