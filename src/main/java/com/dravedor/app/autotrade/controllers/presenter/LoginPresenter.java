/*
 * Wraps the account requests: username check, registration, login by username and password or by
 * fbID, profile lookups and profile edits. Each request is sent asynchronously through ApiClient
 * and answered through a listener callback. Several replies are JSON arrays whose record sits at
 * index 1, while the profile lookups first delete every "[]," substring and then read index 0.
 * getAllUserInfo chains two requests, resolving the id from the username before fetching the
 * profile. The fields count, userID and user are shared and overwritten by whichever callback
 * finishes last. Failure reaches the listener as null or false, except when getCarOwnerInfo gets a
 * null id.
 */
package com.dravedor.app.autotrade.controllers.presenter;

import android.util.Log;

import com.dravedor.app.autotrade.controllers.listeners.LoginListener;
import com.dravedor.app.autotrade.controllers.listeners.RatingsListener;
import com.dravedor.app.autotrade.controllers.restclient.ApiClient;
import com.dravedor.app.autotrade.controllers.restclient.ApiInterface;
import com.dravedor.app.autotrade.model.User;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter {

    /**
     * count is written by confirmUsername, userLogin and checkFBUser, and userID by the first step
     * of getAllUserInfo; they hold the last reply's values, not a per-request result.
     */
    String count;String userID;
    /**
     * The user field is replaced by getAllUserInfo, getAllFBUserInfo, getCarOwnerInfo and
     * userLogin; confirmUsername and checkFBUser build their own local User instead.
     */
    User user; String confirmUsernameRoute = "9";
    String username;
    String registerUserRoute="100"; String loginUserRoute = "1";
    String checkFBUserRoute = "11"; String getUserIdRoute ="10";
    String getAllUserInfoRoute = "15"; String editUserInfoRoute = "17";

    /**
     * Five of the entry points set this to the last listener passed in. The callbacks call the
     * listener parameter they captured, so reassigning this field does not redirect requests
     * already in flight.
     */
    LoginListener loginListener;
    String userFBID; String fbUserId = null;
    /**
     * Keeps the last raw reply seen by confirmUsername; its body is consumed by string() right
     * after this assignment.
     */
    Response<ResponseBody> responseBody;

    /**
     * Asks the server for the account count behind this username. Element 1 of the reply must
     * carry a "count(*)" key; that string goes to setConfUsername, or null goes there on any parse
     * failure, empty body or transport failure.
     */
    public void confirmUsername(String username,LoginListener loginListener) {
        this.username = username;
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        this.loginListener = loginListener;
        Call<ResponseBody> call = apiService.confirmUsername(confirmUsernameRoute, this.username);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                responseBody = response;
                try {

                    JSONArray jsonArray = new JSONArray(response.body().string());
                    JSONObject userJObj = jsonArray.getJSONObject(1);
                    count = userJObj.getString("count(*)");
                    User user = new User();
                    // Once the count is read, this inner block passes the listener a User holding
                    // only that count and then calls doneLoginUser(true), whatever the count
                    // value. An exception from those listener calls is swallowed here, so
                    // setConfUsername still receives the count afterwards.
                    try {
                        count = userJObj.getString("count(*)");
                        user.setCount(count);
                        loginListener.setLoginUser(user);
                        loginListener.doneLoginUser(true);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loginListener.setConfUsername(count);
                } catch (JSONException je) {
                    je.printStackTrace();
                    loginListener.setConfUsername(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    loginListener.setConfUsername(null);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loginListener.setConfUsername(null);
            }
        });
    }

    /**
     * Registers the account. The image path is derived from the imageUrl argument with a ".png"
     * suffix. The reply counts as success only when its body text equals "successfully" exactly;
     * for example, "successfully\n" gives false. The same User object is passed back on every
     * outcome.
     */
    public void registerUser(User user, String fbID, String imageUrl,LoginListener loginListener) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        final String profileImageURL = "media.example/WebServices/Images/Users/" + imageUrl  + ".png";
        Call<ResponseBody> call = apiService.insertUser(registerUserRoute, user.getFullName(),user.getSecPassword(), user.getUsername(),profileImageURL, user.getEmail(),user.getBirthDate(),fbID,user.getPhoneNum());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    loginListener.setInsertUser(response.body().string().compareTo("successfully")==0,user);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("register_response","error");
                    loginListener.setInsertUser(false,user);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loginListener.setInsertUser(false,user);
            }
        });
    }

    /**
     * Resolves the id for username first, then fetches the full profile with that id. The listener
     * gets the filled User, or null when either step fails to parse or to connect.
     */
    public void getAllUserInfo(String username,LoginListener loginListener){
        this.loginListener=loginListener;
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getUserIdByUsername(getUserIdRoute,username);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    JSONArray jsonArray = new JSONArray(response.body().string());
                    JSONObject object = jsonArray.getJSONObject(1);
                    userID = object.getString("id");

                    if(userID!=null){
                        // Reuses the apiService created by the outer call; this nested request
                        // starts only after the id reply has been parsed.
                        Call<ResponseBody> callGetAllUserInfo = apiService.getAllUserInfo(getAllUserInfoRoute,userID);
                        callGetAllUserInfo.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> callGetAllUserInfo, Response<ResponseBody> allInfoResponse) {

                                try {

                                    // Every "[]," substring is deleted before parsing, so a reply
                                    // like [[],{...}] becomes [{...}] and the profile object sits
                                    // at index 0. A reply without that substring is parsed
                                    // unchanged.
                                    String resp = allInfoResponse.body().string().replace("[],","");
                                    JSONArray jsonArray = new JSONArray(resp);
                                    JSONObject userAllInfoObj = jsonArray.getJSONObject(0);


                                    // Assigns the shared user field, so a later getAllFBUserInfo
                                    // or userLogin reply can replace it; the listener still
                                    // receives this instance.
                                    user = new User();
                                    user.setId(userAllInfoObj.getString("id"));
                                    user.setFullName(userAllInfoObj.getString("name"));
                                    user.setUsername(userAllInfoObj.getString("username"));
                                    user.setPhoneNum(userAllInfoObj.getString("phone"));
                                    user.setFbID(userAllInfoObj.getString("fbid"));
                                    user.setBirthDate(userAllInfoObj.getString("dob"));
                                    user.setEmail(userAllInfoObj.getString("email"));
                                    user.setUserType(userAllInfoObj.getString("userType"));


                                    loginListener.setAllUserInfo(user);

                                } catch (JSONException je) {
                                    je.printStackTrace();
                                    loginListener.setAllUserInfo(null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    loginListener.setAllUserInfo(null);
                                }
                            }
                            @Override
                            public void onFailure(Call<ResponseBody> callGetAllUserInfo, Throwable t) {
                                loginListener.setAllUserInfo(null);
                            }
                        });
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    loginListener.setAllUserInfo(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    loginListener.setAllUserInfo(null);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loginListener.setAllUserInfo(null);
            }
        });
    }

    /**
     * Looks up a profile by fbID using the same route as checkFBUser, but parses it like the
     * profile replies: "[]," is removed and element 0 is read. Only id, name, username and fbid
     * are set here; phone, birth date, email and type are not.
     */
    public void getAllFBUserInfo(String fbID,LoginListener loginListener){
        this.loginListener=loginListener;
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getAllFBUserInfo(checkFBUserRoute,fbID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> callGetAllUserInfo, Response<ResponseBody> allInfoResponse) {

                try {

                    String resp = allInfoResponse.body().string().replace("[],","");
                    JSONArray jsonArray = new JSONArray(resp);
                    JSONObject userAllInfoObj = jsonArray.getJSONObject(0);


                    user = new User();
                    user.setId(userAllInfoObj.getString("id"));
                    user.setFullName(userAllInfoObj.getString("name"));
                    user.setUsername(userAllInfoObj.getString("username"));
                    user.setFbID(userAllInfoObj.getString("fbid"));

                    loginListener.setAllUserInfo(user);

                } catch (JSONException je) {
                    je.printStackTrace();
                    loginListener.setAllUserInfo(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    loginListener.setAllUserInfo(null);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> callGetAllUserInfo, Throwable t) {
                loginListener.setAllUserInfo(null);
            }
        });
    }

    /**
     * Fetches the owner's profile for RatingsListener, filling id, name, username and phone. With
     * a null userID no request is sent and the listener is never called for it.
     */
    public void getCarOwnerInfo(RatingsListener ratingsListener,String userID){
        if(userID!=null){
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ResponseBody> callGetAllUserInfo = apiService.getAllUserInfo(getAllUserInfoRoute,userID);
            callGetAllUserInfo.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> callGetAllUserInfo, Response<ResponseBody> allInfoResponse) {
                    try {
                        String resp = allInfoResponse.body().string().replace("[],","");
                        JSONArray jsonArray = new JSONArray(resp);
                        JSONObject userAllInfoObj = jsonArray.getJSONObject(0);
                        user = new User();
                        user.setId(userAllInfoObj.getString("id"));
                        user.setFullName(userAllInfoObj.getString("name"));
                        user.setUsername(userAllInfoObj.getString("username"));
                        user.setPhoneNum(userAllInfoObj.getString("phone"));
                        ratingsListener.setCarOwnerInfo(user);
                    } catch (JSONException je) {
                        ratingsListener.setCarOwnerInfo(null);
                        je.printStackTrace();
                    } catch (Exception e) {
                        ratingsListener.setCarOwnerInfo(null);
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> callGetAllUserInfo, Throwable t) {
                    ratingsListener.setCarOwnerInfo(null);
                }
            });
        }
    }
    /**
     * Logs in with username and password. doneLoginUser(true) follows whenever element 1 has all
     * five keys, whatever "count(*)" holds, so the listener has to inspect the count on the User;
     * any failure sends null, then false.
     */
    public void userLogin(String username, String password, LoginListener loginListener){
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        this.loginListener=loginListener;
        Call<ResponseBody> call = apiService.userLogin(loginUserRoute,username, password);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                 // The User is created before parsing, so the shared field is replaced even when
                 // parsing then fails.
                 user = new User();
                try {
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    JSONObject countJObj = jsonArray.getJSONObject(1);
                    count = countJObj.getString("count(*)");
                    user.setCount(count);
                    user.setUsername(countJObj.getString("username"));
                    user.setId(countJObj.getString("id"));
                    user.setFullName(countJObj.getString("name"));
                    user.setFbID(countJObj.getString("fbid"));
                    loginListener.setLoginUser(user);
                    loginListener.doneLoginUser(true);

                } catch (JSONException je) {
                    je.printStackTrace();
                    loginListener.setLoginUser(null);
                    loginListener.doneLoginUser(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    loginListener.setLoginUser(null);
                    loginListener.doneLoginUser(false);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loginListener.setLoginUser(null);
                loginListener.doneLoginUser(false);
            }
        });
    }
    /**
     * Calls setInsertUserFB(false) when count is exactly "1" and true for any other value, such as
     * "0" or "2". A missing key, empty body or transport failure also gives false, so false alone
     * does not show the count was "1". Even with count "0", a reply lacking username, id, name or
     * fbid gives false.
     */
    public void checkFBUser(String fbID,LoginListener loginListener){
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        this.loginListener=loginListener;
        userFBID=fbID;
        Call<ResponseBody> call = apiService.userFBLogin(checkFBUserRoute,userFBID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    User user = new User();
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    JSONObject countJObj = jsonArray.getJSONObject(1);
                    count = countJObj.getString("count(*)");
                    user.setCount(count);
                    user.setUsername(countJObj.getString("username"));
                    user.setId(countJObj.getString("id"));
                    user.setFullName(countJObj.getString("name"));
                    user.setFbID(countJObj.getString("fbid"));
                    if(count.compareTo("1")==0) {
                        loginListener.setInsertUserFB(false);
                    }
                    else
                        loginListener.setInsertUserFB(true);

                } catch (JSONException je) {
                    je.printStackTrace();
                    loginListener.setInsertUserFB(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    loginListener.setInsertUserFB(false);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loginListener.setInsertUserFB(false);
            }
        });
    }
    /**
     * Saves profile edits for user.getId(). The image path is rebuilt from the username with a
     * ".png" suffix, and the listener gets true for any 2xx reply, with no check of the body text.
     */
    public void sendEditUserInfo(final User user,LoginListener loginListener) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        final String profileImageURL = "media.example/WebServices/Images/Users/" + user.getUsername() + ".png";
        Call<ResponseBody> call = apiService.editUserInfo(editUserInfoRoute,user.getFullName(),user.getUsername(),user.getSecPassword(),user.getPhoneNum(), user.getBirthDate(), user.getEmail(),profileImageURL,user.getId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
              loginListener.doneUserInfoEdited(response.isSuccessful());
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loginListener.doneUserInfoEdited(false);
            }
        });
    }
}
