package com.dravedor.app.autotrade.view.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.model.User;

/**
 * The sign-up form filled with the signed-in user's data; saving sends the edit instead of a
 * registration. The username stays, since the profile photo is stored under it.
 */
public class EditProfileActivity extends SignupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tabName)).setText(R.string.edit_profile);
        submitBTN.setText(getIntent().getStringExtra("buttonString"));
        usernameET.setEnabled(false);
        String username = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getString("userName", null);
        if (username != null) {
            loginPresenter.getAllUserInfo(username, this);
        }
    }

    @Override
    public void setAllUserInfo(User userData) {
        if (userData == null) {
            Toast.makeText(this, R.string.st_network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        user = userData;
        fullNameET.setText(user.getFullName());
        usernameET.setText(user.getUsername());
        emailET.setText(user.getEmail());
        phoneET.setText(user.getPhoneNum());
        birthDateET.setText(user.getBirthDate());
    }

    @Override
    protected void submit() {
        uploadPhotoThenSend();
    }

    @Override
    protected void sendUser() {
        loginPresenter.sendEditUserInfo(user, this);
    }

    @Override
    public void doneUserInfoEdited(boolean isSuccess) {
        mProgressDialog.dismiss();
        if (isSuccess) {
            Toast.makeText(this, R.string.profile_edited, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, R.string.st_network_error, Toast.LENGTH_SHORT).show();
        }
    }
}
