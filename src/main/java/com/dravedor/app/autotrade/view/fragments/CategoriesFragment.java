/*
 * Shows the categories for one model and opens the details screen for the category the user picks.
 * The model id comes from the arguments under "MODEL_ID" and is handed to
 * AlbumPresenter.getCategories, with this fragment as the listener. setCategoryArrayList then
 * either fills the RecyclerView through a CategoriesAdapter or shows the shared error dialog with
 * a retry button. A tap on a category reaches didChooseCategoryClicked, which swaps in
 * NewCarDetailsFragment on the back stack. onStart always starts a fetch, and onResume starts
 * another one when the network is up, so a normal start asks twice.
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
import com.dravedor.app.autotrade.controllers.adapters.CategoriesAdapter;
import com.dravedor.app.autotrade.controllers.listeners.AlbumListener;
import com.dravedor.app.autotrade.controllers.listeners.NextFragmentListener;
import com.dravedor.app.autotrade.controllers.presenter.AlbumPresenter;
import com.dravedor.app.autotrade.controllers.restclient.Utilities;
import com.dravedor.app.autotrade.model.AlbumPhoto;
import com.dravedor.app.autotrade.model.Category;
import com.dravedor.app.autotrade.model.Model;

import java.util.ArrayList;

public class CategoriesFragment extends Fragment implements AlbumListener, NextFragmentListener
{

    RecyclerView recyclerView;
    CategoriesAdapter categoriesAdapter;
    NextFragmentListener nextFragmentListener;
    AlbumPresenter albumPresenter;
    ArrayList<Category> categories;
    SweetAlertDialog eDialog;
    /**
     * Root view kept across onCreateView calls, so that returning from the back stack reuses the
     * already built list instead of inflating again.
     */
    View view;
    /**
     * Read from the arguments in both onStart and onResume; it stays null when no arguments were
     * set, and null is passed on to the presenter as is.
     */
    String modelID;
    SwipeRefreshLayout swipeContainer;

    public CategoriesFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned; otherwise adding it again would throw IllegalStateException.
        if(view!=null){
            if (view.getParent() != null)
                ((ViewGroup)view.getParent()).removeView(view);
            return view;
        }
        view = inflater.inflate(R.layout.fragment_categories, container, false);
        recyclerView = view.findViewById(R.id.recycle_view_categories);
        recyclerView.setHasFixedSize(true);
        albumPresenter=new AlbumPresenter();
        categories=new ArrayList<>();
        // A single error dialog is made per inflation and reused by every failure path, each of
        // which sets its title and button text again before showing it.
        eDialog=new SweetAlertDialog(getContext(),SweetAlertDialog.ERROR_TYPE);
        swipeContainer = view.findViewById(R.id.categories_swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once rather than when the data arrives;
                // setCategoryArrayList clears it too.
                swipeContainer.setRefreshing(false);
                albumPresenter.getCategories(CategoriesFragment.this,modelID);
            }
        });
        // Posted so that it runs after the layout has been attached and measured.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(false);
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        return view;

    }
/*
when fragment starts to user,we need immediately to fill categories data here
 */
    @Override
    public void onStart() {
        super.onStart();
        Bundle mArgs = this.getArguments();
        if (mArgs != null) {
            modelID=mArgs.getString("MODEL_ID");
        }
        // The request is started on a new thread, so this lifecycle callback returns without
        // waiting for it.
        new Thread(new Runnable() {
            @Override
                public void run() {
                albumPresenter.getCategories(CategoriesFragment.this,modelID);
                }
            }).start();
    }



    /**
     * Left empty: this screen only uses the category callback of AlbumListener.
     */
    @Override
    public void setAlbum(ArrayList<AlbumPhoto> albumPhotoArrayList) {
    }

    @Override
    public void setModelArrayList(ArrayList<Model> modelArrayList) {

    }

    @Override
    public void setCategoryArrayList(ArrayList<Category> categoryArrayList) {
        // Nothing to show once the screen has left its activity.
        if (getContext() == null) return;
        categories=categoryArrayList;
        swipeContainer.setRefreshing(false);
            // A null list and an empty list are both treated as a network error. For example, 3
            // categories give a 3-row list, while 0 categories show the retry dialog.
            if (categories != null  && categories.size()>0){
            eDialog.dismiss();
            // The adapter gets this fragment, which is also a NextFragmentListener, so category
            // taps come back to didChooseCategoryClicked.
            categoriesAdapter = new CategoriesAdapter(categories, CategoriesFragment.this, getActivity());
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            // A new layout manager and adapter are set on each result, replacing whatever the list
            // showed before.
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(categoriesAdapter);
            }else{
                eDialog.setTitleText(getContext().getResources().getString(R.string.st_network_error));
                eDialog.setConfirmText(getContext().getResources().getString(R.string.st_retry));
                eDialog.setCancelable(true);
                eDialog.show();
                eDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The retry button asks the presenter directly from the click, without
                        // starting a thread.
                        albumPresenter.getCategories(CategoriesFragment.this,modelID);

                    }
                });
        }

    }

    /**
     * The brand and model callbacks are left empty; only the category choice is acted on here.
     */
    @Override
    public void didNextButtonClicked(boolean didClicked, String brandId) {


    }

    @Override
    public void didChooseModelClicked(boolean didClicked, String modelId) {


    }

    @Override
    public void didChooseCategoryClicked(boolean didClicked, String categoryId)
    {

        // A false didClicked and a missing network both fall through to the error dialog.
        if(didClicked && Utilities.isNetworkAvailable(getContext())) {
            eDialog.dismiss();
            NewCarDetailsFragment newCarDetailsFragment = new NewCarDetailsFragment();
            Bundle bundle = new Bundle();
            // The chosen category reaches the next screen only through this argument.
            bundle.putString("CATEGORY_ID", categoryId);
            newCarDetailsFragment.setArguments(bundle);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            //below code for animation transition
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            //------------------------------
            fragmentTransaction.replace(R.id.layout_categories,
                    newCarDetailsFragment);
            // Kept on the back stack so that Back returns here, where onCreateView hands back the
            // cached view.
            fragmentTransaction.addToBackStack("categoriesFragment");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
        }else
        {
            eDialog.setTitleText(getContext().getResources().getString(R.string.st_network_error));
            eDialog.setConfirmText(getContext().getResources().getString(R.string.st_retry));
            eDialog.setCancelable(true);
            eDialog.show();
            eDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // Retry runs onResume again, which checks the network once more and either
                    // shows the dialog again or fetches.
                    onResume();
                }
            });
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog text is set on every resume, before it is known whether the dialog is needed.
        eDialog.setTitleText(getContext().getResources().getString(R.string.st_network_error));
        eDialog.setConfirmText(getContext().getResources().getString(R.string.st_retry));
        eDialog.setCancelable(true);
        // While offline, the dialog is shown and nothing is fetched; its confirm button loops back
        // into this method.
        if (!Utilities.isNetworkAvailable(getContext()))
        {
            eDialog.show();
            eDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    onResume();
                }
            });

        }else {
            eDialog.dismiss();
            // The arguments are read again here because onResume can run without a new onStart,
            // for example after the dialog's retry.
            Bundle mArgs = this.getArguments();
            if (mArgs != null) {
                modelID=mArgs.getString("MODEL_ID");
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                        albumPresenter.getCategories(CategoriesFragment.this,modelID);
                    }
                }).start();
        }

    }


}
