/*
 * Data holder for one brand tile: its ID, name, logo URL and counts of new and used cars, all kept
 * as strings. setLogo turns a bare file name into a full URL by adding the base URL and the
 * Images/Brands/ folder, so getLogo returns it ready for loading.
 */
package com.dravedor.app.autotrade.model;

import com.dravedor.app.autotrade.controllers.restclient.ApiClient;

public class AlbumPhoto {
    private String id, name, logo, newCarCount, usedCarCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Give this only the bare file name; passing in a value that getLogo returned would add the
     * prefix a second time.
     */
    public void setLogo(String logo) {
        this.logo = ApiClient.getBaseUrl() + "Images/Brands/"+logo;
    }

    public String getUsedCarCount() {
        return usedCarCount;
    }

    public void setUsedCarCount(String usedCarCount) {
        this.usedCarCount = usedCarCount;
    }

    public String getNewCarCount() {
        return newCarCount;
    }

    public void setNewCarCount(String newCarCount) {
        this.newCarCount = newCarCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
