/*
 * Sends one car checkup request built from the caller's text fields, with the fixed route and
 * status fields added. It reports the outcome once through the listener: true only when the server
 * answers with a 2xx status, and false for any other status or a transport failure. The request
 * runs through Retrofit's enqueue, so sendCarData returns before the result arrives.
 */
package com.dravedor.app.autotrade.controllers.presenter;

import com.dravedor.app.autotrade.controllers.listeners.CheckupListener;
import com.dravedor.app.autotrade.controllers.restclient.ApiClient;
import com.dravedor.app.autotrade.controllers.restclient.ApiInterface;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckupPresenter {
    /**
     * These two values are sent with every request as the route and status parameters; callers
     * cannot change them per call.
     */
    String checkupRoute = "106";
    String status= "0";

    public void sendCarData(CheckupListener checkupListener , String brandName, String modelName, String ccNum,String carYear, String gearBoxType, String doorsNum, String km, String moreInfo, String imagesNames, String userID){
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.sendCheckupData(checkupRoute,brandName,modelName,ccNum,carYear,gearBoxType,doorsNum,km,moreInfo,imagesNames,userID,status);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                checkupListener.checkUpSendData(response.isSuccessful());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                checkupListener.checkUpSendData(false);
            }
        });
    }
}
