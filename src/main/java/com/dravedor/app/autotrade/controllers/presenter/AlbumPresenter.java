/*
 * Fetches brand photos, car models and categories from the API and turns each JSON array reply
 * into model objects for an AlbumListener. Each public method builds a Retrofit call with one of
 * the route values below and enqueues it. The callback parses the body into a new list. The
 * listener gets that list, or null on a network failure, a missing body, malformed JSON or a
 * missing key. Element 0 of every reply array is never read. The lists and current-item objects
 * are instance fields, so a later reply of the same kind replaces what an earlier one stored.
 */
package com.dravedor.app.autotrade.controllers.presenter;

import android.util.Log;

import com.dravedor.app.autotrade.controllers.listeners.AlbumListener;
import com.dravedor.app.autotrade.controllers.restclient.ApiClient;
import com.dravedor.app.autotrade.controllers.restclient.ApiInterface;
import com.dravedor.app.autotrade.model.AlbumPhoto;
import com.dravedor.app.autotrade.model.Category;
import com.dravedor.app.autotrade.model.Model;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlbumPresenter {
    /**
     * Replaced with a new list at the start of each brand-photo parse, so after a failed parse it
     * holds only the entries read before the error.
     */
    ArrayList<AlbumPhoto> albumPhotos;
    AlbumPhoto albumPhoto;
    /**
     * Written by both getModels and getModelsForCheckup, so it holds whichever of the two parsed
     * last.
     */
    ArrayList<Model> models;
    Model singleModel;
    Category category;
    ArrayList<Category> categories;
    /**
     * Route values sent as the first argument of each ApiInterface call; the two model requests
     * use the same endpoint method and differ only in this value.
     */
    String brandsAlbumRoute ="2";
    String brandsModelsRoute ="3";
    String categoryRoute ="12";
    String modelsForCheckupRoute ="30";

    /**
     * Same request and parse as getModels, but it sends modelsForCheckupRoute; brandID goes as the
     * second argument and the result arrives through setModelArrayList.
     */
    public void getModelsForCheckup(final AlbumListener listener, String brandID) {
        // A fresh ApiInterface is created from ApiClient's client on every call.
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call;
        call = apiService.getModels(modelsForCheckupRoute, brandID);
        // enqueue runs the request asynchronously, so this method returns before the listener is
        // called.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for unsuccessful responses. The resulting
                    // exception is caught below, and then the listener gets null.
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    // Parsing json
                    models = new ArrayList<Model>();
                    // The loop starts at index 1 and skips the first element: a reply of four
                    // objects yields three models, and a reply of one object or an empty array
                    // yields an empty list, not null.
                    for (int modelLooper = 1; modelLooper < jsonArray.length(); modelLooper++) {
                        singleModel = new Model();
                        JSONObject modelJsonObj = jsonArray.getJSONObject(modelLooper);

                        // getString throws when a key is missing. That ends the whole parse, and
                        // the listener gets null.
                        singleModel.setModelID( modelJsonObj.getString("id"));
                        singleModel.setModelName( modelJsonObj.getString("name"));
                        singleModel.setModelImage( modelJsonObj.getString("images"));
                        singleModel.setBrandID( modelJsonObj.getString("brandid"));
                        singleModel.setModelPricingRange( modelJsonObj.getString("pricerange"));
                        Log.e("URL_Model",singleModel.getModelImage());
                        models.add(singleModel);
                    }
                    listener.setModelArrayList(models);
                } catch (JSONException je) {
                    je.printStackTrace();
                    listener.setModelArrayList(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.setModelArrayList(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network-level failures such as no connection or a timeout report null, just as
                // parse failures do.
                listener.setModelArrayList(null);
            }
        });


    }

    /**
     * Loads the models for a brand; it is identical to getModelsForCheckup except for the route
     * value.
     */
    public void getModels(final AlbumListener listener, String brandID) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call;
        call = apiService.getModels(brandsModelsRoute, brandID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    // Parsing json
                    models = new ArrayList<Model>();
                    for (int modelLooper = 1; modelLooper < jsonArray.length(); modelLooper++) {
                        singleModel = new Model();
                        JSONObject modelJsonObj = jsonArray.getJSONObject(modelLooper);

                        singleModel.setModelID( modelJsonObj.getString("id"));
                        singleModel.setModelName( modelJsonObj.getString("name"));
                        singleModel.setModelImage( modelJsonObj.getString("images"));
                        singleModel.setBrandID( modelJsonObj.getString("brandid"));
                        singleModel.setModelPricingRange( modelJsonObj.getString("pricerange"));
                        Log.e("URL_Model",singleModel.getModelImage());
                        models.add(singleModel);
                    }
                    listener.setModelArrayList(models);
                } catch (JSONException je) {
                    je.printStackTrace();
                    listener.setModelArrayList(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.setModelArrayList(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.setModelArrayList(null);
            }
        });


    }

    /**
     * Loads the brand album: one AlbumPhoto per brand, with id, name, logo and the new and used
     * car counts.
     */
    public void getPhotos(final AlbumListener listener) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call;
        call = apiService.getBrandsAlbum(brandsAlbumRoute);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // String.valueOf turns a null body into the text "null", so this log line cannot
                // throw before the try block.
                Log.e("Models_Success", String.valueOf(response.body()));
                try {
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    // Parsing json
                    albumPhotos = new ArrayList<AlbumPhoto>();
                    // As in the model parse, element 0 is skipped, and all five keys must be
                    // present in every later element for the list to be delivered.
                    for (int photosLooper = 1; photosLooper < jsonArray.length(); photosLooper++) {
                        albumPhoto = new AlbumPhoto();
                        JSONObject photoJsonObj = jsonArray.getJSONObject(photosLooper);

                        albumPhoto.setId( photoJsonObj.getString("id"));
                        albumPhoto.setName( photoJsonObj.getString("name"));
                        albumPhoto.setLogo( photoJsonObj.getString("logo"));
                        albumPhoto.setNewCarCount( photoJsonObj.getString("newCarCount"));
                        albumPhoto.setUsedCarCount( photoJsonObj.getString("usedCarCount"));
                        Log.e("URL",albumPhoto.getLogo());
                        albumPhotos.add(albumPhoto);
                    }
                    // Reached only when every element has parsed; UsedCarViewAdapter reads
                    // getName, getUsedCarCount, getLogo and getId from these objects.
                    listener.setAlbum(albumPhotos);
                } catch (JSONException je) {
                    je.printStackTrace();
                    listener.setAlbum(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.setAlbum(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.setAlbum(null);
            }
        });


    }
    /**
     * Loads the categories for a model id; each Category carries its id, name, model id and price
     * as strings.
     */
    public void getCategories(final AlbumListener listener, String modelID) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call;
        call = apiService.getCategory(categoryRoute, modelID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("category_Success", String.valueOf(response.body()));
                try {
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    // Parsing json
                    categories = new ArrayList<Category>();
                    // Index 0 is skipped here too, so a two-element array gives one category.
                    for (int categoryLooper = 1; categoryLooper < jsonArray.length(); categoryLooper++) {
                        category = new Category();
                        JSONObject categoryJsonObj = jsonArray.getJSONObject(categoryLooper);

                        category.setId(categoryJsonObj.getString("id"));
                        category.setName(categoryJsonObj.getString("name"));
                        category.setModelID(categoryJsonObj.getString("modelid"));
                        category.setPrice(categoryJsonObj.getString("price"));
                        Log.e("Category_Name",category.getName());
                        categories.add(category);
                    }
                    listener.setCategoryArrayList(categories);
                } catch (JSONException je) {
                    je.printStackTrace();
                    listener.setCategoryArrayList(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.setCategoryArrayList(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.setCategoryArrayList(null);
            }
        });


    }


}
