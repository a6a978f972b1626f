package com.dravedor.app.autotrade.view.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.listeners.LoginListener;
import com.dravedor.app.autotrade.controllers.listeners.UploadUserProfileImageListener;
import com.dravedor.app.autotrade.controllers.presenter.LoginPresenter;
import com.dravedor.app.autotrade.controllers.restclient.UploadFilesAsyncTask;
import com.dravedor.app.autotrade.controllers.restclient.Utilities;
import com.dravedor.app.autotrade.model.User;
import com.dravedor.app.autotrade.view.fragments.AutotradeLoginFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The sign-up form: the username is checked free first, then the optional profile photo is
 * uploaded under the username, then the user is registered.
 */
public class SignupActivity extends AppCompatActivity implements LoginListener, UploadUserProfileImageListener {
    private static final int PICK_PROFILE_PHOTO = 1;
    protected EditText fullNameET, usernameET, passwordET, emailET, phoneET, birthDateET;
    protected Button submitBTN;
    protected CircleImageView profileIV;
    protected LoginPresenter loginPresenter;
    protected ProgressDialog mProgressDialog;
    protected Bitmap profileBitmap;
    protected User user;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.logo_custom);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((TextView) findViewById(R.id.tabName)).setText(R.string.st_signup);

        fullNameET = findViewById(R.id.et_signup_full_name);
        usernameET = findViewById(R.id.et_signup_username);
        passwordET = findViewById(R.id.et_signup_password);
        emailET = findViewById(R.id.et_signup_email);
        phoneET = findViewById(R.id.et_signup_phone);
        birthDateET = findViewById(R.id.et_signup_birth_date);
        submitBTN = findViewById(R.id.btn_signup);
        profileIV = findViewById(R.id.iv_signup_profile);
        loginPresenter = new LoginPresenter();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.st_sending));
        mProgressDialog.setCancelable(false);
        usernameET.setFilters(LoginActivity.usernameFilters(this));

        profileIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PROFILE_PHOTO);
            }
        });
        submitBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readForm()) {
                    if (Utilities.isNetworkAvailable(SignupActivity.this)) {
                        mProgressDialog.show();
                        submit();
                    } else {
                        Toast.makeText(SignupActivity.this, R.string.st_network_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * @return false, after a message, when a field is empty; else true with the form in user
     */
    private boolean readForm() {
        EditText[] fields = {fullNameET, usernameET, passwordET, emailET, phoneET, birthDateET};
        for (EditText field : fields) {
            if (field.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (user == null) {
            user = new User();
        }
        user.setFullName(fullNameET.getText().toString().trim());
        user.setUsername(usernameET.getText().toString().trim());
        user.setSecPassword(AutotradeLoginFragment.md5String(passwordET.getText().toString().trim()));
        user.setEmail(emailET.getText().toString().trim());
        user.setPhoneNum(phoneET.getText().toString().trim());
        user.setBirthDate(birthDateET.getText().toString().trim());
        return true;
    }

    /**
     * Checks the username is free; setConfUsername goes on.
     */
    protected void submit() {
        loginPresenter.confirmUsername(user.getUsername(), this);
    }

    /**
     * Uploads the picked photo under the username first, if there is one, then sends the user.
     */
    protected void uploadPhotoThenSend() {
        if (profileBitmap != null) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            bitmaps.add(profileBitmap);
            new UploadFilesAsyncTask(this, bitmaps, user.getUsername(), this).execute();
        } else {
            sendUser();
        }
    }

    protected void sendUser() {
        loginPresenter.registerUser(user, "", profileBitmap != null ? user.getUsername() : "", this);
    }

    @Override
    public void doneProfileImageUploaded(boolean isUploaded) {
        sendUser();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PROFILE_PHOTO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                profileBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                profileIV.setImageBitmap(profileBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setConfUsername(String count) {
        if (count == null) {
            mProgressDialog.dismiss();
            Toast.makeText(this, R.string.st_network_error, Toast.LENGTH_SHORT).show();
        } else if (count.compareTo("0") == 0) {
            uploadPhotoThenSend();
        } else {
            mProgressDialog.dismiss();
            Toast.makeText(this, R.string.username_taken, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setInsertUser(boolean isSuccess, User user) {
        mProgressDialog.dismiss();
        if (isSuccess) {
            Toast.makeText(this, R.string.signup_done, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, R.string.st_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setLoginUser(User userData) {
    }

    @Override
    public void doneLoginUser(boolean isSuccess) {
    }

    @Override
    public void setAllUserInfo(User userData) {
    }

    @Override
    public void doneUserInfoEdited(boolean isSuccess) {
    }

    @Override
    public void setInsertUserFB(boolean isSuccess) {
    }
}
