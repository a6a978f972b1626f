/*
 * Shows a grid of brand photos for used cars, with three or four columns depending on screen
 * width, and leaves out brands whose used-car count is "0". AlbumPresenter.getPhotos loads the
 * photos with this fragment as the AlbumListener, and the reply arrives in setAlbum. The grid
 * adapter is given this fragment, and didNextButtonClicked opens UsedCarsDetailsFragment with the
 * chosen brand id under "BRAND_ID". Loading starts in onResume after a network check, and a retry
 * dialog reloads after a failure.
 */
package com.dravedor.app.autotrade.view.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.adapters.UsedCarViewAdapter;
import com.dravedor.app.autotrade.controllers.listeners.AlbumListener;
import com.dravedor.app.autotrade.controllers.listeners.NextFragmentListener;
import com.dravedor.app.autotrade.controllers.presenter.AlbumPresenter;
import com.dravedor.app.autotrade.controllers.restclient.Utilities;
import com.dravedor.app.autotrade.model.AlbumPhoto;
import com.dravedor.app.autotrade.model.Category;
import com.dravedor.app.autotrade.model.Model;

import java.util.ArrayList;

public class UsedCarsFragment extends Fragment implements AlbumListener, NextFragmentListener {

    private View view;
    /**
     * The pixel width of one column, computed from the screen width and passed to the adapter.
     */
    private int itemWidth;
    private GridView gridView;
    private ArrayList<AlbumPhoto> albumPhotos = null;
    private UsedCarViewAdapter usedCarViewAdapter = null;
    private AlbumPresenter albumPresenter;
    private SwipeRefreshLayout swipeContainer;
    private SweetAlertDialog eDialog;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is reused across calls, so it is detached from any earlier parent before being
        // returned.
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup)view.getParent()).removeView(view);
        }
        else {
            view = inflater.inflate(R.layout.fragment_used_cars, container, false);
            gridView = view.findViewById(R.id.grid_view_used_cars);
            eDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
            swipeContainer  = view.findViewById(R.id.used_car_swipeContainer);
            // With the swipe disabled, the refresh listener below cannot be fired by a swipe, so
            // loads come only from onResume and the retry dialog.
            swipeContainer.setEnabled(false);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            // For example, a width of 1080 px gives 4 columns of 270 px each, and 720 px gives 3
            // columns of 240 px. Integer division drops any remainder.
            if(width >= 750) {
                gridView.setNumColumns(4);
                itemWidth = width / 4;
                gridView.setColumnWidth(itemWidth);
            } else {
                gridView.setNumColumns(3);
                itemWidth = width / 3;
                gridView.setColumnWidth(itemWidth);
            }

            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeContainer.setRefreshing(false);
                    albumPresenter = new AlbumPresenter();
                    albumPresenter.getPhotos(UsedCarsFragment.this);
                }
            });

            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(false);
                }
            });


            swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            return view;
        }
        return view;
    }

    @Override
    public void setAlbum(ArrayList<AlbumPhoto> albumPhotoArrayList) {
        // Nothing to show once the screen has left its activity.
        if (getContext() == null) return;
        swipeContainer.setRefreshing(false);
        // A null or empty reply shows the network-error dialog instead of the grid.
        if (albumPhotoArrayList != null && albumPhotoArrayList.size() >= 1) {

            if (albumPhotoArrayList.size() > 0) {
                eDialog.dismiss();
                albumPhotos = albumPhotoArrayList;
                // Skip brands whose used car count is "0"
                ArrayList<AlbumPhoto> filteredAlbum = new ArrayList<>();
                // Counts are compared as text, so only the exact string "0" is dropped. For
                // example, counts "3", "0" and "12" keep two brands.
                for (int filterLooper = 0; filterLooper < albumPhotos.size(); filterLooper++) {
                    if (albumPhotos.get(filterLooper).getUsedCarCount().compareTo("0") != 0) {
                        filteredAlbum.add(albumPhotos.get(filterLooper));
                    }
                }
                // The adapter receives the filtered list, while albumPhotos still keeps the full
                // reply.
                usedCarViewAdapter = new UsedCarViewAdapter(getContext(), filteredAlbum, this, itemWidth);
                gridView.setAdapter(usedCarViewAdapter);
            }
        } else {
            eDialog.setTitleText(getContext().getResources().getString(R.string.st_network_error));
            eDialog.setConfirmText(getContext().getResources().getString(R.string.st_retry));
            eDialog.setCancelable(true);
            eDialog.show();
            // Retry builds a new presenter and requests again without closing the dialog; a later
            // successful setAlbum call dismisses it.
            eDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    albumPresenter = new AlbumPresenter();
                    albumPresenter.getPhotos(UsedCarsFragment.this);
                }
            });
        }
    }

    @Override
    public void setModelArrayList(ArrayList<Model> modelArrayList) {

    }

    @Override
    public void setCategoryArrayList(ArrayList<Category> categoryArrayList) {

    }

    @Override
    public void didNextButtonClicked(boolean didClicked, String brandId) {
        // A false flag does nothing.
        if (didClicked) {
            UsedCarsDetailsFragment usedCarsDetailsFragment = new UsedCarsDetailsFragment();
            Bundle args = new Bundle();
            args.putString("BRAND_ID", brandId);
            usedCarsDetailsFragment.setArguments(args);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The grid in root_layout_used is replaced, and the "usedCarsFragment" back-stack
            // entry lets back navigation return to it.
            fragmentTransaction.replace(R.id.root_layout_used, usedCarsDetailsFragment);
            fragmentTransaction.addToBackStack("usedCarsFragment");
            fragmentTransaction.commit();
        }
    }

    @Override
    public void didChooseModelClicked(boolean didClicked, String modelId) {

    }

    @Override
    public void didChooseCategoryClicked(boolean didClicked, String categoryId) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog text is reset on every resume. When offline, the dialog's confirm reruns
        // onResume and repeats the check. When online, a fresh presenter loads the photos.
        eDialog.setTitleText(getContext().getResources().getString(R.string.st_network_error));
        eDialog.setConfirmText(getContext().getResources().getString(R.string.st_retry));
        eDialog.setCancelable(true);
        if (!Utilities.isNetworkAvailable(getContext())) {
            eDialog.show();
            eDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    onResume();
                }
            });
        } else {
            eDialog.dismiss();
            albumPresenter = new AlbumPresenter();
            albumPresenter.getPhotos(this);
        }
    }
}
