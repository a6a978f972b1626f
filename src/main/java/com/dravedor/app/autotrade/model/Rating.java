package com.dravedor.app.autotrade.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public class Rating implements Parcelable {
    private String id, brand, model, cc, manYear, gearBox, doors, kmMeter, other, userId, status, ratingContent, time;
    private ArrayList<String> imagesString;

    public Rating() {
    }

    protected Rating(Parcel in) {
        id = in.readString();
        brand = in.readString();
        model = in.readString();
        cc = in.readString();
        manYear = in.readString();
        gearBox = in.readString();
        doors = in.readString();
        kmMeter = in.readString();
        other = in.readString();
        userId = in.readString();
        status = in.readString();
        ratingContent = in.readString();
        time = in.readString();
        imagesString = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(brand);
        dest.writeString(model);
        dest.writeString(cc);
        dest.writeString(manYear);
        dest.writeString(gearBox);
        dest.writeString(doors);
        dest.writeString(kmMeter);
        dest.writeString(other);
        dest.writeString(userId);
        dest.writeString(status);
        dest.writeString(ratingContent);
        dest.writeString(time);
        dest.writeStringList(imagesString);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Rating> CREATOR = new Creator<Rating>() {
        @Override
        public Rating createFromParcel(Parcel in) {
            return new Rating(in);
        }

        @Override
        public Rating[] newArray(int size) {
            return new Rating[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getManYear() {
        return manYear;
    }

    public void setManYear(String manYear) {
        this.manYear = manYear;
    }

    public String getGearBox() {
        return gearBox;
    }

    public void setGearBox(String gearBox) {
        this.gearBox = gearBox;
    }

    public String getDoors() {
        return doors;
    }

    public void setDoors(String doors) {
        this.doors = doors;
    }

    public String getKmMeter() {
        return kmMeter;
    }

    public void setKmMeter(String kmMeter) {
        this.kmMeter = kmMeter;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRatingContent() {
        return ratingContent;
    }

    public void setRatingContent(String ratingContent) {
        this.ratingContent = ratingContent;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<String> getImagesString() {
        return imagesString;
    }

    /**
     * The server sends the image URLs as one comma-separated string.
     */
    public void setImagesString(String images) {
        this.imagesString = new ArrayList<String>(Arrays.asList(images.split(",")));
    }
}
