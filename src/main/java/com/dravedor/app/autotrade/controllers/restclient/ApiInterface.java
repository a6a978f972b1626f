/*
 * Retrofit service whose calls all go to the same server script, atdb.php; each method names the
 * server-side operation in the "case" query parameter and passes its arguments as positional
 * parameters var0, var1 and so on. Every call returns a raw ResponseBody, so callers must parse
 * the reply themselves. The server tells arguments apart only by position, so the order of var
 * indices in each signature is part of the contract. Retrofit URL-encodes each value and leaves
 * out any parameter whose value is null.
 */
package com.dravedor.app.autotrade.controllers.restclient;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("atdb.php?")
    Call<ResponseBody> getCar(@Query("case") String caseType, @Query("var0") String categoryID);

    @GET("atdb.php?")
    Call<ResponseBody> getAllUsedCars(@Query("case") String caseType, @Query("var0") String brandID, @Query("var1") String order);

    /**
     * Although this is a POST, the user ID still goes in the query string; no request body is
     * sent.
     */
    @POST("atdb.php?")
    Call<ResponseBody> getRatings(@Query("case") String caseType, @Query("var0") String userID);

    @GET("atdb.php?")
    Call<ResponseBody> sendRatingReply(@Query("case") String caseType, @Query("var0") String replyText, @Query("var1") String ratingID);

    @GET("atdb.php?")
    Call<ResponseBody> getCategory(@Query("case") String caseType, @Query("var0") String modelID);

    @GET("atdb.php?")
    Call<ResponseBody> getAllUserInfo(@Query("case") String caseType, @Query("var0") String userID);

    @GET("atdb.php?")
    Call<ResponseBody> getAllFBUserInfo(@Query("case") String caseType, @Query("var0") String fbID);

    /**
     * The server reads these by index, so var1 is the password and var2 the username here, the
     * reverse of the order used by editUserInfo.
     */
    @GET("atdb.php?")
    Call<ResponseBody> insertUser(@Query("case") String caseType, @Query("var0") String name, @Query("var1") String password,
                                         @Query("var2") String username, @Query("var3") String imageURL,
                                         @Query("var4") String email, @Query("var5") String dob, @Query("var6") String fbID,
                                         @Query("var7") String phoneNumber);

    @GET("atdb.php?")
    Call<ResponseBody> userLogin(@Query("case") String caseType, @Query("var0") String username, @Query("var1") String password);

    @GET("atdb.php?")
    Call<ResponseBody> userFBLogin(@Query("case") String caseType, @Query("var0") String fbID);

    /**
     * All twelve values, the joined image names included, travel in the URL query rather than in a
     * POST body, so very long text in moreInfo makes the URL longer.
     */
    @POST("atdb.php?")
    Call<ResponseBody> sendCheckupData(@Query("case") String caseType, @Query("var0") String brand, @Query("var1") String model,
                                       @Query("var2") String cc, @Query("var3") String year, @Query("var4") String gearBox,
                                       @Query("var5") String doors, @Query("var6") String km,
                                       @Query("var7") String moreInfo, @Query("var8") String imagesNames, @Query("var9") String userID,
                                       @Query("var10") String status);

    /**
     * Here var1 is the username and var2 the password, and userID comes last as var7; keep this
     * order in step with the server's reading of this case.
     */
    @GET("atdb.php?")
    Call<ResponseBody> editUserInfo(@Query("case") String caseType, @Query("var0") String name, @Query("var1") String username,
                                    @Query("var2") String password, @Query("var3") String phoneNumber,
                                    @Query("var4") String dob, @Query("var5") String email,
                                    @Query("var6") String imageURL, @Query("var7") String userID);

    @GET("atdb.php?")
    Call<ResponseBody> confirmUsername(@Query("case") String caseType, @Query("var0") String username);

    @GET("atdb.php?")
    Call<ResponseBody> getCarSpecs(@Query("case") String caseType, @Query("var0") String carID);

    /**
     * Only the case parameter is sent, so the whole bank list comes back in one reply.
     */
    @GET("atdb.php?")
    Call<ResponseBody> getBanks(@Query("case") String caseType);

    @GET("atdb.php?")
    Call<ResponseBody> getUserIdByUsername(@Query("case") String caseType, @Query("var0") String username);

    @GET("atdb.php?")
    Call<ResponseBody> getModels(@Query("case") String caseType, @Query("var0") String brandID);

    /**
     * Takes no filter, like getBanks; the reply fills AlbumPhoto objects whose setLogo adds the
     * image path.
     */
    @GET("atdb.php?")
    Call<ResponseBody> getBrandsAlbum(@Query("case") String caseType);
}
