/*
 * Shows the details of one new car: an image slider, the formatted price, the name and three
 * detail values, and a list of specs that does not scroll. onStart reads CATEGORY_ID from the
 * arguments and asks CarPresenter for the cars in that category. setCarList fills the screen from
 * the first car, builds the slider from the cars' image URLs and requests that car's specs, which
 * then arrive in setSpecsList. The installment row opens BanksFragment with the car's price, and
 * failures show one error dialog whose retry asks for the cars again.
 */
package com.dravedor.app.autotrade.view.fragments;

import android.os.Bundle;
import android.os.Handler;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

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

public class NewCarDetailsFragment extends Fragment implements BaseSliderView.OnSliderClickListener, CarListener {
    private View view;
    private SliderLayout mDemoSlider;
    private TextView carNameTV, carPriceTV, enginexTV, speedometerxTV, paintxTV;
    /**
     * categoryId holds the id already requested and starts empty to mean that nothing has loaded
     * yet. extrasCategoryId holds the id last read from the arguments. carPrice keeps the first
     * car's price as the raw string.
     */
    private String categoryId = "", extrasCategoryId = "", carPrice;
    private LinearLayout layoutDetailsInstallment;
    private ArrayList<Car> cars;
    private ArrayList<Spec> specs;
    private RecyclerView recyclerView;
    private SpecsAdapter specsAdapter;
    /**
     * Slider image URLs, each keyed by a label built from the image's position.
     */
    private HashMap<String, String> images_url_maps;
    private CarPresenter carPresenter;
    private NextFragmentListener listener;
    private SwipeRefreshLayout swipeContainer;
    private SweetAlertDialog eDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuse the already inflated view, detaching it from its previous parent
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
        } else {

            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_new_car_details, container, false);
            // Built once with the view and reused for every error this screen shows.
            eDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);


            mDemoSlider = view.findViewById(R.id.slider);
            carPriceTV = view.findViewById(R.id.tv_car_details_price);
            layoutDetailsInstallment = view.findViewById(R.id.l_details_installment);
            carNameTV = view.findViewById(R.id.tv_car_details_name);
            enginexTV = view.findViewById(R.id.tv_car_details_value_enginex);
            speedometerxTV = view.findViewById(R.id.tv_car_details_value_speedometerx);
            paintxTV = view.findViewById(R.id.tv_car_details_value_paintx);


            recyclerView = view.findViewById(R.id.recycle_view_specs);
            recyclerView.setHasFixedSize(true);
            specs = new ArrayList<>();


            carPresenter = new CarPresenter();

            // Opens the bank list in place of this screen. It passes whatever carPrice setCarList
            // last stored, which is null if no car has loaded yet.
            layoutDetailsInstallment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BanksFragment banksFragment = new BanksFragment();
                    Bundle args = new Bundle();
                    args.putString("carPrice", carPrice);
                    banksFragment.setArguments(args);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                    fragmentTransaction.replace(R.id.l_new_details, banksFragment, "banksFragment");
                    // The back-stack entry lets Back return here. onStart then finds the same id
                    // and skips reloading.
                    fragmentTransaction.addToBackStack("newCarDetailsFragment");
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.commit();


                }
            });

            swipeContainer = view.findViewById(R.id.new_car_details_swipeContainer);
            // The pull gesture is switched off, so the refresh listener below runs only if the
            // layout is enabled again. Its reload uses extrasCategoryId.
            swipeContainer.setEnabled(false);
            // Setup refresh listener which triggers new data loading
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeContainer.setRefreshing(false);
                    carPresenter.getCar(NewCarDetailsFragment.this, extrasCategoryId);
                }
            });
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
     * Loads only when no id has been requested yet or the requested id differs from the last one
     * read. For example, a first start with CATEGORY_ID "12" calls getCar and sets both ids to
     * "12". Coming back from BanksFragment, the else branch compares "12" with "12" and skips the
     * load, so the shown data stays. With no arguments both ids stay empty, so every start
     * requests again with the empty id.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (categoryId.compareTo("") == 0) {
            Bundle extras = getArguments();
            if (extras != null) {
                extrasCategoryId = extras.getString("CATEGORY_ID");
            }
            carPresenter.getCar(this, extrasCategoryId);
            // Recorded so that the next start can tell whether the id changed.
            categoryId = extrasCategoryId;

        } else if (categoryId.compareTo(extrasCategoryId) != 0) {
            Bundle extras = getArguments();
            if (extras != null) {
                extrasCategoryId = extras.getString("CATEGORY_ID");
            }
            carPresenter.getCar(this, extrasCategoryId);
            categoryId = extrasCategoryId;
        }

    }


    /**
     * Receives the cars that getCar produced. A non-empty list fills the screen, while null or an
     * empty list shows the retry dialog.
     */
    @Override
    public void setCarList(ArrayList<Car> carsList) {
        // Nothing to show once the screen has left its activity.
        if (getContext() == null) return;

        swipeContainer.setRefreshing(false);
        if (carsList != null && carsList.size() > 0) {
            eDialog.dismiss();
            images_url_maps = new HashMap<>();
            cars = carsList;
            // Specs come back separately through setSpecsList; only the first car's id is sent.
            carPresenter.getCarSpecs(this, carsList.get(0).getId());


            // Groups digits by thousands: a price of "1250000" shows as 1,250,000 in an English
            // locale. The price string must parse as an int, otherwise Integer.valueOf throws
            // NumberFormatException.
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            int value = Integer.valueOf(carsList.get(0).getPrice());
            String formattedPrice = formatter.format(value);
            carPriceTV.setText(formattedPrice + "ج.م");
            // The unformatted string is kept so BanksFragment gets the plain number.
            carPrice = carsList.get(0).getPrice();
            carNameTV.setText(carsList.get(0).getName());
            enginexTV.setText(carsList.get(0).getCc());
            speedometerxTV.setText(carsList.get(0).getKmMeter() );
            paintxTV.setText(carsList.get(0).getPaintStatus());



            // Walks every car in the list and puts each image URL into the map, keyed by "Hello"
            // plus the image's position within its car.
            for (int car_looper = 0; car_looper < cars.size(); car_looper++) {
                Car car = cars.get(car_looper);
                for (int images_url_looper = 0; images_url_looper < car.getImages_url().size(); images_url_looper++) {

                    images_url_maps.put("Hello" + String.valueOf(images_url_looper), car.getImages_url().get(images_url_looper));
                }
            }

            // HashMap iteration order is unspecified, so the slides need not follow the numeric
            // order of the keys. Each slide also stores its key in its bundle under "extra".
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


                textSliderView.bundle(new Bundle());
                textSliderView.getBundle()
                        .putString("extra", name);

                mDemoSlider.addSlider(textSliderView);
            }


            // Auto cycling is stopped and the slider reset to its first slide, then cycling
            // restarts after 5000 ms. setDuration below sets 4000 ms between slides.
            mDemoSlider.stopAutoCycle();
            mDemoSlider.setCurrentPosition(0, false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    mDemoSlider.startAutoCycle();
                }
            }, 5000);
            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mDemoSlider.setCustomAnimation(new DescriptionAnimation());
            mDemoSlider.setDuration(4000);

            swipeContainer.setRefreshing(false);


        } else {
            eDialog.setTitleText(getContext().getResources().getString(R.string.st_network_error));
            eDialog.setConfirmText(getContext().getResources().getString(R.string.st_retry));
            eDialog.setCancelable(true);
            eDialog.show();
            eDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // Retry asks again for categoryId, the id that onStart stored. The dialog
                    // stays up until a successful list dismisses it.
                    carPresenter.getCar(NewCarDetailsFragment.this, categoryId);
                }
            });
        }

    }

    /**
     * Empties the previous list, then takes the new one and builds a new adapter around it.
     */
    @Override
    public void setSpecsList(ArrayList<Spec> specArrayList) {

        specs.clear();
        specs = specArrayList;
        specsAdapter = new SpecsAdapter(specs, this, getActivity());

        // Vertical scrolling is refused, so the spec rows never scroll on their own within this
        // screen.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

        };
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(specsAdapter);

    }


    /**
     * The used-car callbacks of CarListener and the slider click have no role on this screen.
     */
    @Override
    public void setUsedCarsList(ArrayList<Car> carsList) {

    }

    @Override
    public void setCarIndexInList(int carIndexInList) {

    }

    @Override
    public void setUsedCarsOrder(String carOrder) {

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    /**
     * Nothing reloads here; loading is left to onStart and its id check.
     */
    @Override
    public void onResume() {
        super.onResume();

    }
}
