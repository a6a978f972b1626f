/*
 * Shows Category items as RecyclerView cards, each with a name and a price. The price is formatted
 * with thousands separators and followed by a fixed currency suffix. Binding formats each price
 * when the row is bound. Tapping a card looks up the category at the holder's current position and
 * hands its id, with a true flag, to NextFragmentListener.didChooseCategoryClicked. The adapter
 * reads the caller's list by reference, so the tap handler and the binder index the same items.
 */
package com.dravedor.app.autotrade.controllers.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.listeners.NextFragmentListener;
import com.dravedor.app.autotrade.model.Category;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {

    private NextFragmentListener listener;
    private ArrayList<Category> categoryArrayList;
    private Context context;


    public CategoriesAdapter(ArrayList<Category> categories, NextFragmentListener listener, Context context) {
        this.categoryArrayList = categories;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_element, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Category category = categoryArrayList.get(position);

        // The pattern groups digits in threes, so 1500000 becomes "1,500,000"; the grouping
        // separator comes from the default locale.
        final DecimalFormat formatter = new DecimalFormat("#,###,###");
        // getPrice() must hold a plain integer string within int range. A decimal, an empty value
        // or a number above 2147483647 makes Integer.valueOf throw NumberFormatException.
        int priceInt = Integer.valueOf(category.getPrice());
        final String formattedPrice = formatter.format(priceInt);
        holder.categoryPriceTV.setText(formattedPrice + " ج.م ");
        holder.categoryNameTV.setText(category.getName());
    }


    @Override
    public int getItemCount() {
        return categoryArrayList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageButton categoryIB;
        public TextView categoryNameTV, categoryPriceTV;
        public CardView categoryCardView;

        public MyViewHolder(View view) {
            super(view);
            categoryIB = view.findViewById(R.id.btn_chooseCategory);
            categoryNameTV = view.findViewById(R.id.tv_category_element_name);
            categoryPriceTV = view.findViewById(R.id.tv_category_price);

            categoryCardView = view.findViewById(R.id.card_view_category);

            categoryCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up at tap time, not captured at bind time, so a recycled
                    // holder reports the category it currently shows.
                    Category category = categoryArrayList.get(getAdapterPosition());
                    listener.didChooseCategoryClicked(true, category.getId());
                }
            });

        }
    }

}
