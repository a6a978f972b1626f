/*
 * Shows the car models of one brand in a pull-to-refresh list, and opens that model's categories
 * when one is chosen. The brand id comes from the fragment arguments under BRAND_ID and is passed
 * to AlbumPresenter.getModels. onStart, onResume and the error dialog's retry make that call on a
 * new thread, while pull-to-refresh makes it directly. Results come back through
 * setModelArrayList, which rebuilds the adapter for a non-empty list and otherwise shows the
 * shared error dialog with a retry. The adapter reports taps to didChooseModelClicked, which swaps
 * in CategoriesFragment when the network is up.
 */
package com.dravedor.app.autotrade.view.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.adapters.ModelsAdapter;
import com.dravedor.app.autotrade.controllers.listeners.AlbumListener;
import com.dravedor.app.autotrade.controllers.listeners.NextFragmentListener;
import com.dravedor.app.autotrade.controllers.presenter.AlbumPresenter;
import com.dravedor.app.autotrade.controllers.restclient.Utilities;
import com.dravedor.app.autotrade.model.AlbumPhoto;
import com.dravedor.app.autotrade.model.Category;
import com.dravedor.app.autotrade.model.Model;

import java.util.ArrayList;

public class ModelsFragment extends Fragment implements AlbumListener, NextFragmentListener {
    /**
     * Inflated once and kept, so the setup in onCreateView runs only on the first call and later
     * calls return this same view.
     */
    private View view;
    /**
     * Read from the arguments in onStart and onResume; it stays null until then, and also when the
     * arguments lack BRAND_ID, since Bundle.getString returns null for a missing key.
     */
    private String brandID;
    private AlbumPresenter albumPresenter;
    private RecyclerView recyclerView;
    private ArrayList<Model> models;
    private ModelsAdapter modelsAdapter;
    private NextFragmentListener nextFragmentListener;
    private SwipeRefreshLayout swipeContainer;
    /**
     * One error dialog shared by every failure path; each path sets its title, button text and
     * confirm action again before showing it.
     */
    private SweetAlertDialog eDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reuse the already inflated view, detaching it from its previous parent
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
        } else {

            // First creation only: the recycler, presenter, model list, dialog and swipe container
            // built here survive later calls to onCreateView.
            view = inflater.inflate(R.layout.fragment_model, container, false);

            recyclerView = view.findViewById(R.id.recycle_view_models);
            recyclerView.setHasFixedSize(true);


            // onStart and onResume both use the presenter, and the fragment lifecycle runs them
            // only after onCreateView has created it.
            albumPresenter = new AlbumPresenter();
            models = new ArrayList<>();

            eDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
            swipeContainer = view.findViewById(R.id.models_swipeContainer);
            // Setup refresh listener which triggers new data loading
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // The spinner is cleared at once rather than when the result arrives, and this
                    // reload runs on the calling thread, not on a new one.
                    swipeContainer.setRefreshing(false);
                    albumPresenter.getModels(ModelsFragment.this, brandID);
                }
            });
            // Posted to the view's message queue so the clear runs once the layout is attached,
            // leaving no spinner on first display.
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(false);
                }
            });

            // Configure the refreshing colors
            swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);

        }


        return view;
    }

    /**
     * Starts the first load. onResume runs right after onStart and starts a second load with the
     * same brand id.
     */
    @Override
    public void onStart() {
        super.onStart();
        Bundle extras = getArguments();
        if (extras != null) {
            brandID = extras.getString("BRAND_ID");
        }


        new Thread(new Runnable() {
            @Override
            public void run() {
                albumPresenter.getModels(ModelsFragment.this, brandID);

            }
        }).start();

    }


    /**
     * Album, category and next-button callbacks from the listener interfaces are not used by this
     * screen.
     */
    @Override
    public void setAlbum(ArrayList<AlbumPhoto> albumPhotoArrayList) {

    }

    /**
     * Receives the models that getModels produced. For example, a list of three models dismisses
     * any error dialog and shows three rows, while an empty list or null shows the retry dialog
     * instead.
     */
    @Override
    public void setModelArrayList(ArrayList<Model> modelArrayList) {
        // Nothing to show once the screen has left its activity.
        if (getContext() == null) return;

        swipeContainer.setRefreshing(false);
        if (modelArrayList != null) {

            if (modelArrayList.size() >= 1) {

                // Each successful load closes an earlier error and replaces the adapter and the
                // layout manager.
                eDialog.dismiss();
                // The received list is used as is, and the new adapter gets this fragment as the
                // listener for row taps.
                models = modelArrayList;
                modelsAdapter = new ModelsAdapter(models, this, getActivity());
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(modelsAdapter);
            }else {
                eDialog.setTitleText(getContext().getResources().getString(R.string.st_network_error));
                eDialog.setConfirmText(getContext().getResources().getString(R.string.st_retry));
                eDialog.setCancelable(true);
                eDialog.show();
                // Retry reloads on a new thread with the current brandID. The dialog is then
                // closed by the dismiss in a later successful result.
                eDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                albumPresenter.getModels(ModelsFragment.this, brandID);

                            }
                        }).start();

                    }
                });
            }

        } else {

            // A null result is handled exactly like an empty one.
            eDialog.setTitleText(getContext().getResources().getString(R.string.st_network_error));
            eDialog.setConfirmText(getContext().getResources().getString(R.string.st_retry));
            eDialog.setCancelable(true);
            eDialog.show();
            eDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            albumPresenter.getModels(ModelsFragment.this, brandID);

                        }
                    }).start();

                }
            });
        }

    }

    @Override
    public void setCategoryArrayList(ArrayList<Category> categoryArrayList) {

    }

    @Override
    public void didNextButtonClicked(boolean didClicked, String brandId) {

    }

    /**
     * Called by the adapter when a model row is tapped. The network is checked before anything
     * else, so with no connection the tap shows the error dialog instead of navigating.
     */
    @Override
    public void didChooseModelClicked(boolean didClicked, String modelId) {

        if (didClicked && Utilities.isNetworkAvailable(getContext())) {
            eDialog.dismiss();
            CategoriesFragment categoriesFragment = new CategoriesFragment();
            Bundle args = new Bundle();
            args.putString("MODEL_ID", modelId);
            categoriesFragment.setArguments(args);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            // Replaces what sits in R.id.layout_model. The back-stack entry lets Back return here,
            // where onCreateView hands back the kept view.
            fragmentTransaction.replace(R.id.layout_model, categoriesFragment, "categoriesFragment");
            fragmentTransaction.addToBackStack("modelsFragment");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();

        } else {
            eDialog.setTitleText(getContext().getResources().getString(R.string.st_network_error));
            eDialog.setConfirmText(getContext().getResources().getString(R.string.st_retry));
            eDialog.setCancelable(true);
            eDialog.show();
            eDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // Retry reruns onResume, which checks the network again and reloads the model
                    // list; the tapped model is not reopened.
                    onResume();
                }
            });
        }

    }

    @Override
    public void didChooseCategoryClicked(boolean didClicked, String categoryId) {

    }

    /**
     * Runs on every return to the screen. With no network it shows the error dialog, whose retry
     * calls this method again until the network is back. Otherwise it closes the dialog and
     * reloads the models for BRAND_ID on a new thread.
     */
    @Override
    public void onResume() {
        super.onResume();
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

            Bundle extras = getArguments();
            if (extras != null) {
                brandID = extras.getString("BRAND_ID");
            }


            new Thread(new Runnable() {
                @Override
                public void run() {
                    albumPresenter.getModels(ModelsFragment.this, brandID);

                }
            }).start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An error dialog still showing goes with the screen.
        if (eDialog != null)
            eDialog.dismiss();
    }
}
