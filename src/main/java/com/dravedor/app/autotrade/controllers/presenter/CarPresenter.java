/*
 * Requests three things from the API: the cars in a category, the specs of one car, and the used
 * cars for a brand and filter. Each JSON array reply becomes Car or Spec objects for a
 * CarListener. Each method enqueues a Retrofit call with its route value and parses the body
 * asynchronously, skipping array element 0. The two car requests share one parse layout, including
 * splitting the comma-separated images field with separateByComma. Both also write the same cars
 * and singleCar fields.
 */
package com.dravedor.app.autotrade.controllers.presenter;

import com.dravedor.app.autotrade.controllers.listeners.CarListener;
import com.dravedor.app.autotrade.controllers.restclient.ApiClient;
import com.dravedor.app.autotrade.controllers.restclient.ApiInterface;
import com.dravedor.app.autotrade.model.Car;
import com.dravedor.app.autotrade.model.Spec;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarPresenter {
    /**
     * Shared by getCar and getUsedCarsList; each parse starts it anew, so it holds the last
     * parse's list, or a partial one if that parse threw.
     */
    ArrayList<Car> cars;
    Car singleCar;
    ArrayList<Spec> spArrayList;
    Spec spec;
    /**
     * carItemRoute goes with getCar, specsRoute with getCarSpecs and usedCarListRoute with
     * getAllUsedCars, each as the first argument.
     */
    String carItemRoute ="13";
    String specsRoute ="7";
    String usedCarListRoute ="4";

    /**
     * Loads the cars in one category and delivers them through setCarList, or null on any failure.
     */
    public void getCar(final CarListener listener, String categoryID) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call;
        call = apiService.getCar(carItemRoute, categoryID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body on an unsuccessful response is caught below, and the listener then
                    // gets null.
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    // Parsing json
                    cars = new ArrayList<Car>();
                    // Index 0 is skipped: three elements yield two cars, and one element or none
                    // yields an empty list rather than null.
                    for (int carLooper = 1; carLooper < jsonArray.length(); carLooper++) {
                        singleCar = new Car();
                        JSONObject carJsonObj = jsonArray.getJSONObject(carLooper);

                        // All twelve keys read here must exist, or the whole list is dropped. The
                        // key is paintStatus, with a capital S, unlike the lowercase keys around
                        // it. Values are kept as text, including price, year and the used and sold
                        // flags.
                        singleCar.setId( carJsonObj.getString("id"));
                        singleCar.setModelID( carJsonObj.getString("modelid"));
                        singleCar.setCategoryID( carJsonObj.getString("categoryid"));
                        singleCar.setName( carJsonObj.getString("name"));
                        singleCar.setPrice( carJsonObj.getString("price"));
                        singleCar.setYear( carJsonObj.getString("year"));
                        singleCar.setUsed( carJsonObj.getString("used"));
                        singleCar.setKmMeter( carJsonObj.getString("kmmeter"));
                        singleCar.setSold( carJsonObj.getString("sold"));
                        singleCar.setCc( carJsonObj.getString("cc"));
                        singleCar.setPaintStatus(carJsonObj.getString("paintStatus"));
                        // For example, "a.jpg,b.jpg" becomes two names; the image URLs are then
                        // set from getImagesName, which returns the names just set.
                        singleCar.setImagesName(separateByComma(carJsonObj.getString("images")));
                        singleCar.setImages_url(singleCar.getImagesName());
                        cars.add(singleCar);
                    }
                    // If setCarList itself throws, the catch below calls it again, with null.
                    listener.setCarList(cars);
                } catch (JSONException je) {
                    je.printStackTrace();
                    listener.setCarList(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.setCarList(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.setCarList(null);
            }
        });


    }

    /**
     * Splits on each comma with String.split. That keeps empty pieces in the middle, drops
     * trailing empty ones and does not trim spaces, so "a.jpg,,b.jpg, c.jpg," gives "a.jpg", "",
     * "b.jpg" and " c.jpg". A string with no comma gives a one-element list. The result is a new
     * ArrayList, so callers can add to it.
     */
    private ArrayList<String> separateByComma(String srcString)
    {
        String [] separated = srcString.split(",");
        return new ArrayList<String>(Arrays.asList(separated));

    }

    /**
     * Loads the name and content pairs that describe one car, sending carID with specsRoute.
     */
    public void getCarSpecs(final CarListener listener, String carID) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call;
        call = apiService.getCarSpecs(specsRoute, carID);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    // Parsing json
                    spArrayList = new ArrayList<Spec>();
                    // Index 0 is skipped as in the car parses, and both name and speccontent are
                    // required in every later element.
                    for (int specLooper = 1; specLooper < jsonArray.length(); specLooper++) {
                        spec = new Spec();
                        JSONObject specJsonObj = jsonArray.getJSONObject(specLooper);
                        spec.setName(specJsonObj.getString("name"));
                        spec.setSpecContent(specJsonObj.getString("speccontent"));
                        spArrayList.add(spec);
                    }
                    listener.setSpecsList(spArrayList);
                } catch (JSONException je) {
                    je.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });


    }

    /**
     * Loads used cars, passing brand and filter straight to getAllUsedCars; parsing matches
     * getCar, and the result goes to setUsedCarsList.
     */
    public void getUsedCarsList(final CarListener listener, String brand, String filter) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call;
        call = apiService.getAllUsedCars(usedCarListRoute, brand, filter);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    // Parsing json
                    cars = new ArrayList<Car>();
                    // Same skip of element 0 and the same twelve required keys as in getCar.
                    for (int carLooper = 1; carLooper < jsonArray.length(); carLooper++) {
                        singleCar = new Car();
                        JSONObject carJsonObj = jsonArray.getJSONObject(carLooper);

                        singleCar.setId( carJsonObj.getString("id"));
                        singleCar.setModelID( carJsonObj.getString("modelid"));
                        singleCar.setCategoryID( carJsonObj.getString("categoryid"));
                        singleCar.setName( carJsonObj.getString("name"));
                        singleCar.setPrice( carJsonObj.getString("price"));
                        singleCar.setYear( carJsonObj.getString("year"));
                        singleCar.setUsed( carJsonObj.getString("used"));
                        singleCar.setKmMeter( carJsonObj.getString("kmmeter"));
                        singleCar.setSold( carJsonObj.getString("sold"));
                        singleCar.setCc( carJsonObj.getString("cc"));
                        singleCar.setPaintStatus(carJsonObj.getString("paintStatus"));
                        singleCar.setImagesName(separateByComma(carJsonObj.getString("images")));
                        singleCar.setImages_url(singleCar.getImagesName());
                        cars.add(singleCar);
                    }
                    // As with setCarList, an exception thrown from this callback leads to a second
                    // call, with null.
                    listener.setUsedCarsList(cars);
                } catch (JSONException je) {
                    je.printStackTrace();
                    listener.setUsedCarsList(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.setUsedCarsList(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.setUsedCarsList(null);
            }
        });
    }
}
