/*
 * Shows each Spec as a RecyclerView row of two text fields, its name and its content. The rows are
 * display-only, because neither binding nor the holder attaches a click listener.
 */
package com.dravedor.app.autotrade.controllers.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravedor.app.autotrade.R;
import com.dravedor.app.autotrade.controllers.listeners.CarListener;
import com.dravedor.app.autotrade.model.Spec;

import java.util.ArrayList;

public class SpecsAdapter extends RecyclerView.Adapter<SpecsAdapter.MyViewHolder> {

    private CarListener listener;
    private ArrayList<Spec> specArrayList;
    private Context context;


    public SpecsAdapter(ArrayList<Spec> specs, CarListener listener, Context context) {
        this.specArrayList = specs;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.spec_element, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each bind reads the caller's list directly, so the list must keep at least
        // getItemCount() entries until the matching notify call.
        Spec spec = specArrayList.get(position);
        holder.specNameTV.setText(spec.getName());
        holder.specValueTV.setText(spec.getSpecContent());

    }

    @Override
    public int getItemCount() {
        return specArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both views are looked up once per holder and reused when RecyclerView recycles the row
         * for another spec.
         */
        public TextView specNameTV, specValueTV;

        public MyViewHolder(View view) {
            super(view);
            specNameTV = view.findViewById(R.id.tv_spec_name);
            specValueTV = view.findViewById(R.id.tv_spec_value);

        }
    }
}
