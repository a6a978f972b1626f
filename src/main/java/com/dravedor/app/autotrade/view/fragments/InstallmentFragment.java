/*
 * Works out a monthly car loan payment from a total price, a down payment and a number of months.
 * The bank rate, the month range and an info link come from the arguments in onStart, along with
 * an optional prefilled price. Focus listeners keep the down payment in step with a percentage of
 * the total, which is held between 25 and 100. The month count is picked from a dialog built from
 * the month range, and a tap on the calc layout computes (total minus down payment) plus the bank
 * rate percent of that, divided by the months.
 */
package com.dravedor.app.autotrade.view.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dravedor.app.autotrade.R;

import java.util.ArrayList;
import java.util.List;

public class InstallmentFragment extends Fragment {
    private TextView monthCountTV;
    private TextView finalInstallmentTV;//final installment price per month
    private LinearLayout calcLayout;
    private RelativeLayout monthsLayout;
    private EditText totalPriceET, downPaymentET,percentageET;
    private TextView moreInfoTV1, moreInfoTV2;
    /**
     * Set only when the result is computed, from optionSelected.
     */
    private int monthsCount;
    private List<String> stringList;
    /**
     * The chosen month count as text; it starts at minMonth and is changed by the dialog.
     */
    private String optionSelected;
    private Dialog dialog;
    private String maxMonth,minMonth;
    private String bankRate,bankLink;
    /**
     * Filled from the carPrice argument in onStart and overwritten with the entered total on every
     * calculation, so it keeps its last value between starts.
     */
    private float totalPrice;


