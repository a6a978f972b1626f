package com.dravedor.app.autotrade.controllers.restclient;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("atdb.php?")
    Call<ResponseBody> getCar(@Query("case") String caseType, @Query("var0") String carID);

    @GET("atdb.php?")
    Call<ResponseBody> getAllUsedCars(@Query("case") String caseType, @Query("var0") String limitVar, @Query("var1") String page);

    @POST("atdb.php?")
    Call<ResponseBody> getRatings(@Query("case") String caseType, @Query("var0") String articleID);

    @GET("atdb.php?")
    Call<ResponseBody> sendRatingReply(@Query("case") String caseType, @Query("var0") String ratingID, @Query("var1") String body);

    @GET("atdb.php?")
    Call<ResponseBody> getCategory(@Query("case") String caseType, @Query("var0") String userID);

    @GET("atdb.php?")
    Call<ResponseBody> getAllUserInfo(@Query("case") String caseType, @Query("var0") String userID);

    @GET("atdb.php?")
    Call<ResponseBody> getAllFBUserInfo(@Query("case") String caseType, @Query("var0") String email);

    @GET("atdb.php?")
    Call<ResponseBody> insertUser(@Query("case") String caseType, @Query("var0") String name, @Query("var1") String email,
                                         @Query("var2") String password, @Query("var3") String phoneNumber,
                                         @Query("var4") String gendar, @Query("var5") String fbid, @Query("var6") String accountType,
                                         @Query("var7") String token);

    @GET("atdb.php?")
    Call<ResponseBody> userLogin(@Query("case") String caseType, @Query("var0") String username, @Query("var1") String password);

    @GET("atdb.php?")
    Call<ResponseBody> userFBLogin(@Query("case") String caseType, @Query("var0") String email);

    @POST("atdb.php?")
    Call<ResponseBody> sendCheckupData(@Query("case") String caseType, @Query("var0") String userID, @Query("var1") String brand,
                                       @Query("var2") String model, @Query("var3") String carType, @Query("var4") String year,
                                       @Query("var5") String responseString, @Query("var6") String carCondition,
                                       @Query("var7") String lpn, @Query("var8") String notes, @Query("var9") String registrationDate,
                                       @Query("var10") String odometer);

    @GET("atdb.php?")
    Call<ResponseBody> editUserInfo(@Query("case") String caseType, @Query("var0") String userID, @Query("var1") String email,
                                    @Query("var2") String phoneNumber, @Query("var3") String dob,
                                    @Query("var4") String gander, @Query("var5") String address,
                                    @Query("var6") String city, @Query("var7") String imageName);

    @GET("atdb.php?")
    Call<ResponseBody> confirmUsername(@Query("case") String caseType, @Query("var0") String username);

    @GET("atdb.php?")
    Call<ResponseBody> getCarSpecs(@Query("case") String caseType, @Query("var0") String carID);

    @GET("atdb.php?")
    Call<ResponseBody> getBanks(@Query("case") String caseType);

    @GET("atdb.php?")
    Call<ResponseBody> getUserIdByUsername(@Query("case") String caseType, @Query("var0") String email);

    @GET("atdb.php?")
    Call<ResponseBody> getModels(@Query("case") String caseType, @Query("var0") String brandID);

    @GET("atdb.php?")
    Call<ResponseBody> getBrandsAlbum(@Query("case") String caseType);
}
