/*
 * Data holder for one car model, linked to its brand by brandID, with a name, a price range text
 * and an image. setModelImage stores the full URL by adding the base URL and the Images/Models/
 * folder, so getModelImage needs no further work.
 */
package com.dravedor.app.autotrade.model;

import com.dravedor.app.autotrade.controllers.restclient.ApiClient;

public class Model {
    private String modelID, brandID, modelName, modelImage, modelPricingRange;

    public String getModelID() {
        return modelID;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }

    public String getBrandID() {
        return brandID;
    }

    public void setBrandID(String brandID) {
        this.brandID = brandID;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelImage() {
        return modelImage;
    }

    /**
     * The prefix is added when the value is stored, so pass only the bare file name, or the path
     * will appear twice.
     */
    public void setModelImage(String modelImage) {
        this.modelImage = ApiClient.getBaseUrl() + "Images/Models/"+modelImage;
    }

    public String getModelPricingRange() {
        return modelPricingRange;
    }

    public void setModelPricingRange(String modelPricingRange) {
        this.modelPricingRange = modelPricingRange;
    }
}
