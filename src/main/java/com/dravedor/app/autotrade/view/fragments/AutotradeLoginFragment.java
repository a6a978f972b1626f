/*
 * Signs a user in either with a username and an MD5-hashed password or through the Facebook login
 * button, then stores the account in the "USER_PREF" shared preferences and swaps the
 * R.id.l_trade_login container to a CheckupFragment. Both paths start a LoginPresenter request and
 * are answered through the LoginListener methods implemented here; the password path continues
 * from setLoginUser, which asks for the full user record by username. One non-cancelable
 * ProgressDialog is shared by both paths: it is shown when a request starts and dismissed on the
 * error branches and after the preferences are saved. fbID also marks that a Facebook sign-in
 * happened in this fragment instance, and setAllUserInfo checks it to choose its branch.
 */
package com.dravedor.app.autotrade.view.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.listeners.LoginListener;
import com.dravedor.app.autotrade.controllers.presenter.LoginPresenter;
import com.dravedor.app.autotrade.controllers.restclient.ApiClient;
import com.dravedor.app.autotrade.controllers.restclient.Utilities;
import com.dravedor.app.autotrade.model.User;
import com.dravedor.app.autotrade.view.activities.SignupActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Implements LoginListener so the presenter calls back into this instance; the callbacks use the
 * views, presenter and dialog created in onCreateView, so that method must have run first.
 */
public class AutotradeLoginFragment extends Fragment implements LoginListener {


    private View view;
    private Activity activity;
    private Context context;
    private Button userLoginBTN;
    private TextView textView;
    private EditText usernameLoginET;
    private EditText passwordLoginET;
    private String usernameLogin;
    private String passwordLogin;
    private LoginPresenter loginPresenter;
    private FragmentManager fragmentManager;
    /**
     * One instance is created in onCreate and reused by every replace below, so all navigation
     * from this screen targets the same CheckupFragment object.
     */
    private CheckupFragment checkupFragment;
    private ProgressDialog mProgressDialog;
    private SharedPreferences.Editor editor;
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private String fbUserFullName;
    private String fbEmail;
    /**
     * Set only in the Graph callback; while it is null, setAllUserInfo treats the result as a
     * username login.
     */
    private String fbID;
    /**
     * Built from the Graph response, and later passed to registerUser from setInsertUserFB.
     */
    private User fbUser;

