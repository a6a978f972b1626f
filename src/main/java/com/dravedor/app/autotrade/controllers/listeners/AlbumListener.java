/*
 * Callbacks through which AlbumPresenter hands back parsed brand photos, models and categories, or
 * null when a request fails.
 */
package com.dravedor.app.autotrade.controllers.listeners;

import com.dravedor.app.autotrade.model.AlbumPhoto;
import com.dravedor.app.autotrade.model.Category;
import com.dravedor.app.autotrade.model.Model;

import java.util.ArrayList;

public interface AlbumListener {
    void setAlbum(ArrayList<AlbumPhoto> albumPhotos);
    void setModelArrayList(ArrayList<Model> modelArrayList);
    void setCategoryArrayList(ArrayList<Category> categoryList);
}
