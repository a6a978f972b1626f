package com.dravedor.app.autotrade.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Car implements Serializable {
    private String id, modelID, categoryID, name, price, year, used, kmMeter, sold, cc, paintStatus;
    private ArrayList<String> imagesName, images_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getKmMeter() {
        return kmMeter;
    }

    public void setKmMeter(String kmMeter) {
        this.kmMeter = kmMeter;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getPaintStatus() {
        return paintStatus;
    }

    public void setPaintStatus(String paintStatus) {
        this.paintStatus = paintStatus;
    }

    public ArrayList<String> getImagesName() {
        return imagesName;
    }

    public void setImagesName(ArrayList<String> imagesName) {
        this.imagesName = imagesName;
    }

    public ArrayList<String> getImages_url() {
        return images_url;
    }

    public void setImages_url(ArrayList<String> images_url) {
        this.images_url = images_url;
    }
}
