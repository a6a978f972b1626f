/*
 * Shows the details of one used car: price, name, engine, mileage, paint status, an image slider
 * and a list of specs. onStart reads the Car from the arguments under singleCar and asks
 * CarPresenter for its specs. setView then fills the text fields and slider, and the specs arrive
 * through setSpecsList. Tapping the installment area opens BanksFragment with the raw price string
 * stored by setView. onDetach clears the car, so a later setView without new arguments shows
 * nothing.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.adapters.SpecsAdapter;
import com.dravedor.app.autotrade.controllers.listeners.CarListener;
import com.dravedor.app.autotrade.controllers.listeners.NextFragmentListener;
import com.dravedor.app.autotrade.controllers.presenter.CarPresenter;
import com.dravedor.app.autotrade.model.Car;
import com.dravedor.app.autotrade.model.Spec;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class SingleUsedCarDetailsFragment extends Fragment implements CarListener {

    private View view;

    /**
     * Never assigned here.
     */
    private NextFragmentListener nextFragmentListener;

    private Car car;

    private TextView carPriceTV, carNameTV, enginexTV, speedometerxTV, paintxTV;

    private RecyclerView recyclerView;

    private ArrayList<Spec> specs;

    private SpecsAdapter specsAdapter;

    private CarPresenter carPresenter;

    private SliderLayout mDemoSlider;

    private LinearLayout layoutDetailsInstallment;

    /**
     * Maps generated slide names to image URLs; a fresh map is built on each setView call.
     */
    private HashMap<String, String> images_url_maps;

    private SwipeRefreshLayout swipeContainer;

    /**
     * Unformatted price string, filled only by setView; a tap before that passes null to
     * BanksFragment.
     */
    private String carPrice;

    public SingleUsedCarDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_single_used_car_details, container, false);

        mDemoSlider = view.findViewById(R.id.single_used_car_slider);

        carPriceTV = view.findViewById(R.id.tv_single_used_car_details_price);
        layoutDetailsInstallment = view.findViewById(R.id.l_single_used_car_details_installment);
        carNameTV = view.findViewById(R.id.tv_single_used_car_details_name);
        enginexTV = view.findViewById(R.id.tv_single_used_car_details_value_enginex);
        speedometerxTV = view.findViewById(R.id.tv_single_used_car_details_value_speedometerx);
        paintxTV = view.findViewById(R.id.tv_single_used_car_details_value_paintx);
        recyclerView = view.findViewById(R.id.recycle_view_single_used_car_specs);
        // Lets the RecyclerView skip re-measuring itself when only its content changes.
        recyclerView.setHasFixedSize(true);


        specs = new ArrayList<>();

        // Created here, so onStart and setView depend on onCreateView having run first.
        carPresenter = new CarPresenter();

        layoutDetailsInstallment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BanksFragment banksFragment = new BanksFragment();

                Bundle bundle = new Bundle();

                bundle.putString("carPrice", carPrice);

                banksFragment.setArguments(bundle);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                // The banks screen takes the place of l_single_used_details, and back returns to
                // this car.
                fragmentTransaction.replace(R.id.l_single_used_details, banksFragment, "banksFragment");
                fragmentTransaction.addToBackStack("singleUsedCarDetailsFragment");
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();
            }
        });

        swipeContainer = view.findViewById(R.id.single_used_car_details_swipeContainer);
        // Pull-to-refresh is off, and its listener only stops the spinner, so no reload happens
        // from a swipe.
        swipeContainer.setEnabled(false);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeContainer.setRefreshing(false);
            }
        });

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
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

        Bundle bundle = getArguments();
        // When arguments exist they must hold a Car under singleCar, because its id is read
        // straight away.
        if (bundle != null) {

            car = (Car) bundle.getSerializable("singleCar");

            carPresenter.getCarSpecs(this, car.getId());
        }

        setView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        car = null;
    }

    /**
     * Fills the screen from car and does nothing when car is null, for example after onDetach with
     * no arguments.
     */
    private void setView() {

        if (car != null) {

            swipeContainer.setRefreshing(false);
            swipeContainer.setEnabled(false);

            images_url_maps = new HashMap<>();

            // Specs are requested again here, on top of the request in onStart, so setSpecsList
            // can run twice per start.
            carPresenter.getCarSpecs(this, car.getId());

            DecimalFormat formatter = new DecimalFormat("#,###,###");

            // The price must be a plain integer string: "1250000" is formatted as "1,250,000" and
            // a fixed suffix is added.
            int value = Integer.valueOf(car.getPrice());

            String formattedPrice = formatter.format(value);

            carPriceTV.setText(formattedPrice + "ج.م");
            carPrice = car.getPrice();
            carNameTV.setText(car.getName());
            enginexTV.setText(car.getCc());
            speedometerxTV.setText(car.getKmMeter());
            paintxTV.setText(car.getPaintStatus());

            //Set Sliders
            for (int images_url_looper = 0; images_url_looper < car.getImages_url().size(); images_url_looper++) {
                // Keys are "Hello" plus the index, for example Hello0 and Hello1; they only serve
                // as slide names.
                images_url_maps.put("Hello" + String.valueOf(images_url_looper), car.getImages_url().get(images_url_looper));
            }


            // HashMap iteration order is not insertion order, so slides may appear in a different
            // order from getImages_url(). A later start replaces the slides of the earlier one.
            mDemoSlider.removeAllSliders();
            for (String name : images_url_maps.keySet()) {
                TextSliderView textSliderView = new TextSliderView(getContext());
                textSliderView
                        .image(images_url_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {

                            }
                        });

                //add your extra information
                textSliderView.bundle(new Bundle());
                // Each slide carries its generated name in its bundle under the key extra.
                textSliderView.getBundle().putString("extra", name);

                mDemoSlider.addSlider(textSliderView);
            }

            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mDemoSlider.setCustomAnimation(new DescriptionAnimation());
            // Sets the slider's automatic cycling duration to 4000.
            mDemoSlider.setDuration(4000);

            swipeContainer.setRefreshing(false);
        }

    }

    @Override
    public void setCarList(ArrayList<Car> carsList) {

    }

    /**
     * Runs when CarPresenter returns the specs for the car requested in onStart or setView.
     */
    @Override
    public void setSpecsList(ArrayList<Spec> specArrayList) {

        // Empties the list the current adapter was built on, which is the previous reply list,
        // before any new list is checked.
        specs.clear();

        if (specArrayList != null && specArrayList.size() > 0) {

            // The presenter's list is used directly rather than copied, and a new adapter and
            // layout manager are set on each non-empty reply.
            specs = specArrayList;

            specsAdapter = new SpecsAdapter(specs, this, getActivity());

            // Disabling vertical scrolling lets the specs list grow to full height inside the
            // page's own scrolling.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext()) {
                // avoid scroll for recyclerview
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(specsAdapter);

        }
    }

    @Override
    public void setUsedCarsList(ArrayList<Car> carsList) {

    }

    @Override
    public void setCarIndexInList(int carIndexInList) {

    }

    @Override
    public void setUsedCarsOrder(String carOrder) {

    }
}
