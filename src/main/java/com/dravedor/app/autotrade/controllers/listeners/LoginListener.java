/*
 * Callbacks for login results, user registration including through Facebook, username confirmation
 * messages, fetched user details and profile edit outcome.
 */
package com.dravedor.app.autotrade.controllers.listeners;

import com.dravedor.app.autotrade.model.User;

public interface LoginListener {
    void setLoginUser(User userData);

    void doneLoginUser(boolean isSuccess);

    void setInsertUser(boolean isSuccess,User user);
    void setConfUsername(String msg);

    void setAllUserInfo(User userData);

    void doneUserInfoEdited(boolean isSuccess);

    void setInsertUserFB(boolean isSuccess);
}
