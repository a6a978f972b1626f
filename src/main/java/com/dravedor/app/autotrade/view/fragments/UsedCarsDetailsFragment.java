/*
 * Shows one brand's used cars in a list, sorted by a three-way segmented choice, and opens a
 * detail screen for a tapped car. The brand id is read from the "BRAND_ID" argument in onStart.
 * Every load goes through CarPresenter.getUsedCarsList with this fragment as the listener, and the
 * reply arrives in setUsedCarsList, which either rebuilds the adapter or shows a retry dialog. The
 * order clause is shared state that radio changes, pull-to-refresh, retry and onResume all reuse.
 * The root view is inflated once and reused, so setup runs only on the first onCreateView.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.adapters.UsedCarDetailsAdapter;
import com.dravedor.app.autotrade.controllers.listeners.CarListener;
import com.dravedor.app.autotrade.controllers.listeners.NextFragmentListener;
import com.dravedor.app.autotrade.controllers.presenter.CarPresenter;
import com.dravedor.app.autotrade.controllers.restclient.Utilities;
import com.dravedor.app.autotrade.model.Car;
import com.dravedor.app.autotrade.model.Spec;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class UsedCarsDetailsFragment extends Fragment
        implements RadioGroup.OnCheckedChangeListener, CarListener {

    private NextFragmentListener nextFragmentListener;
    private RecyclerView recyclerView;
    private UsedCarDetailsAdapter usedCarDetailsAdapter;
    private View view;
    private CarPresenter carPresenter;
    private ArrayList<Car> cars;
    private String brandID;
    private SwipeRefreshLayout swipeContainer;
    private SweetAlertDialog eDialog;
    /**
     * The clause passed to the presenter on every load; its default matches radio_2, which
     * onCreateView checks at start.
     */
    private String order = "ORDER BY PRICE DESC";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // The kept view may still sit in the container it was attached to before, and a view can
        // have only one parent, so it is detached before being returned again.
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup)view.getParent()).removeView(view);
        }
        else {
            view = inflater.inflate(R.layout.fragment_used_cars_details, container, false);
            // Returning true consumes touches that no child view handles, so they stop at this
            // root instead of reaching views behind it.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            RadioButton radioButton = view.findViewById(R.id.radio_2);
            eDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
            // Checked before the listener is set at the segmented group below, so this initial
            // choice does not trigger a load of its own.
            radioButton.toggle();
            recyclerView = view.findViewById(R.id.recycle_view_used_cars_details);
            recyclerView.setHasFixedSize(true);
            SegmentedGroup segmented = view.findViewById(R.id.segmented);
            segmented.setTintColor(getResources().getColor(R.color.colorPrimary));
            segmented.setOnCheckedChangeListener(this);
            // Created here because onStart, which runs after onCreateView, calls it straight away.
            carPresenter = new CarPresenter();
            cars = new ArrayList<>();


            swipeContainer  = view.findViewById(R.id.used_car_details_swipeContainer);

            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is stopped at once instead of waiting for the result. The
                    // refresh reloads the current brand's used cars in the current order.
                    swipeContainer.setRefreshing(false);
                    carPresenter.getUsedCarsList(UsedCarsDetailsFragment.this, brandID, order);
                }
            });

            // Posted so the call runs after the layout is attached.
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
        }

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Without arguments brandID stays as it was, null on first start, and that value is still
        // sent to the presenter.
        Bundle b = getArguments();
        if (b != null) {
            brandID = b.getString("BRAND_ID");
        }
        carPresenter.getUsedCarsList(this, brandID, order);
    }

    @Override
    public void setCarList(ArrayList<Car> carsList) {

    }

    @Override
    public void setSpecsList(ArrayList<Spec> specArrayList) {

    }

    @Override
    public void setUsedCarsList(final ArrayList<Car> carsList) {
        // Nothing to show once the screen has left its activity.
        if (getContext() == null) return;
        // The spinner is stopped on both success and failure.
        swipeContainer.setRefreshing(false);
        // An empty list is treated the same as a failed request and brings up the retry dialog.
        if (carsList != null && carsList.size() >= 1 ) {
            eDialog.dismiss();
            cars = carsList;
            // A new adapter is built for each result, and this fragment is passed to it so a
            // tapped row can reach setCarIndexInList.
            usedCarDetailsAdapter = new UsedCarDetailsAdapter(cars, this, getActivity());
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(usedCarDetailsAdapter);
        } else {
            eDialog.setTitleText(getContext().getResources().getString(R.string.st_network_error));
            eDialog.setConfirmText(getContext().getResources().getString(R.string.st_retry));
            eDialog.setCancelable(true);
            eDialog.show();
            eDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // Confirming asks for the list again and closes the dialog.
                    carPresenter.getUsedCarsList(UsedCarsDetailsFragment.this, brandID, order);
                    swipeContainer.setRefreshing(false);
                    eDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void setCarIndexInList(int carIndexInList) {
        SingleUsedCarDetailsFragment singleUsedCarDetailsFragment = new SingleUsedCarDetailsFragment();
        // The index refers to the list last shown, which is held in cars, so it must lie within
        // that list's bounds.
        Car car = cars.get(carIndexInList);
        Bundle args = new Bundle();
        if (car != null) {
            args.putSerializable("singleCar", car);
        }
        if (args != null) {
            singleUsedCarDetailsFragment.setArguments(args);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            swipeContainer.setRefreshing(false);
            // The list is replaced inside l_used_car_details. Back navigation pops the
            // "usedCarsDetailsFragment" entry and returns to this list, whose view is reused.
            fragmentTransaction.replace(R.id.l_used_car_details, singleUsedCarDetailsFragment, "singleUsedCarDetailsFragment");
            fragmentTransaction.addToBackStack("usedCarsDetailsFragment");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void setUsedCarsOrder(String carOrder) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each choice stores its clause and then reloads. For example, radio_3 sends "ORDER BY
        // YEAR DESC". Any other id leaves both the order and the list unchanged.
        if (checkedId == R.id.radio_1) {
            order = "ORDER BY PRICE ASC";
            carPresenter.getUsedCarsList(this, brandID, order);
        } else if (checkedId == R.id.radio_2) {
            order = "ORDER BY PRICE DESC";
            carPresenter.getUsedCarsList(this, brandID, order);
        } else if (checkedId == R.id.radio_3) {
            order = "ORDER BY YEAR DESC";
            carPresenter.getUsedCarsList(this, brandID, order);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog text is reset on every resume. When offline, the dialog's confirm calls
        // onResume again and so repeats the check, showing the dialog once more while there is
        // still no network. When online, a fresh presenter reloads the list in the current order.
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
            carPresenter = new CarPresenter();
            carPresenter.getUsedCarsList(this, brandID, order);
        }
    }
}
