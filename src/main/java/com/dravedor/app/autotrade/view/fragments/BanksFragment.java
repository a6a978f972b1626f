/*
 * Shows the banks returned by InstallmentPresenter in a RecyclerView and opens an
 * InstallmentFragment for the bank picked. The list is fetched in onResume whenever the network is
 * available, and again on swipe-to-refresh. Results arrive in setBanksList, which builds a new
 * BanksAdapter for a non-empty list or shows the shared error dialog. toCalculateInstallment
 * receives a position in bankArrayList and passes that bank's rate, month limits and link, plus
 * any carPrice read from the arguments in onStart. The dialog's retry button calls onResume again,
 * which re-checks connectivity and refetches.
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
import com.dravedor.app.autotrade.controllers.adapters.BanksAdapter;
import com.dravedor.app.autotrade.controllers.listeners.BanksListener;
import com.dravedor.app.autotrade.controllers.presenter.InstallmentPresenter;
import com.dravedor.app.autotrade.controllers.restclient.Utilities;
import com.dravedor.app.autotrade.model.Bank;

import java.util.ArrayList;

public class BanksFragment extends Fragment implements BanksListener{

    private View view;
    private BanksAdapter banksAdapter;
    private InstallmentPresenter installmentPresenter;
    private ArrayList<Bank> bankArrayList;
    private String carPrice;
    private RecyclerView recyclerView;
    private SweetAlertDialog eDialog;
    private SwipeRefreshLayout swipeContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // The inflated view is kept across view recreation. A View can have only one parent, so it
      // is detached from its old container first; adding it again while attached would throw
      // IllegalStateException. The presenter, list and dialog from the first inflation are kept as
      // well.
      if (view != null)
      {
          // Return the existing view after unlinking it from the parent
          ViewGroup parent = (ViewGroup) view.getParent();
          if (parent != null)
              parent.removeView(view);
          return view;
      }
        view = inflater.inflate(R.layout.fragment_banks, container, false);

        recyclerView = view.findViewById(R.id.recycle_view_banks);
        installmentPresenter = new InstallmentPresenter();
        bankArrayList = new ArrayList<>();
        eDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);

        swipeContainer = view.findViewById(R.id.installment_swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once, so it does not follow the request; the fetched
                // list arrives in setBanksList.
                swipeContainer.setRefreshing(false);
                installmentPresenter.getBanks(BanksFragment.this);
            }
        });
        // Posted so it runs after layout, clearing any refresh indicator when the screen starts.
        swipeContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeContainer.setRefreshing(false);
                                }
                            }
        );
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Read in onStart, so carPrice is set before any tap reaches toCalculateInstallment; when
        // there are no arguments it is null and is left out of the installment arguments.
        Bundle bundle = getArguments();
        if (bundle!= null)
        {
            carPrice = bundle.getString("carPrice");
        }
        else
        {
            carPrice = null;
        }
    }

    @Override
    public void setBanksList(ArrayList<Bank> banks) {
        // Nothing to show once the screen has left its activity.
        if (getContext() == null) return;
        // A null or empty list is handled the same way as a network error.
        if (banks != null && banks.size()>=1)
        {
        bankArrayList = banks;
        // A new adapter and layout manager are set on every successful load, replacing the list
        // shown before.
        banksAdapter = new BanksAdapter(bankArrayList, BanksFragment.this, getActivity());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(banksAdapter);
        swipeContainer.setRefreshing(false);
        }
        else
        {
            eDialog.setTitleText(getContext().getResources().getString(R.string.st_network_error));
            eDialog.setConfirmText(getContext().getResources().getString(R.string.st_retry));
            eDialog.setCancelable(true);
            eDialog.show();
            eDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // Retry calls onResume directly, which re-checks the network and refetches.
                    onResume();
                }
            });
        }
    }

    @Override
    public void toCalculateInstallment(boolean clicked, int position) {
       // A false clicked and no network both lead to the error dialog below.
       if (clicked && Utilities.isNetworkAvailable(getContext()))
       {
           InstallmentFragment installmentFragment = new InstallmentFragment();
           Bundle bundle = new Bundle();
           if (carPrice != null)
           bundle.putString("carPrice", carPrice);
           // position indexes bankArrayList, the list last passed to setBanksList.
           bundle.putString("BANK_RATE", bankArrayList.get(position).getRate());
           bundle.putString("MAX_MONTH", bankArrayList.get(position).getMaxmonth());
           bundle.putString("MIN_MONTH", bankArrayList.get(position).getMinmonth());
           bundle.putString("BANK_LINK", bankArrayList.get(position).getLinkInfo());
           installmentFragment.setArguments(bundle);
           FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
           FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
           fragmentTransaction.setCustomAnimations(
                   R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                   R.anim.slide_in_from_left, R.anim.slide_out_to_right);
           fragmentTransaction.replace(R.id.root_layout_installment, installmentFragment);
           // Added to the back stack so that Back returns to this list, where onCreateView hands
           // back the cached view.
           fragmentTransaction.addToBackStack("installmentBanksFragment");
           // Commit the transaction
           fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
           fragmentTransaction.commit();
       }
        else
       {
           eDialog.setTitleText(getContext().getResources().getString(R.string.st_network_error));
           eDialog.setConfirmText(getContext().getResources().getString(R.string.st_retry));
           eDialog.setCancelable(true);
           eDialog.show();
           eDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
               @Override
               public void onClick(SweetAlertDialog sweetAlertDialog) {
                   onResume();
               }
           });
       }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog text is set on every resume. Each online resume also refetches the list, so
        // returning from the installment screen reloads the banks.
        eDialog.setTitleText(getContext().getResources().getString(R.string.st_network_error));
        eDialog.setConfirmText(getContext().getResources().getString(R.string.st_retry));
        eDialog.setCancelable(true);
        if (!Utilities.isNetworkAvailable(getContext()))
        {
            eDialog.show();
            eDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    onResume();
                }
            });
        }
        else
        {
            eDialog.dismiss();
            installmentPresenter.getBanks(BanksFragment.this);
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