    public InstallmentFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_installment, container, false);
        monthCountTV = view.findViewById(R.id.tv_month_count);
        totalPriceET = view.findViewById(R.id.et_total_car_price);
        downPaymentET = view.findViewById(R.id.et_downpayment);
        monthsLayout = view.findViewById(R.id.l_months);
        finalInstallmentTV = view.findViewById(R.id.tv_installment_total_per_month);
        moreInfoTV1 = view.findViewById(R.id.tv_more_info_1);
        moreInfoTV2 = view.findViewById(R.id.tv_more_info_2);
        percentageET=view.findViewById(R.id.tv_installment_downpayment_percentage);

        /*
        by default if you didn't enter total price will make percentage is always 25%but if you did enter 25 here
        downpament prices will also change
         */

        //if percentage field loss the focus
        percentageET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Acts only when the field loses focus with some text in it.
                if(!hasFocus && !percentageET.getText().toString().trim().isEmpty()){
                    if(Integer.valueOf(percentageET.getText().toString().trim())>100
                            || Integer.valueOf(percentageET.getText().toString().trim())<25){
                        // Anything above 100 or below 25 is replaced by 25. For example, "10"
                        // becomes "25", while "60" is kept.
                        percentageET.setText("25");
                    }
                    /*
                    come here means that there is something wrong inplace the minimum 25%.
                    therefore we change it to 25% only,then calculate the downpayment based on total price
                     */
                    if(Integer.valueOf(percentageET.getText().toString().trim())<100
                            && Integer.valueOf(percentageET.getText().toString().trim())>=25 &&
                            totalPriceET.getText().toString().length()>0 ) {
                        // The integer percentage times the float total gives a float before the
                        // division. For example, 30 and 200000 give 60000.0. Exactly 100 fails the
                        // check above, so the down payment is left as it was.
                        downPaymentET.setText(String.valueOf(Integer.valueOf(percentageET.getText().toString())
                                *
                                Float.valueOf(totalPriceET.getText().toString())/100));
                    }else if(totalPriceET.getText().toString().length()==0){
                        Toast.makeText(getContext(),R.string.enter_total_price,Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        //endof lose focus listener

        //calculate downpayment and total price based on percentage when your field lose the focus
        totalPriceET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // When the total loses focus, the down payment is recomputed from the percentage.
                // If the percentage is blank and a total is present, it defaults to 25. Example:
                // 25% of 400000 gives 100000.0. A blank total changes nothing.
                if(!hasFocus){
                    if(! percentageET.getText().toString().trim().isEmpty() && !totalPriceET.getText().toString().trim().isEmpty()) {
                        downPaymentET.setText(String.valueOf(Float.valueOf(percentageET.getText().toString())*
                                Float.valueOf(totalPriceET.getText().toString())/100));
                    }else{
                        if(!totalPriceET.getText().toString().isEmpty()){
                            percentageET.setText("25");
                            downPaymentET.setText(String.valueOf(Float.valueOf(percentageET.getText().toString())*
                                    Float.valueOf(totalPriceET.getText().toString())/100));
                        }
                    }
                }
            }
        });

        //endof lose focus listener

        //calculate the values after click
        calcLayout = view.findViewById(R.id.l_calc);
        calcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the total and the down payment must be entered; the percentage alone is not
                // used here.
                if (!totalPriceET.getText().toString().isEmpty() && !downPaymentET.getText().toString().isEmpty()) {
                    // The down payment must be strictly lower than the total; an equal amount gets
                    // the same error toast.
                    if (Float.valueOf(downPaymentET.getText().toString()) < Float.valueOf(totalPriceET.getText().toString())) {
                        totalPrice = Float.valueOf(totalPriceET.getText().toString());
                        float amountToBePaid = totalPrice - Float.valueOf(downPaymentET.getText().toString());
                        // The bank rate is a flat percent of the borrowed amount. For example, a
                        // total of 400000 with 100000 down leaves 300000; a rate of "10" adds
                        // 30000 for 330000, and over "48" months that is 6875.0 a month.
                        float bankFees = amountToBePaid * (Float.valueOf(bankRate) / 100);
                        float amountWithFees = amountToBePaid + bankFees;
                        // optionSelected holds minMonth until the dialog changes it, so the
                        // calculation needs MIN_MONTH from the arguments.
                        monthsCount = Integer.valueOf(optionSelected);
                        float finalInstallmentPrice = amountWithFees / monthsCount;
                        finalInstallmentTV.setText(String.valueOf(finalInstallmentPrice));
                    } else {
                        Toast.makeText(getContext(), R.string.error_downpayment_is_more_than_total_price, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.enter_total_price_and_downpayment, Toast.LENGTH_SHORT).show();
                }
            }
        });
        //----------------------
        //show single digit dialog
        monthsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSingleChoiceDialog();
            }
        });
        //----------------------------------

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle=getArguments();
        if(bundle!=null){
            bankRate=bundle.getString("BANK_RATE");
            maxMonth=bundle.getString("MAX_MONTH");
            minMonth=bundle.getString("MIN_MONTH");
            bankLink=bundle.getString("BANK_LINK");
            if(bundle.getString("carPrice")!=null)
                totalPrice=Float.valueOf(bundle.getString("carPrice"));
            // The two info texts only become clickable when a link was passed in.
            if(bankLink!=null) {
                moreInfoTV1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the link with whatever app handles ACTION_VIEW for that URI.
                        Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(bankLink));
                        startActivity(intent);
                    }
                });
                moreInfoTV2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(bankLink));
                        startActivity(intent);
                    }
                });
            }
        }

        // This check always passes, since a float's string form is never empty. With no carPrice
        // the field shows 0.0, or the total from the last calculation.
        if(!String.valueOf(totalPrice).isEmpty()){
            totalPriceET.setText(""+totalPrice);
        }
        // Each start resets the month choice and its label to the minimum.
        optionSelected=minMonth;
        monthCountTV.setText(minMonth);
    }

    private void showSingleChoiceDialog() {
        // The list runs from minMonth to maxMonth in steps of 12 and ends with maxMonth. Example:
        // min "12" and max "60" give 12, 24, 36, 48, 60. Min "24" and max "48" give 24, 36, 48.
        // Min "6" and max "36" give 6, 18, 30, 36.
        stringList=new ArrayList<>();
        // Rebuilt on every dialog opening from the current minMonth and maxMonth strings, both of
        // which must be whole numbers.
        for(int monthLooper=Integer.valueOf(minMonth);monthLooper<=Integer.valueOf(maxMonth);monthLooper+=12){
            stringList.add(String.valueOf(monthLooper));
        }
        if(!stringList.contains(maxMonth))
            stringList.add(maxMonth);
        new MaterialDialog.Builder(getContext())
                .title(R.string.choose_number_of_months)
                .buttonRippleColorRes(R.color.colorPrimary)
                .titleGravity(GravityEnum.CENTER)
                .titleColor(getContext().getResources().getColor(R.color.colorPrimary))
                .positiveText("أختار")
                .negativeText(R.string.cancel)
                .items(stringList)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        /**
                         * If you use alwaysCallSingleChoiceCallback(), which is discussed below,
                         * returning false here won't allow the newly selected radio button to actually be selected.
                         * **/
                        if(text!=null) {
                            optionSelected = text.toString();
                        }else {
                            // With no selected text, the choice falls back to the minimum month
                            // count.
                            optionSelected = minMonth;
                        }
                        if(optionSelected!=null){
                            monthCountTV.setText(optionSelected);
                            // The down payment is refreshed from the current percentage and total;
                            // the month count itself does not change it.
                            if(!totalPriceET.getText().toString().trim().isEmpty() && !percentageET.getText().toString().trim().isEmpty()){
                                downPaymentET.setText(String.valueOf(Float.valueOf(percentageET.getText().toString())*
                                        Float.valueOf(totalPriceET.getText().toString())/100));
                            }
                        }

                        // Returning true accepts the selection.
                        return true;
                    }
                })
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                    }
                })

                .show();
    }
}
