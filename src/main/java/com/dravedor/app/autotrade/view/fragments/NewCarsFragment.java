/*
 * Shows a grid of car brands and opens the models screen for the one picked. onResume checks the
 * network, then asks an AlbumPresenter for photos on a new thread, and the result comes back
 * through setAlbum. setAlbum either shows a retry dialog or fills the GridView through a
 * NewCarViewAdapter. The adapter gets this fragment as its listener, and didNextButtonClicked
 * swaps in a ModelsFragment for the chosen brand. The view, the error dialog and the item width
 * are made once in onCreateView and reused by later calls.
 */
package com.dravedor.app.autotrade.view.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.adapters.NewCarViewAdapter;
import com.dravedor.app.autotrade.controllers.listeners.AlbumListener;
import com.dravedor.app.autotrade.controllers.listeners.NextFragmentListener;
import com.dravedor.app.autotrade.controllers.presenter.AlbumPresenter;
import com.dravedor.app.autotrade.controllers.restclient.Utilities;
import com.dravedor.app.autotrade.model.AlbumPhoto;
import com.dravedor.app.autotrade.model.Category;
import com.dravedor.app.autotrade.model.Model;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class NewCarsFragment extends Fragment implements AlbumListener, NextFragmentListener {

    private NextFragmentListener nextFragmentListener;
    private SweetAlertDialog eDialog;
    private View view;
    private GridView gridView;
    private AlbumPresenter albumPresenter;
    /**
     * Holds the last non-empty, unfiltered list passed to setAlbum; only the filtered copy reaches
     * the adapter.
     */
    private ArrayList<AlbumPhoto> albumPhotos = null;
    private NewCarViewAdapter newCarViewAdapter = null;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Set in onCreateView from the screen width and passed to each adapter so cells match the
     * column width.
     */
    private int itemWidth;

    public NewCarsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // A view kept from an earlier call is detached from its old parent and returned as is, so
        // the setup below runs only on the first inflation.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        } else {
            view = inflater.inflate(R.layout.fragment_new_cars, container, false);
        }

        //Key Hash
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(
                    "com.dravedor.app.autotrade",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        gridView = view.findViewById(R.id.grid_view);
        // One dialog per view, shared by setAlbum and onResume for both the network and the
        // empty-data error.
        eDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int width = displaymetrics.widthPixels;

        // A screen 1080 px wide gets 4 columns of 270 px each; a 720 px screen gets 3 columns of
        // 240 px each.
        if (width >= 750) {

            gridView.setNumColumns(4);

            itemWidth = width / 4;

            gridView.setColumnWidth(itemWidth);

        } else {

            gridView.setNumColumns(3);

            itemWidth = width / 3;

            gridView.setColumnWidth(itemWidth);

        }

        swipeContainer = view.findViewById(R.id.new_car_swipeContainer);
        // Pull-to-refresh stays disabled, so the listener below fires only if the layout is
        // enabled again.
        swipeContainer.setEnabled(false);

        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeContainer.setRefreshing(false);

                albumPresenter = new AlbumPresenter();
                albumPresenter.getPhotos(NewCarsFragment.this);
            }
        });

        // Posting defers the call until the layout has been attached and measured.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(false);
            }
        });

        // Configure the swipeContainer
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        return view;
    }

    @Override
    public void setAlbum(ArrayList<AlbumPhoto> albumPhotoArrayList) {
        // Nothing to show once the screen has left its activity.
        if (getContext() == null) return;
        swipeContainer.setRefreshing(false);

        // A null or empty list is treated as a network failure, and Retry fetches again on a new
        // thread.
        if (albumPhotoArrayList == null || albumPhotoArrayList.size() < 1) {

            eDialog.setTitleText(getContext().getResources().getString(R.string.st_network_error));
            eDialog.setConfirmText(getContext().getResources().getString(R.string.st_retry));
            eDialog.setCancelable(true);

            // The listener is set after show(), so it replaces any Retry action left from an
            // earlier onResume.
            eDialog.show();
            eDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            albumPresenter = new AlbumPresenter();
                            albumPresenter.getPhotos(NewCarsFragment.this);

                        }
                    }).start();

                }
            });

        } else {

            if (albumPhotoArrayList.size() > 0) {

                eDialog.dismiss();

                albumPhotos = albumPhotoArrayList;

                ArrayList<AlbumPhoto> filteredAlbum = new ArrayList<>();

                for (int filterLooper = 0; filterLooper < albumPhotos.size(); filterLooper++) {

                    // Only entries whose new-car count is not the exact string "0" are kept; for
                    // example "3" is shown and "0" is dropped.
                    if (albumPhotos.get(filterLooper).getNewCarCount().compareTo("0") != 0) {

                        filteredAlbum.add(albumPhotos.get(filterLooper));

                    }

                }

                // A new adapter is built on every successful load rather than updating the old
                // one.
                newCarViewAdapter = new NewCarViewAdapter(getContext(), filteredAlbum, this, itemWidth);

                gridView.setAdapter(newCarViewAdapter);

            }
        }
    }

    @Override
    public void setModelArrayList(ArrayList<Model> modelArrayList) {

    }

    @Override
    public void setCategoryArrayList(ArrayList<Category> categoryArrayList) {

    }

    /**
     * Only a true flag navigates. The brand id travels to ModelsFragment under the key BRAND_ID.
     */
    @Override
    public void didNextButtonClicked(boolean didClicked, String brandId) {

        if (didClicked) {

            ModelsFragment modelsFragment = new ModelsFragment();

            Bundle bundle = new Bundle();

            bundle.putString("BRAND_ID", brandId);

            modelsFragment.setArguments(bundle);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            // Replaces whatever is inside root_layout_new. Because of the back-stack entry,
            // pressing back restores this grid with the reverse slide animations.
            fragmentTransaction.replace(R.id.root_layout_new, modelsFragment, "modelsFragment");
            fragmentTransaction.addToBackStack("newCarsFragment");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void didChooseModelClicked(boolean didClicked, String modelId) {

    }

    @Override
    public void didChooseCategoryClicked(boolean didClicked, String categoryId) {

    }

    /**
     * Runs on every return to the screen, so the album is fetched again each time the screen
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        eDialog.setTitleText(getContext().getResources().getString(R.string.st_network_error));
        eDialog.setConfirmText(getContext().getResources().getString(R.string.st_retry));

        eDialog.setCancelable(true);

        // With no network, the dialog's Retry runs onResume again, which repeats this check before
        // any fetch.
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

            // The fetch runs off the calling thread. Its result comes back through setAlbum, which
            // returns early if the fragment has lost its context.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    albumPresenter = new AlbumPresenter();
                    albumPresenter.getPhotos(NewCarsFragment.this);

                }
            }).start();
        }

    }

}