    public AutotradeLoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised here because onCreate runs before onCreateView inflates the
        // layout that holds the LoginButton.
        FacebookSdk.sdkInitialize(getContext());
        // Pops the top back-stack entry of the manager that holds this fragment; the pop is queued
        // rather than run immediately.
        getFragmentManager().popBackStack();
        // Activity, context and the activity's support fragment manager are cached so that the
        // callbacks below can use them after async work returns.
        activity = getActivity();
        context = getContext();
        checkupFragment = new CheckupFragment();
        fragmentManager = getActivity().getSupportFragmentManager();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_autotrade_login, container, false);

        // This field presenter serves the listener callbacks; the login button creates a separate
        // local one.
        loginPresenter = new LoginPresenter();
        userLoginBTN = view.findViewById(R.id.f_btn_user_login);
        usernameLoginET = view.findViewById(R.id.f_et_login_username);
        passwordLoginET = view.findViewById(R.id.f_et_login_password);
        //Property of fb button
        callbackManager = CallbackManager.Factory.create();
        loginButton = view.findViewById(R.id.f_fb_login_button);
        // The email permission is requested so that the Graph request below can return the email
        // field.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        // Sends the login result to this fragment's onActivityResult instead of the activity's.
        loginButton.setFragment(this);
        //Progressdiallog
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setMessage(getContext().getResources().getString(R.string.st_login));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the spinner stays until code dismisses it.
        mProgressDialog.setCancelable(false);
        //Facebook callback
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // Asks the Graph API for the signed-in account; the callback runs once the
                // response arrives.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        mProgressDialog.show();
                        try {
                            // JSONObject.get throws for a missing key, so a response without
                            // email, or a null object, goes to the catch below; then nothing is
                            // checked, built or saved, and the exception is only printed.
                            fbID = String.valueOf(object.get("id"));
                            fbUserFullName = String.valueOf(object.get("name"));
                            fbEmail = String.valueOf(object.get("email"));
                            if (Utilities.isNetworkAvailable(context)) {
                                // Starts the server-side check for this Facebook id; its answer
                                // arrives later through the listener callbacks, while the local
                                // save and navigation below go ahead without waiting for it.
                                loginPresenter.checkFBUser(fbID,AutotradeLoginFragment.this);
                                fbUser = new User();
                                fbUser.setFbID(fbID);
                                fbUser.setEmail(fbEmail);
                                fbUser.setFullName(fbUserFullName);
                                // Passing true stores fbID and the Graph picture URL instead of
                                // the username fields; this call also replaces the container with
                                // checkupFragment and dismisses the dialog.
                                saveUserInSharedPref(fbUser, true);
                                // Replaces the container again on the UI thread, with the same
                                // checkupFragment and animations.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        fragmentTransaction.setCustomAnimations(
                                                R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                                R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                                        fragmentTransaction.replace(R.id.l_trade_login, checkupFragment, "checkupFragment");
                                        // Commit the transaction
                                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                        fragmentTransaction.commit();


                                    }
                                });
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(), R.string.st_network_error,
                                        Toast.LENGTH_SHORT).show();
                                mProgressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Connectivity is checked before the request is sent, and the fields parameter
                // limits the response to id, name and email.
                if (Utilities.isNetworkAvailable(getContext())) {
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email");
                    request.setParameters(parameters);
                    request.executeAsync();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.st_network_error,
                            Toast.LENGTH_SHORT).show();
                    mProgressDialog.dismiss();
                }
            }

            // Nothing needs undoing, because the dialog is shown only in the Graph callback after
            // a successful login.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                mProgressDialog.dismiss();
                Toast.makeText(getActivity().getApplicationContext(), R.string.st_network_error,
                        Toast.LENGTH_SHORT).show();

            }
        });

        textView = view.findViewById(R.id.f_tv_redirect_signup);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSignup = new Intent(getActivity().getApplicationContext(), SignupActivity.class);
                startActivity(intentSignup);
            }
        });

        // usernameLoginET filter to avoid any chars except chars as (0-9 / a-z / A-Z)
        usernameLoginET.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Returning source keeps the typed text, and returning an empty string drops it.
                // Each whole chunk is tested. A single space or a run of the listed symbols shows
                // a toast and is dropped, a pure letter and digit run is kept, and anything else
                // is dropped without a message. For example, typing "a" keeps it, "#" shows the
                // toast, and pasting "ab-1" drops all four characters. An empty source, as on
                // deletion, passes through.
                if (!source.equals("")) {
                    if (source.toString().matches(" ") || source.toString().matches("[!@#$%^&*()_+]+")) {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.cannot_enter_this_chars_1,
                                Toast.LENGTH_SHORT).show();
                        source = "";
                    }
                    //re-enable english chars + numbers
                    else if (source.toString().matches("[a-zA-Z0-9]+")) {
                        return source;
                    } else {
                        source = "";
                    }
                }
                return source;

            }
        }});
        userLoginBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the connectivity check, and the else branch dismisses
                // it when offline.
                mProgressDialog.show();
                passwordLogin = passwordLoginET.getText().toString().trim();
                // Only the hex hash of the trimmed password is sent; the username below is sent
                // untrimmed.
                String securedPassword = md5String(passwordLogin);
                if (Utilities.isNetworkAvailable(context)) {
                    // This local presenter shadows the field; the login answer arrives in
                    // setLoginUser.
                    LoginPresenter loginPresenter = new LoginPresenter();
                    usernameLogin = usernameLoginET.getText().toString();
                    loginPresenter.userLogin(usernameLogin, securedPassword, AutotradeLoginFragment.this);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.st_network_error,
                            Toast.LENGTH_SHORT).show();
                    mProgressDialog.dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The LoginButton's callback above fires only when this result is forwarded, because
        // setFragment(this) delivers it here.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setConfUsername(String username) {

    }

    @Override
    public void setInsertUser(boolean inserted, User user) {
        // A successful insert fetches the full record by Facebook id; a failed one does nothing
        // here.
        if (inserted)
            loginPresenter.getAllFBUserInfo(fbID, AutotradeLoginFragment.this);
    }

    @Override
    public void setInsertUserFB(boolean stateLoggedIn) {
        // When true, registers the Graph-built fbUser with an empty third argument; when false,
        // fetches the existing record by Facebook id instead.
        if (stateLoggedIn)
            loginPresenter.registerUser(fbUser, fbID, "", AutotradeLoginFragment.this);
        else
            loginPresenter.getAllFBUserInfo(fbID, AutotradeLoginFragment.this);
    }

    @Override
    public void setLoginUser(User user) {
        // compareTo returns 0 only when getCount() is exactly "1"; "0", "2" or a null user all
        // give the wrong-credentials toast and hide the dialog.
        if (user != null && user.getCount().compareTo("1") == 0) {
            if (Utilities.isNetworkAvailable(getContext())) {
                // Looks up usernameLogin, the name the login button stored and sent, so the record
                // matches the credentials that were checked.
                loginPresenter.getAllUserInfo(usernameLogin, AutotradeLoginFragment.this);
            } else {
                Toast.makeText(getActivity().getApplicationContext(), R.string.st_network_error,
                        Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            }

        } else {
            Toast.makeText(getActivity().getApplicationContext(), R.string.error_username_or_password,
                    Toast.LENGTH_SHORT).show();
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void doneLoginUser(boolean userDetails) {

    }

    @Override
    public void setAllUserInfo(User user) {
        //FBLOGIN: the checkup form shows already, only the server's id is kept
        if (fbID != null) {
            // Only the id is written; there is no navigation and the dialog is not touched, and a
            // null user leaves the preferences unchanged.
            if (user != null)
                context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit().putString("userID", user.getId()).apply();
            return;
        }
        //User doesnot insert FBLOGIN
        if (user == null) {
            Toast.makeText(context, R.string.st_network_error, Toast.LENGTH_SHORT).show();
            mProgressDialog.dismiss();
            return;
        }
        // Saving stores the username fields, replaces the container and dismisses the dialog; the
        // transaction below then replaces it a second time with the same fragment.
        saveUserInSharedPref(user, false);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(
                R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left, R.anim.slide_out_to_right);

        fragmentTransaction.replace(R.id.l_trade_login, checkupFragment, "checkupFragment");
        // Commit the transaction
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    /**
     * Writes the session to "USER_PREF" and then navigates. loggedIn is always true, the two
     * branches are exclusive on logedInWithFB, and userID and userType are written in both cases.
     * Callers rely on this method to replace the container with checkupFragment and dismiss the
     * dialog.
     */
    private void saveUserInSharedPref(User userToSharedPref, boolean logedInWithFB) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String userType = userToSharedPref.getUserType();
        String fbImage = "";
        String userId = userToSharedPref.getId();
        String profileImage = "";
        editor.putBoolean("loggedIn", true);  //make him still logged in even if he quit the app
        if (logedInWithFB) {
            editor.putString("fbID", userToSharedPref.getFbID());
            // The picture URL is built from the Facebook id, with an empty type value.
            fbImage = "http://graph.facebook.com/" + userToSharedPref.getFbID() + "/picture?type="; //get  fb image
            editor.putString("fbImage", fbImage);
        }
        if (!logedInWithFB) {
            // Derived from the API base URL and the username; for example, username "sam" gives
            // the base followed by "Images/Users/sam.png".
            profileImage = ApiClient.getBaseUrl() + "Images/Users/" + userToSharedPref.getUsername() + ".png";
            editor.putString("profileImage", profileImage);
            editor.putString("userName", userToSharedPref.getUsername());
            editor.putString("fullName", userToSharedPref.getFullName());
        }
        editor.putString("userID", userId);
        editor.putString("userType", userType);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();


        // Calls getActivity() at call time, so the fragment must still be attached when this runs.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(
                R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left, R.anim.slide_out_to_right);

        fragmentTransaction.replace(R.id.l_trade_login, checkupFragment, "checkupFragment");
        // Commit the transaction
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
        mProgressDialog.dismiss();

    }


    @Override
    public void doneUserInfoEdited(boolean doneEdited) {

    }

    /**
     * Hashes the platform-default-charset bytes of s with MD5 and returns 32 lowercase hex digits.
     * If MD5 is unavailable, the exception is printed and an empty string is returned.
     */
    public static final String md5String(final String s) {

        final String MD5 = "MD5";
        String md5 = "";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest)
            {
                // Masking with 0xFF turns the signed byte into 0..255, so -1 becomes "ff" rather
                // than "ffffffff". Padding makes each byte exactly two digits; for example, 10
                // gives "a" and then "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            md5 = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
