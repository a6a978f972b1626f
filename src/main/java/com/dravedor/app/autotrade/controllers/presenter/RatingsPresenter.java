/*
 * Loads the rating list for a user and posts replies to individual ratings, each as one
 * asynchronous request through ApiClient. getRatings turns every JSON array element after index 0
 * into a Rating holding the car fields, owner id, status, rating text and time. It hands the list
 * to RatingsListener, or null on any parse error, missing key, empty body or transport failure. An
 * array with only its first element yields an empty list, not null.
 */
package com.dravedor.app.autotrade.controllers.presenter;

import com.dravedor.app.autotrade.controllers.listeners.RatingsListener;
import com.dravedor.app.autotrade.controllers.restclient.ApiClient;
import com.dravedor.app.autotrade.controllers.restclient.ApiInterface;
import com.dravedor.app.autotrade.model.Rating;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatingsPresenter {
    /**
     * ratingArrayList is rebuilt on each getRatings reply, and singleRating holds only the element
     * being parsed. Neither field is a stable result to read from outside.
     */
    ArrayList<Rating> ratingArrayList;
    Rating singleRating;
    String ratingsSendReplyRoute="18";

    /**
     * The route depends on the id: "1" selects route "19", and any other id selects route "16". A
     * null userID makes compareTo throw NullPointerException in the caller before any request is
     * made.
     */
    public void getRatings(RatingsListener ratingsListener, String userID){
        String ratingsRoute = "16";
      if(userID.compareTo("1")==0)
          ratingsRoute= "19";

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getRatings(ratingsRoute,userID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ratingArrayList=new ArrayList<Rating>();
                try {
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    // Starts at 1, skipping element 0; a reply [x, {...}, {...}] yields two
                    // ratings.
                    for (int ratingLooper = 1; ratingLooper < jsonArray.length(); ratingLooper++) {
                        singleRating=new Rating();
                        JSONObject ratingJsonObj = jsonArray.getJSONObject(ratingLooper);
                        // Each getString throws JSONException on a missing key, which discards
                        // every rating parsed so far and reports null.
                        singleRating.setId(ratingJsonObj.getString("id"));
                        singleRating.setBrand(ratingJsonObj.getString("brand"));
                        singleRating.setModel(ratingJsonObj.getString("model"));
                        singleRating.setCc(ratingJsonObj.getString("cc"));
                        singleRating.setManYear(ratingJsonObj.getString("manYear"));
                        singleRating.setGearBox(ratingJsonObj.getString("gearBox"));
                        singleRating.setDoors(ratingJsonObj.getString("doors"));
                        singleRating.setKmMeter(ratingJsonObj.getString("kmMeter"));
                        singleRating.setOther(ratingJsonObj.getString("other"));
                        singleRating.setImagesString(ratingJsonObj.getString("images"));
                        singleRating.setUserId(ratingJsonObj.getString("userId"));
                        singleRating.setStatus(ratingJsonObj.getString("status"));
                        singleRating.setRatingContent(ratingJsonObj.getString("ratingContent"));
                        singleRating.setTime(ratingJsonObj.getString("time"));
                        ratingArrayList.add(singleRating);
                    }
                    ratingsListener.setRatingsArrayList(ratingArrayList);
                } catch (JSONException je) {
                    ratingsListener.setRatingsArrayList(null);
                    je.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    ratingsListener.setRatingsArrayList(null);
                }
            }
            @Override
            public void onFailure (Call < ResponseBody > call, Throwable t){
                ratingsListener.setRatingsArrayList(null);
            }
        });
    }
    /**
     * Posts replyText against ratingID under the fixed reply route as one asynchronous request.
     */
    public void sendRatingReply(RatingsListener ratingsListener,String replyText, String ratingID){
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.sendRatingReply(ratingsSendReplyRoute,replyText,ratingID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }
            @Override
            public void onFailure (Call < ResponseBody > call, Throwable t){
            }
        });
    }
}
