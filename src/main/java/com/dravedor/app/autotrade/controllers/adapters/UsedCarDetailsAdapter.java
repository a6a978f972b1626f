/*
 * Lists used cars in a RecyclerView. Each card shows the car's first photo, a formatted price, its
 * name and three detail values: engine size, odometer reading and paint status. Photos load
 * through Picasso, scaled with fit() and cropped with centerCrop(). A tap reports only the card's
 * adapter position to CarListener.setCarIndexInList, so the listener must look up the car in the
 * same list the adapter was given.
 */
package com.dravedor.app.autotrade.controllers.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.listeners.CarListener;
import com.dravedor.app.autotrade.model.Car;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class UsedCarDetailsAdapter extends RecyclerView.Adapter<UsedCarDetailsAdapter.MyViewHolder> {

    private CarListener listener;
    private ArrayList<Car> carArrayList;
    private Context context;
    private int carIndex;


    public UsedCarDetailsAdapter(ArrayList<Car> cars, CarListener listener, Context context) {
        this.carArrayList = cars;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.used_car_details_element, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        carIndex = 0;
        Car car = carArrayList.get(position);
        carIndex = position;
        // Each car needs at least one image URL. get(0) on an empty list throws.
        Picasso.with(context).load(car.getImages_url().get(0)).fit().centerCrop().into(holder.carIV);
        final DecimalFormat formatter = new DecimalFormat("#,###,###");
        // The price must be a plain integer string within int range, or Integer.valueOf throws
        // NumberFormatException; "250000" displays as "250,000" followed by the currency suffix.
        int priceInt = Integer.valueOf(car.getPrice());
        final String formattedPrice = formatter.format(priceInt);
        holder.usedCarPriceTV.setText(formattedPrice + " ج.م ");
        holder.usedCarNameTV.setText(car.getName());

        // The three detail texts are shown exactly as the Car object holds them, with no
        // formatting or units added.
        holder.usedEnginexTV.setText(car.getCc());
        holder.usedSpeedometerxTV.setText(car.getKmMeter());
        holder.usedPaintxTV.setText(car.getPaintStatus());
    }

    @Override
    public int getItemCount() {
        return carArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView carIV;
        public CardView cardView;
        public TextView usedCarPriceTV, usedCarNameTV, usedEnginexTV, usedSpeedometerxTV, usedPaintxTV;


        public MyViewHolder(View view) {
            super(view);
            carIV = view.findViewById(R.id.iv_used_car_details);
            usedCarPriceTV = view.findViewById(R.id.tv_single_used_car_price);
            usedCarNameTV = view.findViewById(R.id.tv_single_used_car_name);

            usedEnginexTV = view.findViewById(R.id.tv_used_car_details_value_enginex);
            usedSpeedometerxTV = view.findViewById(R.id.tv_used_car_details_value_speedometerx);
            usedPaintxTV = view.findViewById(R.id.tv_used_car_details_value_paintx);


            cardView = view.findViewById(R.id.card_view_single_used_car_element);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is read at tap time, so the index follows the row even
                    // after items above it are inserted or removed and the adapter is notified.
                    listener.setCarIndexInList(getAdapterPosition());
                }
            });

        }
    }

}
