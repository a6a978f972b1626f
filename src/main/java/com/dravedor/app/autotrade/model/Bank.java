/*
 * Data holder for a bank offer: its name, logo, link, rate and the minmonth and maxmonth bounds,
 * all kept as strings and read without checks. Unlike AlbumPhoto, the logo field keeps the raw
 * file name and the full Images/Banks/ URL is built each time getLogo is called.
 */
package com.dravedor.app.autotrade.model;

import com.dravedor.app.autotrade.controllers.restclient.ApiClient;

public class Bank {
    private String id, name, maxmonth, minmonth, rate,linkInfo;
    private String logo;

    public String getLinkInfo() {
        return linkInfo;
    }

    public void setLinkInfo(String linkInfo) {
        this.linkInfo = linkInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The URL is built on every read, so a logo that was never set produces a URL ending in "null"
     * through string concatenation.
     */
    public String getLogo() {
        return ApiClient.getBaseUrl() + "Images/Banks/"+logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMaxmonth() {
        return maxmonth;
    }

    public void setMaxmonth(String maxmonth) {
        this.maxmonth = maxmonth;
    }

    public String getMinmonth() {
        return minmonth;
    }

    public void setMinmonth(String minmonth) {
        this.minmonth = minmonth;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
